/*
 * Shows the image URLs from the IMAGES string-array extra in a horizontal RecyclerView through
 * FullScreenImageAdapter, and a PagerSnapHelper makes each swipe settle on one image. The window
 * is flagged secure, and the screen finishes at once when no images arrive. Views are looked up
 * through findCachedView, which keeps each found view in viewCache by id.
 */
package com.quaribex.video.livechat.activities

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import com.quaribex.video.livechat.R
import ui.FullScreenImageAdapter

class FullScreenImageGalleryActivity :  AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE blocks screenshots and hides the window contents in recent-apps previews.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.activity_fullscreen_gallery)

        val bundle = intent.extras
        var imagesUrls: Array<String>? = null
        if(bundle != null) {
            imagesUrls = bundle.getStringArray("IMAGES")
        }

        // No extras, no IMAGES or an empty array: nothing to show.
        if(imagesUrls == null || imagesUrls.size == 0){
            return finish()
        }


        val images: List<String> = imagesUrls.toList()

        val adapter = FullScreenImageAdapter(this, images, false)

        (findCachedView(R.id.rv_images) as RecyclerView).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (findCachedView(R.id.rv_images) as RecyclerView).adapter = adapter

        // Attach snap helper for swipe snapping
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(findCachedView(R.id.rv_images) as RecyclerView)

    }
/** Caches looked-up views by id. */
val viewCache: MutableMap<Int, View> = mutableMapOf()
fun findCachedView(viewId: Int): View? {
    // The non-local return skips caching, so a missing id yields null and is looked up again on
    // the next call.
    return viewCache.getOrPut(viewId) { findViewById<View>(viewId) ?: return null }
}
}
