/*
 * Fetches details of a random call and starts new random calls through one API service held for
 * the instance's lifetime. Details go to a public LiveData shared by all calls on the instance,
 * while each initiate request gets its own holder. Failures and missing bodies are turned into
 * posted values rather than left silent.
 */
package app.remote

import app.api.ApiClient
import androidx.lifecycle.MutableLiveData
import app.util.ApiCallback
import com.quaribex.video.livechat.model.Call.InitiateRandomCallModel
import com.quaribex.video.livechat.model.Call.RandomCallDetailModel
import retrofit2.Call
import retrofit2.Response

class RandomCallRepository {

    private val api = ApiClient.getApiService()

    /**
     * Public and mutable, so outside code can observe or set it; it holds null when the body is
     * missing or the request fails.
     */
    val detailLiveData = MutableLiveData<RandomCallDetailModel?>()


    fun getRandomCallDetail(randomCallId: String): MutableLiveData<RandomCallDetailModel?> {


        api.getRandomCallDetail(randomCallId).enqueue(object : ApiCallback<RandomCallDetailModel>() {

            override fun onSuccess(
                call: Call<RandomCallDetailModel>?,
                response: Response<RandomCallDetailModel>?
            ) {
                val detailModel = response?.body()
                if (detailModel!=null){
                    detailLiveData.postValue(detailModel)
                }else{
                    detailLiveData.postValue(null)
                }

            }
            override fun onError(call: Call<RandomCallDetailModel>?, t: Throwable?) {
                detailLiveData.postValue(null)

            }
        })
        return detailLiveData

    }



    fun initiateRandomCall(videoCallType: Int): MutableLiveData<InitiateRandomCallModel> {

        val initiateRandomCall = MutableLiveData<InitiateRandomCallModel>()
        api.initiateRandomCall(videoCallType).enqueue(object : ApiCallback<InitiateRandomCallModel>() {
            override fun onSuccess(
                call: Call<InitiateRandomCallModel>?,
                response: Response<InitiateRandomCallModel>?
            ) {
                val data = response?.body()
                if (data!=null){
                    initiateRandomCall.postValue(data)

                }else{
                    // A missing body or an error posts a placeholder with null fields and -1 as
                    // its last argument, so observers get a non-null model to check instead of
                    // null.
                    initiateRandomCall.postValue(InitiateRandomCallModel(null,null,-1))

                }
            }
            override fun onError(call: Call<InitiateRandomCallModel>?, t: Throwable?) {
                initiateRandomCall.postValue(InitiateRandomCallModel(null,null,-1))

            }
        })
        return initiateRandomCall
    }

}
