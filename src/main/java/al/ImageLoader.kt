package al

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import extensions.loadImage

/** Shows a gift just sent over the call screen for a few seconds. */
object ImageLoader {

    private const val SHOW_MILLIS = 3000L

    /** One gift shows per call channel at a time: a new one replaces the one still showing. */
    fun loadImage(activity: Activity, channelName: String, imageUrl: String?) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        content.findViewWithTag<ImageView>(channelName)?.let { content.removeView(it) }
        val giftView = ImageView(activity)
        giftView.tag = channelName
        val size = (160 * activity.resources.displayMetrics.density).toInt()
        content.addView(giftView, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
        giftView.loadImage(imageUrl)
        giftView.postDelayed({ content.removeView(giftView) }, SHOW_MILLIS)
    }
}
