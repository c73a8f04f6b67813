package app.remote

import app.api.ApiClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.w_2
import com.quaribex.video.livechat.model.forceUpdate.ForceUpdateModel
import com.quaribex.video.livechat.provider.CHPreferenceManager
import nk.b_2
import nk.d_2
import nk.t_2

/**
 * Private constructor, so instances come only from getInstance.
 */
class ForceUpdateRepository private constructor() {

    fun fetchForceUpdate():  LiveData<ForceUpdateModel> {
        // A new LiveData per call. The failure callback is empty, so a failed request leaves it
        // without a value and observers hear nothing.
        val getForceUpdate = w_2<ForceUpdateModel>()
        val gaId = CHPreferenceManager.getNonDeletingInstance().getString("gaid")
        ApiClient.getApiService().checkForceUpdate(gaId).R(object : d_2<ForceUpdateModel> {
            override fun onResponse(call: b_2<ForceUpdateModel>, response: t_2<ForceUpdateModel>) {
                if (response.e()){
                    getForceUpdate.l(response.a())
                }
            }
            override fun onFailure(call: b_2<ForceUpdateModel>, t: Throwable) {
            }

        })
        return getForceUpdate
    }

    companion object {
        private var instance: ForceUpdateRepository? = null

        /** Returns the shared repository, creating it on first use. */
        fun getInstance(): ForceUpdateRepository? {
            // Created on the first call and reused by every later call.
            if (instance == null) {
                if (instance == null) {
                    instance = ForceUpdateRepository()
                }
            }
            return instance
        }
    }
}
