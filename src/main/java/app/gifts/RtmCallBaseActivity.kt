/*
 * Keeps the activity registered as a listener with the RTM manager from CallServiceLocator between
 * onCreate and onDestroy. It also gives call screens helpers to send a peer message and to clear
 * the stored remote invitation. Every listener callback has an empty body, so a subclass handles
 * only the events it overrides. When the locator returns no manager or client, registering,
 * unregistering and sending do nothing.
 */
package app.gifts

import rtm.RtmEventListener
import android.os.Bundle
import app.call.CallServiceLocator
import com.quaribex.video.livechat.activities.BaseActivity
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtm.ErrorInfo
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.RtmMessage

/**
 * RTM Call Base Activity
 *
 * Base activity for RTM-based call screens
 */
open class RtmCallBaseActivity : BaseActivity(), RtmEventListener {

    protected fun registerRtmListener() {
        CallServiceLocator.getRtmManager(application)?.addListener(this)
    }

    /**
     * Open, so a subclass can change how messages are sent; peerId and text are passed on as
     * given, even when null.
     */
    open fun sendRtmMessage(peerId: String?, text: String?) {
        CallServiceLocator.getRtmClient(application)?.sendPeerMessage(peerId, text)
    }

    protected fun unregisterRtmListener() {
        CallServiceLocator.getRtmManager(application)?.removeListener(this)
    }

    protected fun clearCallState() {
        // Only the remote invitation in the shared call state is cleared; the rest of that state
        // is left as it is.
        CallServiceLocator.getCallState(application).remoteInvitation = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration follows super.onCreate, and removal in onDestroy follows super.onDestroy,
        // so events can reach the activity for its whole created lifetime.
        registerRtmListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterRtmListener()
    }

    // Default empty implementations - override in subclasses as needed

    override fun onPeerOnlineStatus(peerId: String?, online: Boolean) {}
    override fun onTokenPrivilegeWillExpire(token: String?) {}
    override fun onRemoteInvitationReceived(invitation: RemoteInvitation?) {}
    override fun onUserOffline(uid: Int, reason: Int) {}
    override fun onLocalInvitationReceivedByPeer(localInvitation: LocalInvitation?) {}
    override fun onLastmileProbeResult(result: IRtcEngineEventHandler.LastmileProbeResult?) {}
    override fun onRemoteInvitationFailure(invitation: RemoteInvitation?) {}
    override fun onLoginFailure(errorCode: Int) {}
    override fun onLocalInvitationFailure(localInvitation: LocalInvitation?) {}
    override fun onLocalInvitationAccepted(localInvitation: LocalInvitation?, response: String?) {}
    override fun onLocalInvitationCanceled(localInvitation: LocalInvitation?) {}
    override fun onLocalInvitationRefused(localInvitation: LocalInvitation?, response: String?) {}
    override fun onMessageReceived(message: RtmMessage?, peerId: String?) {}
    override fun onRemoteInvitationCanceled(invitation: RemoteInvitation?) {}
    override fun onEvent(eventType: Int, vararg data: Any?) {}
    override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {}
    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {}
    override fun onRequestFailed(requestId: String?, errorInfo: ErrorInfo?) {}
    override fun onVideoSizeChanged(uid: Int, width: Int, height: Int, rotation: Int) {}
}
