/*
 * Tells the backend that a video call ended and asks it for the call's status. The end notice is
 * sent and forgotten, while the status request reports through one LiveData shared by all status
 * requests on the instance.
 */
package app.remote

import app.api.ApiClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.ApiCallback
import com.quaribex.common.models.StatusMessageModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import okhttp3.ResponseBody

class VideoCallRepository {

    /**
     * Only ever set to true; a status other than 1 or 2, a missing body, or any other error posts
     * nothing, so the holder keeps its last value.
     */
    private val statusLiveData = MutableLiveData<Boolean>()

    fun notifyCallEnded(videoCallingId: String) {
        ApiClient.getApiService().endVideoCall(videoCallingId)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                }
            })
    }

    /**
     * Requests the status of the given call. The returned LiveData is set to true when the
     * status is 1 or 2, or when the request fails with a cause whose message is "500" or "502".
     */
    fun pollCallStatus(videoCallingId: String, durationSec: Long, intervalSec: Long, maxRetry: Int): LiveData<Boolean> {
        // The duration, interval and retry count are passed straight to the service call; this
        // method sends one request and does no looping itself.
        ApiClient.getApiService().getVideoCallStatus(videoCallingId, durationSec, intervalSec, maxRetry)
            .enqueue(object : ApiCallback<StatusMessageModel>() {
                override fun onSuccess(call: Call<StatusMessageModel>?, response: Response<StatusMessageModel>?) {
                    val body = response?.body()
                    if (body != null && (body.getStatus() == 1 || body.getStatus() == 2)) {
                        statusLiveData.postValue(true)
                    }
                }

                override fun onError(call: Call<StatusMessageModel>?, t: Throwable?) {
                    when (t?.cause?.message) {
                        "500", "502" -> {
                            statusLiveData.postValue(true)
                        }
                    }
                }
            })
        return statusLiveData
    }
}
