/*
 * Sends content out through Android share intents and the Facebook share dialog. The drawable path
 * shows a progress dialog, decodes the image off the main thread, saves it to a Uri through
 * ShareImageSaver, and hands it to shareOnWhatsApp. shareOnWhatsApp falls back to the system
 * chooser when the WhatsApp intent cannot start. Progress is tracked under the tag "WhatsApp
 * Share", which show and both dismiss calls must match.
 */
package app.utility

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.quaribex.video.livechat.R
import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object ShareUtil {

    fun shareDrawableOnWhatsApp(context: Context, drawableResId: Int, shareText: String) {
        CoroutineScope(Dispatchers.Main).launch {
            ProgressUtil.show(context, context.getString(R.string.creating_share_link), "WhatsApp Share")
            // Decode the drawable resource as a Bitmap
            val bitmap: Bitmap = async(Dispatchers.Default) { BitmapFactory.decodeResource(context.resources, drawableResId) }.await()

            val uri = ShareImageSaver.saveBitmap(context, bitmap)

            shareOnWhatsApp(context, shareText, uri)
            // The bitmap is recycled only after the share intent has been started, and it must not
            // be used afterwards.
            bitmap.recycle()
            // shareOnWhatsApp has already dismissed this tag, so progressDialog is null here and
            // this call does nothing.
            ProgressUtil.dismiss("WhatsApp Share")
        }
    }

    fun shareText(context: Context, shareText: String?) {
        val sendIntent: Intent = Intent().apply {
            this.action = Intent.ACTION_SEND
            this.type = "text/plain"
            this.putExtra(Intent.EXTRA_TEXT, shareText)
        }
        val shareIntent = Intent.createChooser(sendIntent, "Share via")
        // NEW_TASK lets the chooser start from a non-Activity context such as the application
        // context.
        shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        try {
            context.startActivity(shareIntent)
        } catch (exception: Exception) {
        }
    }

    fun shareLink(activity: Activity, sharedLink: String?) {
        // A null link shows nothing. AUTOMATIC lets the SDK choose how to present the dialog.
        if (sharedLink != null) {
            val content: ShareLinkContent = ShareLinkContent
                .Builder()
                .setContentUrl(Uri.parse(sharedLink))
                .setShareHashtag(ShareHashtag.Builder().setHashtag("#QuariBex").build())
                .build()

            ShareDialog(activity).show(content, ShareDialog.Mode.AUTOMATIC)
        }
    }

    fun shareOnWhatsApp(context: Context, shareText: String, uri: Uri?) {
        ProgressUtil.dismiss("WhatsApp Share")
        try {
            // Create an Intent to share the image on WhatsApp
            if (uri != null) {
                val whatsappIntent = Intent(Intent.ACTION_SEND)
                whatsappIntent.setType("*/*")
                    .setPackage("com.whatsapp")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .putExtra(Intent.EXTRA_TEXT, shareText)
                    .putExtra(Intent.EXTRA_STREAM, uri)

                context.startActivity(whatsappIntent)
                return
            }
            // Create an Intent to share the message on WhatsApp
            val whatsappIntent = Intent(Intent.ACTION_SEND)
            whatsappIntent.setType("text/plain")
                .setPackage("com.whatsapp")
                .putExtra(Intent.EXTRA_TEXT, shareText)
            // Open WhatsApp directly
            context.startActivity(whatsappIntent)

        } catch (exception: Exception) {
            // Fall back to the system share chooser
            val sendIntent: Intent = Intent().apply {
                this.action = Intent.ACTION_SEND
                this.type = "text/plain"
                this.putExtra(Intent.EXTRA_TEXT, shareText)
            }
            // If WhatsApp is missing, startActivity throws and this chooser shares the text alone,
            // dropping any image Uri.
            val shareIntent = Intent.createChooser(sendIntent, "Share via")
            shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(shareIntent)
        }
    }
}
