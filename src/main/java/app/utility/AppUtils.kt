package app.utility

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import android.text.format.Formatter
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.call.CallServiceLocator
import com.google.gson.Gson
import com.quaribex.video.livechat.R
import com.quaribex.video.livechat.activities.BaseActivity
import com.quaribex.video.livechat.activities.CallActivity
import com.quaribex.video.livechat.activities.GoProActivity
import com.quaribex.video.livechat.activities.MessageTypeActivity
import com.quaribex.video.livechat.activities.MyProfileActivity
import com.quaribex.video.livechat.activities.PaymentSuccessfulActivity
import com.quaribex.video.livechat.activities.QuariBexApplication
import com.quaribex.video.livechat.activities.WebViewActivity
import com.quaribex.video.livechat.model.Call.CallMetaModel
import com.quaribex.video.livechat.provider.CHPreferenceManager
import im.crisp.client.ChatActivity
import jp.wasabeef.glide.transformations.internal.FastBlur
import jp.wasabeef.glide.transformations.internal.RSBlur
import java.util.Locale

/**
 * App-wide helpers for screens, permissions and the outgoing call. Java calls these statically.
 */
object AppUtils {

    private const val blurRadius = 25

    /** The device id, as the login requests send it in device_id. */
    @JvmStatic
    fun getUserId(): String {
        val context = QuariBexApplication.appContext
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    /** The Wi-Fi IPv4 address, as the login requests send it in ip. */
    @JvmStatic
    fun getIpAddress(context: Context): String {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        return Formatter.formatIpAddress(wifiManager.connectionInfo.ipAddress)
    }

    /**
     * The screen a notification opens, built from the launch extras of a tapped push (the same
     * data keys and types as MyFcmListenerService). Null when the extras name no such screen.
     */
    @JvmStatic
    fun createNotificationIntent(extras: Bundle?, context: Context): Intent? {
        val type = extras?.getString("type")?.trim() ?: return null
        return when (type) {
            "1", "2", "3", "4", "5", "6", "7" -> Intent(context, MessageTypeActivity::class.java)
                .putExtra("fav_name", extras.getString("name"))
                .putExtra("fav_info_txt", extras.getString("text"))
                .putExtra("fav_msg_txt", extras.getString("message"))
                .putExtra("fav_img_url", extras.getString("imageUrl"))
                .putExtra("fav_user_id", extras.getString("userId"))
                .putExtra("fav_action", extras.getString("action"))
                .putExtra("fav_favourite_id", extras.getString("favouriteId"))
                .putExtra("fav_incoming_id", extras.getString("incomingId"))
                .putExtra("fav_msg_type", type)
                .putExtra("id", extras.getString("id"))
                .putExtra("fav_agora_token", extras.getString("token"))
                .putExtra("fav_agora_channel_id", extras.getString("channelId"))
                .putExtra("video_call_id", extras.getString("videoCallId"))
            "9" -> Intent(context, MyProfileActivity::class.java).putExtra("id", extras.getString("userId"))
            else -> null
        }
    }

    @JvmStatic
    fun openPlayStore(activity: Activity) {
        val packageName = activity.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    @JvmStatic
    fun openGoPro(context: Context) {
        startScreen(context, Intent(context, GoProActivity::class.java))
    }

    /** Asks for every permission in the list; the answer comes to onRequestPermissionsResult. */
    @JvmStatic
    fun checkPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    /** True if already granted; otherwise asks for it and returns false. */
    @JvmStatic
    fun checkPermission(activity: Activity, permission: String, requestCode: Int): Boolean {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
        return false
    }

    /** Request code 10, which the photo screens answer by reopening their source chooser. */
    @JvmStatic
    fun requestReadStoragePermission(activity: Activity): Boolean =
        checkPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE, 10)

    @JvmStatic
    fun requestWriteStoragePermission(activity: Activity): Boolean =
        checkPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 10)

    /** The drawable flag_<code> for a country code such as "IN"; the globe when there is none. */
    @JvmStatic
    @DrawableRes
    fun getCountryFlagRes(countryCode: String?): Int {
        val context = QuariBexApplication.appContext
        val id = context.resources.getIdentifier(
            "flag_" + countryCode?.lowercase(Locale.ROOT), "drawable", context.packageName
        )
        return if (id != 0) id else R.drawable.ic_public
    }

    /**
     * Starts the outgoing call to otherUserId: opens the call screen with the call's metadata and
     * sends the call invitation to the callee's RTM id (receiverUid).
     */
    @JvmStatic
    fun startOutgoingCall(
        receiverUid: String?, videoCallId: String?, otherUserId: String?, name: String?,
        img: String?, channelId: String?, myToken: String?, otherUserToken: String?
    ) {
        val context = QuariBexApplication.appContext
        val preferences = CHPreferenceManager.getInstance()
        val callMeta = CallMetaModel(
            preferences.myImage, img ?: "", preferences.myName, name ?: "", receiverUid ?: "",
            videoCallId ?: "", channelId ?: "", myToken ?: "", otherUserToken ?: ""
        )
        val callMetaJson = Gson().toJson(callMeta)
        val intent = Intent(context, CallActivity::class.java)
            .putExtra("PEER_USER_ID", otherUserId)
            .putExtra("CHANNEL_NAME", channelId)
            .putExtra("IS_OUTGOING", true)
            .putExtra("CALL_META_DATA", callMetaJson)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        // The RTM invitation to the callee; CallEventListenerService sees it in onLocalInvitationSent.
        CallServiceLocator.getRtmClient(QuariBexApplication.instance)
            ?.sendInvitation(receiverUid, channelId, callMetaJson)
    }

    @JvmStatic
    fun openMyProfile(
        context: Context, name: String?, age: String?, gender: String?, location: String?,
        imageUrl: String?, userId: String?
    ) {
        val intent = Intent(context, MyProfileActivity::class.java)
            .putExtra("id", userId)
            .putExtra("name", name)
            .putExtra("age", age)
            .putExtra("sex", gender)
            .putExtra("imgurl", imageUrl)
        startScreen(context, intent)
    }

    /** The plans popup of BaseActivity.fetchGoProPlans; source names the feature that needs coins. */
    @JvmStatic
    fun showLowCoinDialog(activity: Activity, coins: Int?, source: String) {
        (activity as? BaseActivity)?.fetchGoProPlans(coins)
    }

    @JvmStatic
    fun applyTextBlur(textView: TextView, style: BlurMaskFilter.Blur) {
        textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        textView.paint.maskFilter = BlurMaskFilter(textView.textSize / 3, style)
    }

    /** A blurred copy, as Glide's BlurTransformation makes it (RenderScript, else FastBlur). */
    @JvmStatic
    fun blurBitmap(context: Context, bitmap: Bitmap): Bitmap {
        val copy = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        return try {
            RSBlur.blur(context, copy, blurRadius)
        } catch (e: Exception) {
            FastBlur.blur(copy, blurRadius, true)
        }
    }

    /** Opens the payment page; extras carry the receiptId the page reports back. */
    @JvmStatic
    fun openWebUrl(context: Context, url: String?, extras: Bundle) {
        val intent = Intent(context, WebViewActivity::class.java)
            .putExtras(extras)
            .putExtra("WEB_URL", url)
        startScreen(context, intent)
    }

    @JvmStatic
    fun openPaymentSuccessful(context: Context, message: String?, status: String?) {
        val intent = Intent(context, PaymentSuccessfulActivity::class.java)
            .putExtra("message", message)
            .putExtra("status", status)
        startScreen(context, intent)
    }

    /** A price as text: whole amounts without decimals ("99"), others with two ("4.99"). */
    @JvmStatic
    fun formatFloat(value: Float?): String {
        if (value == null) return ""
        return if (value % 1 == 0f) value.toLong().toString() else String.format(Locale.US, "%.2f", value)
    }

    /** The support chat (Crisp, configured in QuariBexApplication). */
    @JvmStatic
    fun openChat(context: Context) {
        startScreen(context, Intent(context, ChatActivity::class.java))
    }

    @JvmStatic
    fun hasEnoughCoins(): Boolean = QuariBexApplication.instance.hasEnoughCoins()

    @JvmStatic
    fun hideKeyboard(activity: Activity, view: View) {
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun startScreen(context: Context, intent: Intent) {
        // A context that is not an Activity (the application context) needs a new task.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
