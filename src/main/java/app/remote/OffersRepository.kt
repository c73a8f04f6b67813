/*
 * Loads one page of offers from the API service and publishes it, tagged with its page number,
 * through a LiveData shared by every call on this instance.
 */
package app.remote

import app.api.ApiClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.ApiCallback
import com.quaribex.video.livechat.model.offer.OfferListModel
import kotlin.Pair
import retrofit2.Call
import retrofit2.Response

class OffersRepository {

    private val offersLiveData = MutableLiveData<Pair<Int, ArrayList<OfferListModel>?>>()


    fun getOffers(page: Int): LiveData<Pair<Int, ArrayList<OfferListModel>?>> {
        ApiClient.getApiService().getOffers(page).enqueue(object : ApiCallback<List<OfferListModel>>() {
            override fun onSuccess(call: Call<List<OfferListModel>>?, response: Response<List<OfferListModel>>?) {
                val list = response?.body()
                if (list != null) {
                    // The body list is copied into an ArrayList to match the holder's type; a
                    // missing body or an error posts (page, null), e.g. (2, null) for a failed
                    // page 2.
                    offersLiveData.postValue(Pair(page, ArrayList(list)))
                } else {
                    offersLiveData.postValue(Pair(page, null))
                }
            }
            override fun onError(call: Call<List<OfferListModel>>?, t: Throwable?) {
                offersLiveData.postValue(Pair(page, null))
            }
        })
        return offersLiveData
    }
}
