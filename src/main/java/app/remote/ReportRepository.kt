package app.remote

import app.api.ApiClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.w_2
import com.quaribex.video.livechat.model.ReportProfile.ReportResponseModel
import nk.b_2
import nk.d_2
import nk.t_2

class ReportRepository {

    fun getReport(referralCode: String): LiveData<ReportResponseModel?> {
        // A new LiveData per call. Any response posts response.a() as is, which may be null. A
        // failure also posts null, so observers cannot tell the two cases apart.
        val liveData = w_2<ReportResponseModel?>()
        ApiClient.getApiService().applyReferralCode(referralCode)
            .R(object : d_2<ReportResponseModel> {
                override fun onResponse(call: b_2<ReportResponseModel>, response: t_2<ReportResponseModel>) {
                    liveData.l(response.a())
                }

                override fun onFailure(call: b_2<ReportResponseModel>, t: Throwable) {
                    liveData.l(null)

                }
            })
        return liveData
    }
}
