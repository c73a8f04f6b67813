package app.remote

import app.api.ApiClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.w_2
import com.quaribex.video.livechat.model.Call.VideoDetailsModel
import com.quaribex.video.livechat.model.chat.RoomRefreshModel
import nk.b_2
import nk.d_2
import nk.t_2

class VideoDetailsRepository  {

    private val roomRefreshLiveData = w_2<RoomRefreshModel>()

    fun getVideoDetails(chUserId: String): LiveData<VideoDetailsModel> {
        // A fresh LiveData per call. It only receives a value inside the response.e() branch;
        // failures and other responses leave it empty.
        val detailsLiveData = w_2<VideoDetailsModel>()
        ApiClient.getApiService().getVideoDetails(chUserId)
            .R(object : d_2<VideoDetailsModel> {
                override fun onResponse(call: b_2<VideoDetailsModel>, response: t_2<VideoDetailsModel>) {
                    if (response.e())
                        detailsLiveData.l(response.a())
                }

                override fun onFailure(call: b_2<VideoDetailsModel>, t: Throwable) {
                }
            })
        return detailsLiveData
    }

}
