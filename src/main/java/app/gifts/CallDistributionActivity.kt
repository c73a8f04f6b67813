/*
 * Shows a caller's name, picture and message taken from the launching intent, and lets the user
 * open that user's profile, place a video call to them, or close the screen. Placing a call sends
 * an authenticated GET through a Volley queue the activity creates for itself. The reply's status
 * decides whether to show a toast, close, or pass the returned call details to
 * AppUtils.startOutgoingCall. readIntentExtras must run before bindCallerInfo and the click
 * handlers, because they read the fields it fills.
 */
package app.gifts

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import app.utility.AppUtils
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.quaribex.video.livechat.R
import com.quaribex.video.livechat.activities.BaseActivity
import com.quaribex.video.livechat.provider.CHPreferenceManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import extensions.isEmptyOrNullText
import extensions.loadImageWithFallback
import de.hdodenhof.circleimageview.CircleImageView
import java.net.URLDecoder
import org.json.JSONException
import org.json.JSONObject
import app.api.ApiConstants

class CallDistributionActivity : BaseActivity() {

    /**
     * Filled from the intent extras NAME, IMAGE, MESSAGE and USERID; a missing extra stays null.
     */
    private var name: String? = null
    private var image: String? = null
    private var message: String? = null
    private var userId:String? = null

    private var response: JSONObject? = null
    /**
     * Created in onCreate before any click handler is set, so placeCall finds it ready.
     */
    private var requestQueue: RequestQueue? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_distribution)

        requestQueue = Volley.newRequestQueue(this)

        readIntentExtras()
        bindCallerInfo()

        setupCardClick()
        setupCancelClick()
        setupCloseClick()
    }

    private fun readIntentExtras() {
        name = intent.getStringExtra("NAME")
        image = intent.getStringExtra("IMAGE")
        message = intent.getStringExtra("MESSAGE")
        userId = intent.getStringExtra("USERID")
    }

    // ------------------ UI ------------------

    private fun bindCallerInfo() {
        // A null extra leaves whatever text or image the layout already shows.
        name?.let { findViewById<TextView>(R.id.tv_name).text = it }

        image?.let {
            // The image extra arrives URL-encoded: "a%2Fb.png" decodes to "a/b.png", and, as with
            // any URLDecoder call, a "+" becomes a space.
            val decodedImage = URLDecoder.decode(it, "UTF-8")
            val imgView = findViewById<CircleImageView>(R.id.msg_img)
            imgView.loadImageWithFallback(decodedImage)
        }

        message?.let { findViewById<TextView>(R.id.tv_message).text = it }
    }

    // ------------------ CLICKS ------------------

    private fun setupCardClick() {
        // Opens userId's profile, with the other arguments left null, and closes this screen.
        findViewById<CardView>(R.id.card_view).setOnClickListener {
            AppUtils.openMyProfile(
                this,
                null,
                null,
                null,
                null,
                null,
                userId
            )
            finish()
        }
    }

    private fun setupCancelClick() {
        // The tv_cancel view is the one that places the call.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            startCall(userId)
        }
    }

    private fun setupCloseClick() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
    }

    // ------------------ API ------------------

    private fun startCall(otherUserId: String?) {
        // With no user id nothing is sent and the screen stays open; otherwise the screen closes
        // as soon as the request is queued, without waiting for the reply.
        otherUserId ?: return

        placeCall(ApiConstants.URL_VIDEOCALL, otherUserId)
        finish()
    }

    private fun placeCall(url: String, otherId: String) {
        // With otherId "42", the request goes to URL_VIDEOCALL followed by "/42".
        val fullUrl = "$url/$otherId"

        // An id that isEmptyOrNullText rejects is recorded to Crashlytics as a non-fatal
        // exception, and no request is made.
        if (otherId.isEmptyOrNullText()) {
            FirebaseCrashlytics.getInstance()
                .recordException(Exception("call Initiate"))
            return
        }

        val listener = Response.Listener<JSONObject> { response ->
            this.response = response

            try {
                val jsonObject = JSONObject(response.toString())
                // getInt accepts a number or a numeric string, so "status": 1 and "status": "1"
                // both give "1". A missing or non-numeric status throws and lands in the catch.
                val status = jsonObject.getInt("status").toString()

                when {
                    // A missing message key throws before the toast is shown.
                    status.equals("1", ignoreCase = true) -> {
                        Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show()
                    }

                    status.equals("2", ignoreCase = true) -> {
                        finish()
                    }

                    else -> {
                        // The value is unused, but a missing userStatus key throws here, which
                        // skips startOutgoingCall and finish.
                        jsonObject.getString("userStatus")
                        // Any other status, such as 0, starts the outgoing call with ids, name,
                        // image, channel and tokens read from the reply. Each getString throws on
                        // a missing key, so finish runs only when every key is present.
                        AppUtils.startOutgoingCall(
                            jsonObject.getString("receiverUid"), jsonObject.getString("video_call_id"),
                            otherId, jsonObject.getString("name"),
                            jsonObject.getString("img"), jsonObject.getString("channelId"),
                            jsonObject.getString("myToken"),
                            jsonObject.getString("otherUserToken"))
                        finish()
                    }
                }

            } catch (e: JSONException) {
                // A malformed reply is only printed; no toast is shown and finish is not called
                // from here.
                e.printStackTrace()
            }
        }

        val errorListener = Response.ErrorListener { error ->
            try {
                when {
                    // A Throwable's toString is its class name, plus ": " and the message when
                    // there is one. These two equality checks therefore match only errors with no
                    // message, while the connection check below matches by substring. Any other
                    // error shows nothing.
                    error != null &&
                            (error.toString() == "com.android.volley.TimeoutError" ||
                                    error.toString() == "com.android.volley.ServerError") -> {

                        Toast.makeText(this, getString(R.string.server), Toast.LENGTH_LONG).show()
                    }

                    "$error".contains("com.android.volley.NoConnectionError") -> {
                        Toast.makeText(this, getString(R.string.internet), Toast.LENGTH_LONG).show()
                    }
                }
            } catch (_: Exception) {}
        }

        val request = AuthJsonRequest(
            fullUrl,
            listener,
            errorListener
        )

        // DefaultRetryPolicy retries only while its retry count stays at or below the maximum, so
        // -1 sends the request once with no retry; TIMEOUT_MS bounds that single attempt.
        request.setRetryPolicy(
            DefaultRetryPolicy(ApiConstants.TIMEOUT_MS, -1, 1f)
        )

        request.setTag(this)
        requestQueue?.add(request)
    }


    private class AuthJsonRequest(
        url: String,
        listener: Response.Listener<JSONObject>,
        errorListener: Response.ErrorListener
    ) : JsonObjectRequest(
        Request.Method.GET,
        url,
        null,
        listener,
        errorListener
    ) {

        @Throws(AuthFailureError::class)
        override fun getHeaders(): MutableMap<String, String> {
            // A new map is built on each call. The userid header carries CHPreferenceManager's
            // token, while appversion and platform are sent as fixed strings.
            val headers = HashMap<String, String>()

            headers.put("Content-Type", "application/json; charset=utf-8")
            headers.put("userid", CHPreferenceManager.getInstance().token)
            headers.put("appversion", "-1")
            headers.put(
                "platform",
                "3"
            )

            return headers
        }
    }

    /**
     * Each finish call, whether from a click or from the reply handler, uses a fade-out exit and
     * no enter animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.fade_out)
    }
}
