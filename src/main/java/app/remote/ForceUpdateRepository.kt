/*
 * Asks the API service whether a forced update applies, sending the stored "gaid" value, and
 * delivers the answer through LiveData. The repository is held as a single lazily created instance
 * reached through getInstance.
 */
package app.remote

import app.api.ApiClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quaribex.video.livechat.model.forceUpdate.ForceUpdateModel
import com.quaribex.video.livechat.provider.CHPreferenceManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForceUpdateRepository private constructor() {

    fun fetchForceUpdate():  LiveData<ForceUpdateModel> {
        // A new holder per call; it gets a value only for a successful (2xx) response, whose body
        // may still be null, while a failure or an error response leaves it without any value.
        val getForceUpdate = MutableLiveData<ForceUpdateModel>()
        val gaId = CHPreferenceManager.getNonDeletingInstance().getString("gaid")
        ApiClient.getApiService().checkForceUpdate(gaId).enqueue(object : Callback<ForceUpdateModel> {
            override fun onResponse(call: Call<ForceUpdateModel>, response: Response<ForceUpdateModel>) {
                if (response.isSuccessful){
                    getForceUpdate.postValue(response.body())
                }
            }
            override fun onFailure(call: Call<ForceUpdateModel>, t: Throwable) {
            }

        })
        return getForceUpdate
    }

    companion object {
        private var instance: ForceUpdateRepository? = null

        /** Returns the shared repository, creating it on first use. */
        fun getInstance(): ForceUpdateRepository? {
            if (instance == null) {
                if (instance == null) {
                    instance = ForceUpdateRepository()
                }
            }
            return instance
        }
    }
}
