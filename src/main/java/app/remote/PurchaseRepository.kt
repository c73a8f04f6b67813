/*
 * Reports a completed purchase to the backend by sending its token and product id wrapped in an
 * AcknowledgePurchaseModel. Nothing is passed back: both callbacks are empty, so callers get no
 * signal of success or failure. The repository is reached through a lazily created shared
 * instance.
 */
package app.remote

import app.api.ApiClient
import com.quaribex.common.models.StatusMessageModel
import com.quaribex.video.livechat.model.billing.AcknowledgePurchaseModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PurchaseRepository {


    /**
     * Both arguments may be null and are forwarded as they are.
     */
    fun acknowledgePurchase(purchaseToken: String?, productId: String?)
    {
        ApiClient.getApiService().acknowledgePurchase(AcknowledgePurchaseModel(purchaseToken, productId))
            .enqueue(object : Callback<StatusMessageModel> {
                override fun onResponse(call: Call<StatusMessageModel>, response: Response<StatusMessageModel>) {

                }

                override fun onFailure(call: Call<StatusMessageModel>, t: Throwable) {

                }

            })
    }



    companion object {
        private var instance: PurchaseRepository? = null

        /** Returns the shared repository, creating it on first use. */
        fun getInstance(): PurchaseRepository? {
            if (instance == null) {
                if (instance == null) {
                    instance = PurchaseRepository()
                }
            }
            return instance
        }
    }
}
