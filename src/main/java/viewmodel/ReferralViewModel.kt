package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ReportRepository
import com.quaribex.video.livechat.model.ReportProfile.ReportResponseModel

class ReferralViewModel : ViewModel() {

    private val reportRepository = ReportRepository()

    /** Applies the referral code; null when the request fails. */
    fun submitReferral(code: String): LiveData<ReportResponseModel?> {
        return reportRepository.getReport(code)
    }
}
