/*
 * Keeps at most one non-cancelable progress dialog at a time, owned by the tag passed to show, and
 * dismiss closes it only when given that same tag.
 */
package app.utility

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.quaribex.video.livechat.R

object ProgressUtil {
    private var progressDialog: AlertDialog? = null
    private var currentTag = ""
    /**
     * The previous owner's dialog is closed first. If building or showing the new dialog throws,
     * the exception is dropped and currentTag keeps its old value.
     */
    fun show(context: Context, message: String?, tag: String) {
        dismiss(currentTag)

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val view = inflater.inflate(R.layout.progress_utility_layout, null)

        view.findViewById<TextView>(R.id.tv).text=message

        try {
            progressDialog = AlertDialog.Builder(context)
                .setCancelable(false)
                .setView(view)
                .show()

            currentTag = tag
        } catch (exception: Exception) {
        }

    }

    fun dismiss(tag: String) {
        try {
            // A stale tag returns early without touching the current dialog: after show(..., "B"),
            // dismiss("A") does nothing.
            if (currentTag != tag) return
            progressDialog?.dismiss()
            progressDialog = null
        } catch (exception: Exception) {
        }
    }
}
