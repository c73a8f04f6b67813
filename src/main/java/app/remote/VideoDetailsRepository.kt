package app.remote

import app.api.ApiClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quaribex.video.livechat.model.Call.VideoDetailsModel
import com.quaribex.video.livechat.model.chat.RoomRefreshModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideoDetailsRepository  {

    private val roomRefreshLiveData = MutableLiveData<RoomRefreshModel>()

    fun getVideoDetails(chUserId: String): LiveData<VideoDetailsModel> {
        // A fresh LiveData per call. It only receives a value inside the response.isSuccessful branch;
        // failures and other responses leave it empty.
        val detailsLiveData = MutableLiveData<VideoDetailsModel>()
        ApiClient.getApiService().getVideoDetails(chUserId)
            .enqueue(object : Callback<VideoDetailsModel> {
                override fun onResponse(call: Call<VideoDetailsModel>, response: Response<VideoDetailsModel>) {
                    if (response.isSuccessful)
                        detailsLiveData.postValue(response.body())
                }

                override fun onFailure(call: Call<VideoDetailsModel>, t: Throwable) {
                }
            })
        return detailsLiveData
    }

}
