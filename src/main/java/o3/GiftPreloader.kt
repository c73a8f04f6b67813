package o3

import android.content.Context
import com.quaribex.gifts.models.Gift
import extensions.loadImageIfValid

/** Fetches the gift images into the image cache, so the gift list shows them at once. */
object GiftPreloader {
    fun preload(context: Context, gifts: List<Gift>) {
        gifts.forEach { it.img.loadImageIfValid(context) }
    }
}
