/*
 * Receives call-signalling events from the RTM manager while the service runs and acts on only a
 * few of them. Incoming invitations are logged to analytics and stored in the shared call state,
 * cancelled ones are cleared from it, sent invitations are logged, and refusals show the parsed
 * reason as a toast. The service attaches itself as a listener in onCreate and detaches in
 * onDestroy. In between, a CallListenerEvent posted on EventBus can detach or reattach it. All
 * other callbacks are empty.
 */
package com.quaribex.video.livechat.service

import rtm.RtmEventListener
import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.utility.AnalyticsTracker
import app.utility.ToastUtil
import app.call.CallServiceLocator
import events.CallListenerEvent
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtm.ErrorInfo
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.RtmMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import utility.CallDataParser

/**
 * Implementing RtmEventListener directly lets this same instance be the object added to and
 * removed from the RTM manager.
 */
class CallEventListenerService : Service(), RtmEventListener {

    override fun onUserStatusChanged(userId: String?, isOnline: Boolean) {

    }

    override fun onTokenPrivilegeWillExpire(token: String?) {

    }

    override fun onRemoteInvitationReceived(invitation: RemoteInvitation) {
        // Logged with the caller as partner and isLocalInvitation false. The invitation content is
        // passed as the call id.
        AnalyticsTracker.trackInvitation(
                context = application,
                partnerId = invitation.callerId,
                callId = invitation.content,
                channelName = invitation.channelId,
                isLocalInvitation = false
        )
        // Keep the pending invitation so it can be accepted later
        CallServiceLocator.getCallState(application)?.remoteInvitation = invitation

    }

    override fun onRemoteInvitationAccepted(invitation: RemoteInvitation?) {

    }

    override fun onRemoteInvitationCanceled(invitation: RemoteInvitation?) {
        // Drops the invitation stored when it was received, so the call state no longer holds
        // a cancelled call.
        CallServiceLocator.getCallState(application)?.remoteInvitation = null
    }

    override fun onLocalInvitationReceivedByPeer(invitation: LocalInvitation) {

    }

    override fun onConnectionStateChanged(state: Int, reason: Int) {

    }

    override fun onLocalInvitationAccepted(invitation: LocalInvitation?, response: String?) {

    }

    override fun onLocalInvitationRefused(invitation: LocalInvitation?, response:String?) {
        // When parseRefuseMessage returns null, no toast is shown; otherwise the parsed message is
        // shown.
        CallDataParser.parseRefuseMessage(response)?.let{
            ToastUtil.showToast(it.message)
        }
    }

    override fun onLocalInvitationCanceled(invitation: LocalInvitation?) {

    }

    override fun onLocalInvitationSent(invitation: LocalInvitation) {
        // Same call as on receipt, but from the sending side: the callee is the partner and
        // isLocalInvitation is true.
        AnalyticsTracker.trackInvitation(
                context = application,
                partnerId = invitation.calleeId,
                callId = invitation.content,
                channelName = invitation.channelId,
                isLocalInvitation = true
        )
    }

    override fun onNetworkTypeChanged(type: Int) {

    }

    override fun onMessageReceived(message: RtmMessage?, peerId: String?) {

    }

    override fun onLastmileProbeResult(result: IRtcEngineEventHandler.LastmileProbeResult?) {

    }

    override fun onDataReceived(uid: Int, streamId: Int, size: Int, timestamp: Int) {

    }

    override
    fun onEventData(cmd: Int, vararg data: Any?) {

    }



    override fun onMediaStatus(uid: Int, state: Int, reason: Int, elapsed: Int) {

    }

    override fun onPeerMessageStatus(peerId: String?, status: Int, code: Int) {

    }

    override fun onErrorOccurred(userId: String?, errorInfo: ErrorInfo?) {

    }


    /**
     * If the locator returns no manager, the safe call skips registration without error, and the
     * service stays detached until a later start.
     */
    private fun startListening() {
        CallServiceLocator.getRtmManager(application)?.addListener(this)
    }

    /**
     * Like startListening, this does nothing when the locator returns no manager.
     */
    private fun stopListening() {
        CallServiceLocator.getRtmManager(application)?.removeListener(this)
    }

    /**
     * EventBus invokes this for each posted CallListenerEvent while the service is registered.
     * shouldStart true attaches the listener and false detaches it.
     */
    @Subscribe
    fun registerCallListener(callListenerEvent: CallListenerEvent) {
        if (callListenerEvent.shouldStart()) {
            startListening()
        } else {
            stopListening()
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Attaching before EventBus registration means events flow even if no CallListenerEvent is
        // ever posted.
        startListening()

        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here keeps the RTM manager from holding and calling back into a destroyed
        // service.
        stopListening()
        // Pairs with the register in onCreate, so EventBus stops delivering events to this
        // instance.
        EventBus.getDefault().unregister(this)
    }

    /**
     * No binder is returned, so the service works only when started, not bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
