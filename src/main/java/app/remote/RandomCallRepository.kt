package app.remote

import app.api.ApiClient
import androidx.lifecycle.w_2
import app.util.ApiCallback
import com.quaribex.video.livechat.model.Call.InitiateRandomCallModel
import com.quaribex.video.livechat.model.Call.RandomCallDetailModel
import nk.b_2
import nk.t_2

class RandomCallRepository {

    private val api = ApiClient.getApiService()

    /**
     * Public and shared by every getRandomCallDetail call; the method returns this same object.
     */
    val detailLiveData = w_2<RandomCallDetailModel?>()


    fun getRandomCallDetail(randomCallId: String): w_2<RandomCallDetailModel?> {


        api.getRandomCallDetail(randomCallId).R(object : ApiCallback<RandomCallDetailModel>() {

            override fun onSuccess(
                call: b_2<RandomCallDetailModel>?,
                response: t_2<RandomCallDetailModel>?
            ) {
                val detailModel = response?.a()
                // Null is posted for a missing body and for an error alike.
                if (detailModel!=null){
                    detailLiveData.l(detailModel)
                }else{
                    detailLiveData.l(null)
                }

            }
            override fun onError(call: b_2<RandomCallDetailModel>?, t: Throwable?) {
                detailLiveData.l(null)

            }
        })
        return detailLiveData

    }



    fun initiateRandomCall(videoCallType: Int): w_2<InitiateRandomCallModel> {

        // A new LiveData per call, unlike detailLiveData.
        val initiateRandomCall = w_2<InitiateRandomCallModel>()
        api.initiateRandomCall(videoCallType).R(object : ApiCallback<InitiateRandomCallModel>() {
            override fun onSuccess(
                call: b_2<InitiateRandomCallModel>?,
                response: t_2<InitiateRandomCallModel>?
            ) {
                val data = response?.a()
                if (data!=null){
                    initiateRandomCall.l(data)

                }else{
                    // A missing body and an error both post InitiateRandomCallModel(null, null,
                    // -1). Observers therefore get a non-null value and must check for this marker
                    // rather than for null.
                    initiateRandomCall.l(InitiateRandomCallModel(null,null,-1))

                }
            }
            override fun onError(call: b_2<InitiateRandomCallModel>?, t: Throwable?) {
                initiateRandomCall.l(InitiateRandomCallModel(null,null,-1))

            }
        })
        return initiateRandomCall
    }

}
