/*
 * Fetches another user's video details and reacts to the status they carry. fetchVideoDetails
 * returns the repository's LiveData. The caller passes each result to onVideoStatusChanged, which
 * stores the model and then either posts a coin balance, marks the call declined or starts an
 * outgoing call through AppUtils. setCallerId must be called before that last case, because the
 * stored caller id goes into the outgoing call.
 */
package app.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

import app.remote.VideoDetailsRepository
import app.utility.AppUtils

import com.quaribex.video.livechat.model.Call.VideoDetailsModel
import com.quaribex.video.livechat.provider.CHPreferenceManager

class VideoDetailsViewModel : ViewModel() {
    private var videoDetails: VideoDetailsModel? = null

    private val videoDetailsRepository: VideoDetailsRepository = VideoDetailsRepository()
    private val balance: MutableLiveData<Int> = MutableLiveData<Int>()
    private val declined: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    private val message: MutableLiveData<String> = MutableLiveData<String>()
    private var callerId: String? = null
    private var hasRequested: Boolean? = false

    fun fetchVideoDetails(chUserId: String): LiveData<VideoDetailsModel> {
        return videoDetailsRepository.getVideoDetails(chUserId)
    }

    /**
     * Keeps the latest model. Status 1 publishes the stored coin count, 2 marks the call declined,
     * and any other value starts the outgoing call.
     */
    fun onVideoStatusChanged(context: Context, videoDetailsModel: VideoDetailsModel) {
        this.videoDetails = videoDetailsModel
        when (videoDetailsModel.status) {
            1 -> {
                // The balance comes from CHPreferenceManager's shared instance, not from the
                // model.
                balance.postValue(CHPreferenceManager.getInstance().coinCount)
            }

            2 -> {
                declined.postValue(true)
            }

            else -> {
                // The model's fields go in fixed order, together with the last caller id stored by
                // setCallerId, which is null if it was never set.
                AppUtils.startOutgoingCall(
                    videoDetailsModel.receiverUid,
                    videoDetailsModel.video_call_id,
                    callerId,
                    videoDetailsModel.name,
                    videoDetailsModel.img,
                    videoDetailsModel.channelId,
                    videoDetailsModel.myToken,
                    videoDetailsModel.otherUserToken
                )
            }
        }
    }

    fun setCallerId(userId: String?) {
        this.callerId = userId
    }
}
