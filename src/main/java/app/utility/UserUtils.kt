/*
 * Handles account-level work: caching the advertising id, saving login fields, logging out, and
 * pushing profile data to the Crisp chat SDK. Login and token data go to
 * CHPreferenceManager.getInstance(), which logout clears. The advertising id is read and written
 * through getNonDeletingInstance(). isGoogleAdIdExists answers from that cache and starts a
 * background fetch on a miss, so a later call can return true.
 */
package app.utility

import android.app.Activity
import android.content.Intent
import app.call.CallServiceLocator
import com.quaribex.video.livechat.activities.QuariBexApplication
import com.quaribex.video.livechat.activities.Login
import com.quaribex.video.livechat.model.UserHomeData.UserHomeBean
import com.quaribex.video.livechat.model.loginData.LoginBean
import com.quaribex.video.livechat.provider.CHPreferenceManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import extensions.isEmptyOrNullText
import im.crisp.client.Crisp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object UserUtils {

    private suspend fun fetchGoogleAdId(): String? {
        // AdvertisingIdClient start() and info block, so they run on IO. A null id, or a lookup
        // that fails (no Play services, an IO error), yields null.
        return withContext(Dispatchers.IO) {
            // Start the Google Ad ID client
            val adIdClient = lazy { AdvertisingIdClient(QuariBexApplication.appContext) }
            // The client is created lazily on first access inside the try, so a failure in its
            // constructor is also caught and yields null.
            try {
                adIdClient.value.start()
                val adInfo = adIdClient.value.info
                adInfo.id
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * The first call with nothing cached returns false even if the fetch later succeeds. For
     * example, call 1 returns false and stores the id, and call 2 returns true.
     */
    fun isGoogleAdIdExists(): Boolean {
        val googleAdId = CHPreferenceManager.getNonDeletingInstance().getString("gaid")
        if (!googleAdId.isNullOrBlank()) return true
        // Launch a coroutine in the Main scope
        CoroutineScope(Dispatchers.Main).launch {
            // Start an asynchronous task to fetch the Google Ad ID
            val fetchingAdId = async { fetchGoogleAdId() }
            // Await the result of the fetch operation
            val adId = fetchingAdId.await()
            // If the Ad ID is not null, save it in user preferences
            if (adId != null) {
                // Nothing is stored when the id is null, so the next call fetches again.
                CHPreferenceManager.getNonDeletingInstance().putString("gaid", adId)
            }
        }
        return false
    }

    /**
     * Does nothing when no token is stored. Otherwise it clears preferences before the RTM and
     * Google sign-outs, and it finishes the activity only after Login has been started.
     */
    fun logout(activity: Activity) {
        // If token is empty, return early
        if (CHPreferenceManager.getInstance().getString("token").isEmptyOrNullText()) return

        // Clear user preferences
        CHPreferenceManager.getInstance().clearPreferences()

        // Log out from RTM
        val rtmClient = CallServiceLocator.getRtmClient(QuariBexApplication.instance)
        // The RTM client may be null, in which case only the local state is cleared.
        rtmClient?.logout()

        // Configure Google Sign-In options
        val googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()
        val googleSignInClient = GoogleSignIn.getClient(activity, googleSignInOptions)
        // signOut returns a Task that is not awaited, so Login starts without waiting for it.
        googleSignInClient.signOut()

        // Start Login activity and finish current activity
        val intent = Intent(activity, Login::class.java)
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so back navigation
        // cannot return to signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("logout", "logout")
        activity.startActivity(intent)
        activity.finish()
    }

    /**
     * The "token" stored here is the value logout checks before clearing anything.
     */
    fun saveLoginData(loginData: LoginBean) {
        CHPreferenceManager.getInstance().putString("KEY_MY_UID", loginData.myId)
        CHPreferenceManager.getInstance().putString("token", loginData.token)
        CHPreferenceManager.getInstance().putString("currency", loginData.currency)
        CHPreferenceManager.getInstance().putString("redirect", loginData.redirect)
        CHPreferenceManager.getInstance().putString("user_type", loginData.userType)
    }

    private fun setCrispUserData(userData: UserHomeBean) {
        val data = HashMap<String, String>()

        data["name"] = userData.name ?: ""
        data["user_id"] = userData.userId ?: ""
        // Numbers and flags become strings; for example, a coin value of 120 gives "120".
        data["coin_balance"] = userData.coin.toString()
        data["premium_user"] = userData.premium.toString()
        data["vip_user"] = userData.vip.toString()
        data["guest_user"] = userData.isGuest.toString()
        data["total_purchases"] = userData.totalPurchases.toString()
        data["purchases_value"] = userData.purchasesValue.toString()
        data["promo_coins_received"] = userData.promoCoinsReceived.toString()
        data["promo_coins_used"] = userData.promoCoinsUsed.toString()

        // The nickname gets the raw name, which can be null, while the map holds "" for a null
        // name.
        Crisp.setUserNickname(userData.name)
        Crisp.setUserAvatar(userData.image)
        // The segment is the map's toString form, such as "{name=..., coin_balance=120, ...}", and
        // HashMap does not fix the key order.
        Crisp.setSessionSegment(data.toString())
    }

    /**
     * Sends the profile to Crisp through setCrispUserData.
     */
    fun trackUserProfile(userData: UserHomeBean) {
        val data = HashMap<String, String>()

        data["Name"] = userData.name ?: ""
        data["User Id"] = userData.userId ?: ""
        data["Coin Balance"] = userData.coin.toString()
        data["Premium User"] = userData.premium.toString()
        data["VIP User"] = userData.vip.toString()
        data["Guest User"] = userData.isGuest.toString()
        data["Total Purchases"] = userData.totalPurchases.toString()
        data["Purchases Value"] = userData.purchasesValue.toString()
        data["Promo Coins Received"] = userData.promoCoinsReceived.toString()
        data["Promo Coins Used"] = userData.promoCoinsUsed.toString()

        setCrispUserData(userData)

    }
}
