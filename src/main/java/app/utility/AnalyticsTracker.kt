/*
 * Logs one Firebase Analytics event per call invitation: call_invitation_sent when local,
 * call_invitation_received otherwise, with the partner, call and channel ids as string parameters,
 * null ones included.
 */
package app.utility

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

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
}
