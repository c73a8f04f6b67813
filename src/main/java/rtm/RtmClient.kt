package rtm

import android.content.Context
import android.view.SurfaceView
import app.call.CallServiceLocator
import events.RtmRegisteredEvent
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration
import io.agora.rtc.video.VideoEncoderConfiguration.FRAME_RATE
import io.agora.rtc.video.VideoEncoderConfiguration.ORIENTATION_MODE
import io.agora.rtm.ErrorInfo
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmCallManager
import org.greenrobot.eventbus.EventBus

/**
 * The app's call engine: the Agora RTM client (login, peer messages, call invitations) and the Agora RTC engine (the
 * channel of a call or of a profile's live preview). Both are made on first use after the Agora app id is known; their
 * events reach the screens and services through [manager].
 *
 * The last two Ints of the RTC methods are Agora's channel profile (0 communication, 1 live) and client role
 * (1 host, 2 audience, negative for none).
 */
class RtmClient(private val context: Context) {

    val manager = RtmManager(context)
    private var rtm: io.agora.rtm.RtmClient? = null
    private var engine: RtcEngine? = null
    private var userId: String? = null
    private var channelName: String? = null
    private var localInvitation: LocalInvitation? = null

    /** Makes the RTC engine once the Agora app id is known. */
    fun start() {
        val appId = CallServiceLocator.getAppId()
        if (engine == null && !appId.isNullOrEmpty()) engine = RtcEngine.create(context, appId, manager.rtcHandler)
    }

    /** Makes the RTM client (signalling) once the Agora app id is known. */
    fun connect() {
        val appId = CallServiceLocator.getAppId()
        if (rtm != null || appId.isNullOrEmpty()) return
        rtm = io.agora.rtm.RtmClient.createInstance(context, appId, manager)
        rtm?.rtmCallManager?.setEventListener(manager)
    }

    /** Logs in to RTM as [uid] so that calls and messages reach this user; posts [RtmRegisteredEvent] with the outcome. */
    fun login(uid: String) {
        connect()
        val client = rtm ?: return registered(false)
        if (uid == userId) return registered(true)
        if (userId != null) client.logout(null)
        userId = null
        client.login(null, uid, object : ResultCallback<Void?> {
            override fun onSuccess(responseInfo: Void?) {
                userId = uid
                registered(true)
            }

            override fun onFailure(errorInfo: ErrorInfo) {
                manager.dispatch { it.onLoginFailure(errorInfo.errorCode) }
                registered(false)
            }
        })
    }

    private fun registered(success: Boolean) = EventBus.getDefault().post(RtmRegisteredEvent(success))

    fun logout() {
        leaveChannel(channelName)
        rtm?.logout(null)
        userId = null
    }

    fun sendPeerMessage(peerId: String?, text: String?) {
        val client = rtm ?: return
        client.sendMessageToPeer(peerId, client.createMessage(text), null)
    }

    private fun callManager(): RtmCallManager? {
        connect()
        return rtm?.rtmCallManager
    }

    /** Invites [calleeId] to a call in [channelId]; [content] is the call's CallMetaModel JSON, which the callee's call screen reads. */
    fun sendInvitation(calleeId: String?, channelId: String?, content: String?) {
        val callManager = callManager() ?: return
        val invitation = callManager.createLocalInvitation(calleeId)
        invitation.channelId = channelId
        invitation.content = content
        localInvitation = invitation
        callManager.sendLocalInvitation(invitation, object : ResultCallback<Void?> {
            override fun onSuccess(responseInfo: Void?) = manager.dispatch { it.onLocalInvitationSent(invitation) }

            override fun onFailure(errorInfo: ErrorInfo) = manager.dispatch { it.onLocalInvitationFailure(invitation) }
        })
    }

    fun acceptInvitation(invitation: RemoteInvitation?) {
        invitation ?: return
        callManager()?.acceptRemoteInvitation(invitation, null)
    }

    /**
     * A received invitation that will not be taken is refused with the response set on it. Null instead withdraws this
     * user's own invitation while it is unanswered.
     */
    fun refuseOrCancelInvitation(invitation: RemoteInvitation?) {
        if (invitation != null) {
            callManager()?.refuseRemoteInvitation(invitation, null)
        } else {
            localInvitation?.let { callManager()?.cancelLocalInvitation(it, null) }
            localInvitation = null
        }
    }

    fun getRtcEngine(): RtcEngine? {
        start()
        return engine
    }

    private fun applyProfile(rtcEngine: RtcEngine, profile: Int, role: Int) {
        rtcEngine.setChannelProfile(profile)
        if (role > 0) rtcEngine.setClientRole(role)
    }

    fun setVideoEncoderConfiguration(
        dimensions: VideoEncoderConfiguration.VideoDimensions,
        frameRate: FRAME_RATE?,
        orientation: ORIENTATION_MODE?,
        profile: Int,
        role: Int
    ) {
        val rtcEngine = getRtcEngine() ?: return
        applyProfile(rtcEngine, profile, role)
        rtcEngine.setVideoEncoderConfiguration(
            VideoEncoderConfiguration(
                dimensions,
                frameRate ?: FRAME_RATE.FRAME_RATE_FPS_15,
                VideoEncoderConfiguration.STANDARD_BITRATE,
                orientation ?: ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE
            )
        )
    }

    fun setupLocalVideo(enable: Boolean, view: SurfaceView, uid: Int, profile: Int, role: Int) {
        val rtcEngine = getRtcEngine() ?: return
        applyProfile(rtcEngine, profile, role)
        if (enable) rtcEngine.enableVideo()
        rtcEngine.setupLocalVideo(VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid))
    }

    /** Joins [channel], first leaving the one the engine is in (a profile's live preview may still hold it). */
    fun joinChannel(token: String?, channel: String?, uid: Int, profile: Int, role: Int) {
        val rtcEngine = getRtcEngine() ?: return
        rtcEngine.leaveChannel()
        applyProfile(rtcEngine, profile, role)
        channelName = channel
        rtcEngine.joinChannel(token, channel, "", uid)
    }

    /** Leaves [channel] only if the engine is in it, so a screen that closes never ends another screen's call. */
    fun leaveChannel(channel: String?) {
        if (channel != channelName) return
        channelName = null
        engine?.leaveChannel()
    }
}
