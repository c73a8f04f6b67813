package app.utility

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.quaribex.video.livechat.R
import extensions.loadImage

/**
 * The app's alert dialogs. Every answer is passed to the callback: true for the positive button,
 * false for the negative one (and for a cancel, where the dialog may be cancelled).
 */
object DialogHelper {

    /** The permissions the video chat needs: camera and microphone for calls, location, photos. */
    private val appPermissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    private fun confirm(
        context: Context, title: String?, message: String?, positive: String, negative: String,
        isCancelable: Boolean, action: (Boolean) -> Unit
    ): AlertDialog.Builder = AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setCancelable(isCancelable)
        .setPositiveButton(positive) { _, _ -> action(true) }
        .setNegativeButton(negative) { _, _ -> action(false) }
        .setOnCancelListener { action(false) }

    /** The user agrees to the terms and privacy policy before a login goes on. */
    fun confirmConsent(activity: Activity, action: (Boolean) -> Unit) {
        confirm(
            activity, activity.getString(R.string.consent_title), activity.getString(R.string.consent_message),
            activity.getString(R.string.consent_agree), activity.getString(android.R.string.cancel), true, action
        ).show()
    }

    /**
     * True at once when every permission is granted. Otherwise the rationale is shown: yes asks for
     * the permissions and gives true, no gives false (the caller finishes).
     */
    fun checkPermissionsOrFinish(activity: Activity, action: (Boolean) -> Unit) {
        val granted = appPermissions.all {
            ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
        }
        if (granted) {
            action(true)
            return
        }
        requestPermissions(activity) { isGranted ->
            if (isGranted) {
                ActivityCompat.requestPermissions(activity, appPermissions, 1)
            }
            action(isGranted)
        }
    }

    /** The permission rationale; the caller asks for the permissions on true. */
    fun requestPermissions(activity: Activity, action: (Boolean) -> Unit) {
        confirm(
            activity, activity.getString(R.string.alert), activity.getString(R.string.permission_msg),
            activity.getString(R.string.permission_yes), activity.getString(R.string.permission_no), false, action
        ).show()
    }

    /** Invites a friend through WhatsApp, Facebook or any other app, with the store link. */
    fun showShareDialog(activity: Activity, isCancelable: Boolean) {
        val link = "https://play.google.com/store/apps/details?id=" + activity.packageName
        val text = activity.getString(R.string.share_message, link)
        val targets = arrayOf(
            activity.getString(R.string.share_whatsapp),
            activity.getString(R.string.share_facebook),
            activity.getString(R.string.share_more)
        )
        AlertDialog.Builder(activity)
            .setTitle(R.string.share_title)
            .setCancelable(isCancelable)
            .setItems(targets) { _, which ->
                when (which) {
                    0 -> ShareUtil.shareOnWhatsApp(activity, text, null)
                    1 -> ShareUtil.shareLink(activity, link)
                    else -> ShareUtil.shareText(activity, text)
                }
            }
            .show()
    }

    /** Offers the support chat; null title or message give the default support texts. */
    fun showSupportDialog(context: Context, title: String?, message: String?, isCancelable: Boolean) {
        confirm(
            context, title ?: context.getString(R.string.support_title),
            message ?: context.getString(R.string.support_message),
            context.getString(R.string.support_chat), context.getString(android.R.string.cancel), isCancelable
        ) { if (it) AppUtils.openChat(context) }.show()
    }

    /** The gift request: message, cost and the gift's image, answered send / not now. */
    fun showConfirmDialog(
        context: Context, message: String, cost: String, imageUrl: String?, positive: String,
        negative: String, isCancelable: Boolean, action: (Boolean) -> Unit
    ) {
        val imageView = ImageView(context)
        imageView.adjustViewBounds = true
        imageView.loadImage(imageUrl)
        confirm(context, message, cost, positive, negative, isCancelable, action).setView(imageView).show()
    }

    /** A yes / no question. */
    fun showConfirmDialog(
        context: Context, isCancelable: Boolean, title: String?, message: String, action: (Boolean) -> Unit
    ) {
        confirm(
            context, title, message, context.getString(R.string.yes), context.getString(R.string.no),
            isCancelable, action
        ).show()
    }

    /** A message with one button; the action runs when the button is pressed. */
    fun showInfoDialog(
        context: Context, title: String, message: String, button: String, startDrawable: Drawable? = null,
        isCancelable: Boolean, action: () -> Unit
    ) {
        AlertDialog.Builder(context)
            .setIcon(startDrawable)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(isCancelable)
            .setPositiveButton(button) { _, _ -> action() }
            .show()
    }

    /** The balance is too low: offers the coin plans. Null texts give the default ones. */
    fun showPopup(context: Context, title: String?, message: String?, isCancelable: Boolean) {
        confirm(
            context, title ?: context.getString(R.string.alert),
            message ?: context.getString(R.string.low_balance_message),
            context.getString(R.string.buy_coins), context.getString(android.R.string.cancel), isCancelable
        ) { if (it) AppUtils.openGoPro(context) }.show()
    }

    /** The session is over: the screen closes when the dialog is answered. */
    fun showSessionExpiredDialog(activity: Activity, title: String?, message: String?, isCancelable: Boolean) {
        AlertDialog.Builder(activity)
            .setTitle(title ?: activity.getString(R.string.session_expired_title))
            .setMessage(message ?: activity.getString(R.string.session_expired_message))
            .setCancelable(isCancelable)
            .setPositiveButton(R.string.ok) { _, _ -> activity.finish() }
            .setOnCancelListener { activity.finish() }
            .show()
    }
}
