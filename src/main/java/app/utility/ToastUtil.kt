/*
 * Shows short toasts with the application context, posting each one to the main thread so callers
 * on any thread can use it.
 */
package app.utility

import android.widget.Toast
import com.quaribex.video.livechat.activities.QuariBexApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ToastUtil {

    private fun launchToast(message: String, duration: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            Toast.makeText(QuariBexApplication.appContext, message, duration).show()
        }
    }

    fun showToast(message: String?) {
        // Null, empty or whitespace-only messages are dropped.
        if (message.isNullOrBlank()) return
        launchToast(message, Toast.LENGTH_SHORT)
    }
}
