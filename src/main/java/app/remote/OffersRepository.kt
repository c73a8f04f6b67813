package app.remote

import app.api.ApiClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.w_2
import app.util.ApiCallback
import com.quaribex.video.livechat.model.offer.OfferListModel
import dj.n_2
import nk.b_2
import nk.t_2

class OffersRepository {

    /**
     * Shared across calls. Each value carries its page so observers can match results to requests.
     */
    private val offersLiveData = w_2<n_2<Int, ArrayList<OfferListModel>?>>()


    fun getOffers(page: Int): LiveData<n_2<Int, ArrayList<OfferListModel>?>> {
        ApiClient.getApiService().getOffers(page).R(object : ApiCallback<List<OfferListModel>>() {
            override fun onSuccess(call: b_2<List<OfferListModel>>?, response: t_2<List<OfferListModel>>?) {
                val list = response?.a()
                if (list != null) {
                    // Copied into an ArrayList to fit the declared type. A missing body and an
                    // error both yield a null list for that page.
                    offersLiveData.l(n_2(page, ArrayList(list)))
                } else {
                    offersLiveData.l(n_2(page, null))
                }
            }
            override fun onError(call: b_2<List<OfferListModel>>?, t: Throwable?) {
                offersLiveData.l(n_2(page, null))
            }
        })
        return offersLiveData
    }
}
