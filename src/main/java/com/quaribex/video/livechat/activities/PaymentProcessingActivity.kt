/*
 * Waits for a purchase, identified by a receipt id, to be confirmed by polling the verification
 * API every 3 seconds until the wait duration ends. Each non-null response replaces the stored
 * result; status 0 or 2 stops the timer, opens the payment result screen and logs both the
 * purchase and its status. If time runs out first, the result screen opens with whatever was last
 * stored, possibly nothing, and only the status is logged. The timer is also cancelled when the
 * activity is destroyed.
 */
package com.quaribex.video.livechat.activities

import app.api.ApiClient
import android.os.Bundle
import android.os.CountDownTimer
import app.util.ApiCallback
import app.utility.AppUtils
import com.quaribex.video.livechat.R
import com.quaribex.video.livechat.model.payment.VerifyPurchaseModel
import retrofit2.Call
import retrofit2.Response
import analytics.Analytics

class PaymentProcessingActivity : BaseActivity() {
    /**
     * Cancelled in onDestroy and when a check reaches status 0 or 2.
     */
    private var timer: CountDownTimer? = null
    /**
     * Latest response body; stays null until a successful call returns one.
     */
    private var verifyPurchase: VerifyPurchaseModel? = null
    private var receiptId: String? = null
    /**
     * Seconds, not milliseconds.
     */
    private var waitDuration = 30

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_processing_payment)
        receiptId = intent.extras?.getString("receiptId")
        // With no extras this falls back to 30, but extras without the key give getInt's default
        // 0, so the timer runs for 0 ms and goes straight to onFinish.
        waitDuration = intent.extras?.getInt("waitDuration") ?: 30
        startCountdown()
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }

    // Checks the purchase every 3 seconds until the wait duration runs out
    private fun startCountdown() {
        // With the default 30 seconds the timer runs 30000 ms and ticks every 3000 ms, the first
        // tick at start, giving about ten checks.
        timer =
            object : CountDownTimer((waitDuration * 1000).toLong(), 3000L) {
                override fun onTick(millisUntilFinished: Long) {
                    verifyPurchase()
                }

                override fun onFinish() {
                    finishWithResult()
                }
            }.start()
    }

    private fun finishWithResult() {
        // Message and status come from the last stored response and are both null if none arrived.
        AppUtils.openPaymentSuccessful(this, verifyPurchase?.message, verifyPurchase?.status?.toString())

        // Passing false logs only the status, not an in-app purchase.
        reportPurchase(false)
    }

    private fun verifyPurchase() {
        ApiClient.getInstance().verifyPurchase(receiptId)
            .enqueue(object : ApiCallback<VerifyPurchaseModel?>() {
                override fun onSuccess(call: Call<VerifyPurchaseModel?>?, response: Response<VerifyPurchaseModel?>?) {
                    // Null bodies are skipped, so an earlier result survives a later empty
                    // response.
                    response?.body()?.let {
                        verifyPurchase = it

                        // Any other status leaves the timer running, so polling continues.
                        if (verifyPurchase?.status == 0 || verifyPurchase?.status == 2) {
                            timer?.cancel()
                            AppUtils.openPaymentSuccessful(
                                this@PaymentProcessingActivity,
                                verifyPurchase?.message,
                                verifyPurchase?.status?.toString()
                            )
                            reportPurchase()
                        }
                    }
                }

                // Failures are ignored; the next tick simply tries again.
                override fun onError(call: Call<VerifyPurchaseModel?>?, t: Throwable?) {
                }
            })
    }

    /** The check's status; the purchase itself only once a check ended it. */
    private fun reportPurchase(ended: Boolean = true) {
        // Logged as an "inapp" purchase only when a check ended the wait.
        if (ended) Analytics.logInAppPurchase(
            "inapp", verifyPurchase?.purchaseSource, verifyPurchase?.sku, verifyPurchase?.purchaseAmount,
            verifyPurchase?.currency
        )

        Analytics.logPurchaseStatus(
            verifyPurchase?.purchaseSource,
            verifyPurchase?.sku,
            verifyPurchase?.currency,
            verifyPurchase?.purchaseAmount,
            verifyPurchase?.status
        )
    }
}
