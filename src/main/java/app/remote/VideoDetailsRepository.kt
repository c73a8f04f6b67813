package app.remote

import app.api.ApiClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quaribex.video.livechat.model.Call.VideoDetailsModel
import com.quaribex.video.livechat.model.chat.RoomRefreshModel
import app.util.ApiCallback
import app.utility.ToastUtil
import retrofit2.Call
import retrofit2.Response

class VideoDetailsRepository  {

    private val roomRefreshLiveData = MutableLiveData<RoomRefreshModel>()

    fun getVideoDetails(chUserId: String): LiveData<VideoDetailsModel> {
        // A fresh LiveData per call. It only receives a value on success; a failure or an error
        // response leaves it empty and shows the error's message as a toast.
        val detailsLiveData = MutableLiveData<VideoDetailsModel>()
        ApiClient.getApiService().getVideoDetails(chUserId)
            .enqueue(object : ApiCallback<VideoDetailsModel>() {
                override fun onSuccess(call: Call<VideoDetailsModel>?, response: Response<VideoDetailsModel>?) {
                    detailsLiveData.postValue(response?.body())
                }

                override fun onError(call: Call<VideoDetailsModel>?, error: Throwable?) {
                    ToastUtil.showToast(error?.message)
                }
            })
        return detailsLiveData
    }

}
