package app.remote

import app.api.ApiClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quaribex.video.livechat.model.ReportProfile.ReportResponseModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReportRepository {

    fun getReport(referralCode: String): LiveData<ReportResponseModel?> {
        // A new LiveData per call. Any response posts response.body() as is, which may be null. A
        // failure also posts null, so observers cannot tell the two cases apart.
        val liveData = MutableLiveData<ReportResponseModel?>()
        ApiClient.getApiService().applyReferralCode(referralCode)
            .enqueue(object : Callback<ReportResponseModel> {
                override fun onResponse(call: Call<ReportResponseModel>, response: Response<ReportResponseModel>) {
                    liveData.postValue(response.body())
                }

                override fun onFailure(call: Call<ReportResponseModel>, t: Throwable) {
                    liveData.postValue(null)

                }
            })
        return liveData
    }
}
