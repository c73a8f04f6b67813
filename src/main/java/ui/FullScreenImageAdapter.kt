package ui

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.quaribex.video.livechat.activities.FullScreenImageGalleryActivity
import extensions.loadThumbnailImage

/**
 * A horizontal pager of images, one full-width page per URL (none for a null list). As a preview (a profile's gallery)
 * the images are cropped to fill the page and a tap opens them in the full-screen gallery;
 * otherwise they are shown whole.
 */
class FullScreenImageAdapter(
    private val context: Context,
    private val imageUrls: List<String>?,
    private val isPreview: Boolean
) : RecyclerView.Adapter<FullScreenImageAdapter.ImageViewHolder>() {

    override fun getItemCount(): Int = imageUrls?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val imageView = ImageView(context)
        imageView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = if (isPreview) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
        if (isPreview) {
            imageView.setOnClickListener { openGallery() }
        }
        return ImageViewHolder(imageView)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.imageView.loadThumbnailImage(imageUrls?.get(position))
    }

    private fun openGallery() {
        val intent = Intent(context, FullScreenImageGalleryActivity::class.java)
            .putExtra("IMAGES", imageUrls?.toTypedArray())
        context.startActivity(intent)
    }

    class ImageViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
