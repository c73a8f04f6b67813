/*
 * Builds Firebase Analytics purchase events from a Play Purchase or from server-reported fields.
 * Each method fills a fresh BundleParams and logs its bundle. A null field is left out rather than
 * sent empty.
 */
package analytics

import android.content.Context
import com.android.billingclient.api.Purchase
import com.google.firebase.analytics.FirebaseAnalytics
import com.quaribex.video.livechat.activities.QuariBexApplication

/**
 * Purchase events for Firebase Analytics.
 */
object Analytics {

    /**
     * This is a custom event name. The two purchase methods use Firebase's standard PURCHASE event
     * instead.
     */
    private const val purchaseStatusEvent = "purchase_status"
    private const val purchaseTypeParam = "purchase_type"
    private const val sourceParam = "source"
    private const val statusParam = "status"

    /** A Play purchase of type "inapp" or "subs" that was settled. */
    fun trackPurchase(context: Context, type: String, purchase: Purchase) {
        val params = BundleParams()
        params.put(purchaseTypeParam, type)
        // An order id can be null, for example on some test purchases, and is then sent as "".
        params.put(FirebaseAnalytics.Param.TRANSACTION_ID, purchase.orderId ?: "")
        // Several products are joined into one value, so two products "a" and "b" give "a,b".
        params.put(FirebaseAnalytics.Param.ITEM_ID, purchase.skus.joinToString(","))
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.PURCHASE, params.getBundle())
    }

    /** A purchase paid outside Play, as the server reported it. */
    fun logInAppPurchase(type: String, source: String?, sku: String?, amount: String?, currency: String?) {
        val params = BundleParams()
        params.put(purchaseTypeParam, type)
        source?.let { params.put(sourceParam, it) }
        sku?.let { params.put(FirebaseAnalytics.Param.ITEM_ID, it) }
        // The amount is written as a double straight into the bundle, so analytics receives a
        // number. "4.99" becomes 4.99, while text that is not a number, such as "abc", is dropped.
        amount?.toDoubleOrNull()?.let { params.getBundle().putDouble(FirebaseAnalytics.Param.VALUE, it) }
        currency?.let { params.put(FirebaseAnalytics.Param.CURRENCY, it) }
        // This uses the application context because no Context is passed in.
        FirebaseAnalytics.getInstance(QuariBexApplication.appContext)
            .logEvent(FirebaseAnalytics.Event.PURCHASE, params.getBundle())
    }

    /** The result of checking a purchase paid outside Play. */
    fun logPurchaseStatus(source: String?, sku: String?, currency: String?, amount: String?, status: Int?) {
        val params = BundleParams()
        source?.let { params.put(sourceParam, it) }
        sku?.let { params.put(FirebaseAnalytics.Param.ITEM_ID, it) }
        currency?.let { params.put(FirebaseAnalytics.Param.CURRENCY, it) }
        amount?.toDoubleOrNull()?.let { params.getBundle().putDouble(FirebaseAnalytics.Param.VALUE, it) }
        // The status code is sent as text, so 1 is sent as "1".
        status?.let { params.put(statusParam, it.toString()) }
        FirebaseAnalytics.getInstance(QuariBexApplication.appContext)
            .logEvent(purchaseStatusEvent, params.getBundle())
    }
}
