/*
 * Calls the server for the gift list and for sending a gift, and returns LiveData that the
 * Retrofit callback fills later. Each call makes its own LiveData, so observers see only that
 * request's result.
 */
package app.gift

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.api.ApiClient
import com.quaribex.common.models.StatusMessageModel
import com.quaribex.gifts.models.Gift
import com.quaribex.gifts.models.GiftsModel
import com.quaribex.video.livechat.activities.QuariBexApplication
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Gift list and gift sending through the server, which debits the sender's coins. A failed request
 * posts nothing.
 */
class GiftRepository(application: QuariBexApplication) {

    fun getGifts(): LiveData<List<Gift>> {
        val gifts = MutableLiveData<List<Gift>>()
        ApiClient.getApiService().getGifts().enqueue(object : Callback<GiftsModel> {
            override fun onResponse(call: Call<GiftsModel>, response: Response<GiftsModel>) {
                // A response without a body, as on an HTTP error, posts nothing, so the observer
                // is never called.
                response.body()?.gifts?.let { gifts.postValue(it) }
            }

            override fun onFailure(call: Call<GiftsModel>, t: Throwable) {
            }
        })
        return gifts
    }

    fun sendGift(giftId: String, hostId: String): LiveData<StatusMessageModel> {
        val status = MutableLiveData<StatusMessageModel>()
        ApiClient.getApiService().sendGift(giftId, hostId).enqueue(object : Callback<StatusMessageModel> {
            override fun onResponse(call: Call<StatusMessageModel>, response: Response<StatusMessageModel>) {
                // postValue is used because the callback may run off the main thread.
                response.body()?.let { status.postValue(it) }
            }

            override fun onFailure(call: Call<StatusMessageModel>, t: Throwable) {
            }
        })
        return status
    }
}
