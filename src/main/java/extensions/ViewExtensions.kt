/*
 * Kotlin extension helpers for view visibility, nullable-string checks and Glide image loading.
 * Every image helper first runs the URL through an ImageUrlTransformer variant. The helpers then
 * differ in which variant they load, whether the withSize100AndBlur URL is shown first as a
 * thumbnail, and the disk cache strategy.
 */
package extensions

import android.content.Context
import android.view.View
import android.widget.ImageView
import app.util.ImageUrlTransformer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.BlurTransformation

fun View.setVisible() { visibility = View.VISIBLE }

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

fun View.setGone() {
    visibility = View.GONE
}

/**
 * true gives VISIBLE and false gives GONE; this helper never sets INVISIBLE.
 */
fun View.setVisibleOrGone(condition: Boolean) {
    if (condition) {
        this.setVisible()
    } else {
        this.setGone()
    }

}

/**
 * The literal text "null" in any case also counts as empty. For example, "NULL" gives true, while
 * " " gives false because blank is not empty.
 */
fun String?.isEmptyOrNullText(): Boolean {
    return isNullOrEmpty() || equals("null", ignoreCase = true)
}

/**
 * Only warms Glide's cache and binds to no view; a null or blank string returns early.
 * DiskCacheStrategy.ALL keeps source and transformed data so later loads can hit disk.
 */
fun String?.loadImageIfValid(context: Context) {
    if (isNullOrBlank())
        return
    Glide.with(context)
            .load(ImageUrlTransformer.applyReplacement(this))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .preload()
}


/**
 * Loads the withSize200 URL with a blur transformation of radius 25 and sampling 3, cached with
 * ALL.
 */
fun ImageView.loadTransformedImage(imageUrl: String?) {
    Glide.with(this.context).load(ImageUrlTransformer.withSize200(imageUrl))
            .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 3)))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(this)
}

/**
 * AUTOMATIC lets Glide pick what to cache on disk, unlike ALL in the helpers below.
 */
fun ImageView.loadThumbnailImage(imageUrl: String?) {
    Glide.with(this.context)
            .load(ImageUrlTransformer.applyReplacement(imageUrl))
            .thumbnail(Glide.with(this.context)
                    .load(ImageUrlTransformer.withSize100AndBlur(imageUrl)))
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .into(this)
}

/**
 * Same request as loadThumbnailImage except that ALL caches both source and transformed data.
 */
fun ImageView.loadImageWithFallback(imageUrl: String?) {
    Glide.with(this.context)
            .load(ImageUrlTransformer.applyReplacement(imageUrl))
            .thumbnail(Glide.with(this.context)
                    .load(ImageUrlTransformer.withSize100AndBlur(imageUrl)))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(this)
}
/**
 * Full image comes from the withSize200 URL, with the blurred URL shown as a thumbnail until it
 * loads.
 */
fun ImageView.loadImage(imageUrl: String?) {
    Glide.with(this.context)
            .load(ImageUrlTransformer.withSize200(imageUrl))
            .thumbnail(Glide.with(this.context)
                    .load(ImageUrlTransformer.withSize100AndBlur(imageUrl)))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(this)
}

/**
 * No crop transformation is set here, so scaling follows the ImageView's own scaleType.
 */
fun ImageView.loadCenterCroppedImage(imageUrl: String?) {
    Glide.with(this.context)
            .load(ImageUrlTransformer.withSize80(imageUrl))
            .thumbnail(Glide.with(this.context)
                    .load(ImageUrlTransformer.withSize100AndBlur(imageUrl)))
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .into(this)
}
