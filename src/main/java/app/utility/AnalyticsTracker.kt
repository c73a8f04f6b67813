package app.utility

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.quaribex.video.livechat.model.Call.CallRefuseMessageModel
import utility.CallDataParser

/** Analytics of call invitations. */
object AnalyticsTracker {

    fun trackInvitation(
        context: Context,
        partnerId: String?,
        callId: String?,
        channelName: String?,
        isLocalInvitation: Boolean
    ) {
        val params = Bundle()
        params.putString("partner_id", partnerId)
        params.putString("call_id", callId)
        params.putString("channel_name", channelName)
        FirebaseAnalytics.getInstance(context)
            .logEvent(if (isLocalInvitation) "call_invitation_sent" else "call_invitation_received", params)
    }

    fun parseRefuseMessage(response: String?): CallRefuseMessageModel? = CallDataParser.parseRefuseMessage(response)
}
