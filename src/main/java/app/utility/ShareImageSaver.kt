package app.utility

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException

/** Saves an image to be shared in the cache and hands it out through the app's FileProvider. */
object ShareImageSaver {

    /** Writes the bitmap as cache/shared/share_image.png; null when it cannot be written. */
    fun saveBitmap(context: Context, bitmap: Bitmap): Uri? {
        return try {
            val file = File(File(context.cacheDir, "shared").apply { mkdirs() }, "share_image.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        } catch (e: IOException) {
            null
        }
    }
}
