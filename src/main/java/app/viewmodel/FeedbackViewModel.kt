/*
 * Supplies two fixed lists of localized feedback tags, five positive and five negative, and sends
 * one feedback record to the server. Each option method builds a new list from string resources on
 * every call, always in the same order. submitFeedback wraps its four nullable arguments in a
 * FeedbackModel and enqueues the request through ApiClient. The caller gets no return value and no
 * callback about the outcome.
 */
package app.viewmodel

import android.content.res.Resources

import androidx.lifecycle.ViewModel

import app.api.ApiClient
import app.util.ApiCallback

import com.quaribex.common.models.StatusMessageModel
import com.quaribex.video.livechat.R
import com.quaribex.video.livechat.model.feedback.FeedbackModel

import retrofit2.Call
import retrofit2.Response

class FeedbackViewModel : ViewModel() {

    fun getPositiveFeedbackOptions(resources: Resources): List<String> {
        val positiveFeedbacks = mutableListOf<String>()
        positiveFeedbacks.add(resources.getString(R.string.great_conversation))
        positiveFeedbacks.add(resources.getString(R.string.very_pretty))
        positiveFeedbacks.add(resources.getString(R.string.super_talents))
        positiveFeedbacks.add(resources.getString(R.string.authentic))
        positiveFeedbacks.add(resources.getString(R.string.lovely))
        return positiveFeedbacks
    }

    fun getNegativeFeedbackOptions(resources: Resources): List<String> {
        val negativeFeedbacks = mutableListOf<String>()
        negativeFeedbacks.add(resources.getString(R.string.kept_asking_gifts))
        negativeFeedbacks.add(resources.getString(R.string.didnt_show_face))
        negativeFeedbacks.add(resources.getString(R.string.bad_language))
        negativeFeedbacks.add(resources.getString(R.string.different_person))
        negativeFeedbacks.add(resources.getString(R.string.not_on_screen))
        return negativeFeedbacks
    }

    fun submitFeedback(
        reason: String?,
        video_call_id: String?,
        isHelpful: Boolean?,
        selectedTag: List<String>?
    ) {
        val feedback = FeedbackModel(reason, video_call_id, isHelpful, selectedTag)
        // enqueue returns at once and the request runs asynchronously, so this method never blocks
        // the caller.
        ApiClient.getService().sendFeedback(feedback).enqueue(FeedbackCallback())
    }

    /**
     * This is a nested class, not an inner one, so the callback holds no reference to the view
     * model while the request is pending.
     */
    class FeedbackCallback : ApiCallback<StatusMessageModel>() {
        // The result of the feedback request is ignored.
        override fun onError(call: Call<StatusMessageModel>?, t: Throwable?) {
        }

        override fun onSuccess(call: Call<StatusMessageModel>?, response: Response<StatusMessageModel>?) {
        }
    }
}
