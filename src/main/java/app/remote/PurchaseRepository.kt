package app.remote

import app.api.ApiClient
import com.quaribex.common.models.StatusMessageModel
import com.quaribex.video.livechat.model.billing.AcknowledgePurchaseModel
import nk.b_2
import nk.d_2
import nk.t_2

class PurchaseRepository {


    /**
     * Both callbacks are empty, so the caller learns nothing of the outcome. Token and product id
     * are passed as given, including null.
     */
    fun acknowledgePurchase(purchaseToken: String?, productId: String?)
    {
        ApiClient.getApiService().acknowledgePurchase(AcknowledgePurchaseModel(purchaseToken, productId))
            .R(object : d_2<StatusMessageModel> {
                override fun onResponse(call: b_2<StatusMessageModel>, response: t_2<StatusMessageModel>) {

                }

                override fun onFailure(call: b_2<StatusMessageModel>, t: Throwable) {

                }

            })
    }



    companion object {
        private var instance: PurchaseRepository? = null

        /** Returns the shared repository, creating it on first use. */
        fun getInstance(): PurchaseRepository? {
            // Created on the first call; every later call returns the same instance.
            if (instance == null) {
                if (instance == null) {
                    instance = PurchaseRepository()
                }
            }
            return instance
        }
    }
}
