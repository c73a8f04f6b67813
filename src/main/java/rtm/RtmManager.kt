/*
 * Receives the callbacks of the Agora RTM client and its call manager (as this object) and of the
 * RTC engine (through rtcHandler), and forwards each through dispatch to every registered
 * listener. The callScreenOpen flag is kept current from CallStateEvent posts on the EventBus, and
 * it decides whether an incoming invitation also starts the call screen. A remote invitation's own
 * refusal is the one call-manager event here that is not forwarded.
 */
package rtm

import android.content.Context
import android.content.Intent
import events.CallStateEvent
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.RtmCallEventListener
import io.agora.rtm.RtmClientListener
import io.agora.rtm.RtmMessage
import java.util.concurrent.CopyOnWriteArraySet
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Hears the Agora RTM client, its call manager and the RTC engine, and passes every event on to the registered
 * [RtmEventListener]s. An invitation that arrives while no call screen is open opens the call screen for it.
 */
class RtmManager(private val context: Context) : RtmClientListener, RtmCallEventListener {

    companion object {
        /** [RtmEventListener.onEvent] number for a remote user's video turned off or on; data: uid (Int), muted (Boolean). */
        const val EVENT_REMOTE_VIDEO_MUTED = 6
        private const val CALL_ACTIVITY = "com.quaribex.video.livechat.activities.CallActivity"
    }

    /**
     * Adding a listener twice keeps one entry, so it hears each event once. Dispatch walks a
     * snapshot, so a listener that removes itself during an event does not disturb the loop.
     */
    private val listeners = CopyOnWriteArraySet<RtmEventListener>()
    /**
     * False until a call screen posts its opening event, so an invitation that arrives before then
     * starts the call screen.
     */
    private var callScreenOpen = false

    init {
        // Registering on construction lets onCallStateEvent keep callScreenOpen current from the
        // start.
        EventBus.getDefault().register(this)
    }

    fun addListener(listener: RtmEventListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: RtmEventListener) {
        listeners.remove(listener)
    }

    /**
     * Internal so that RtmClient can report the results of its own requests, such as a failed
     * login or a sent invitation, to the same listeners that get the engine's events.
     */
    internal fun dispatch(event: (RtmEventListener) -> Unit) {
        for (listener in listeners) event(listener)
    }

    /** Call screens post CallStateEvent(false) when they open and CallStateEvent(true) when they close. */
    @Subscribe
    fun onCallStateEvent(event: CallStateEvent) {
        // ended true means a call screen closed. CallStateEvent(false) sets the flag to true, and
        // CallStateEvent(true) sets it back to false.
        callScreenOpen = !event.ended
    }

    val rtcHandler = object : IRtcEngineEventHandler() {
        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) =
            dispatch { it.onJoinChannelSuccess(channel, uid, elapsed) }

        override fun onUserOffline(uid: Int, reason: Int) = dispatch { it.onUserOffline(uid, reason) }

        override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) =
            dispatch { it.onMediaStatus(uid, state, reason, elapsed) }

        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) =
            dispatch { it.onFirstRemoteVideoDecoded(uid, width, height, elapsed) }

        // Video muting has no listener method of its own, so it goes out as a numbered event
        // carrying uid and then muted: uid 42 turning its video off becomes onEvent(6, 42, true).
        override fun onUserMuteVideo(uid: Int, muted: Boolean) =
            dispatch { it.onEvent(EVENT_REMOTE_VIDEO_MUTED, uid, muted) }
    }

    override fun onConnectionStateChanged(state: Int, reason: Int) =
        dispatch { it.onConnectionStateChanged(state, reason) }

    override fun onMessageReceived(message: RtmMessage?, peerId: String?) =
        dispatch { it.onMessageReceived(message, peerId) }

    override fun onLocalInvitationReceivedByPeer(localInvitation: LocalInvitation?) =
        dispatch { it.onLocalInvitationReceivedByPeer(localInvitation) }

    override fun onLocalInvitationAccepted(localInvitation: LocalInvitation?, response: String?) =
        dispatch { it.onLocalInvitationAccepted(localInvitation, response) }

    override fun onLocalInvitationRefused(localInvitation: LocalInvitation?, response: String?) =
        dispatch { it.onLocalInvitationRefused(localInvitation, response) }

    override fun onLocalInvitationCanceled(localInvitation: LocalInvitation?) =
        dispatch { it.onLocalInvitationCanceled(localInvitation) }

    /**
     * The error code is dropped; listeners receive only the invitation.
     */
    override fun onLocalInvitationFailure(localInvitation: LocalInvitation?, errorCode: Int) =
        dispatch { it.onLocalInvitationFailure(localInvitation) }

    override fun onRemoteInvitationReceived(remoteInvitation: RemoteInvitation) {
        dispatch { it.onRemoteInvitationReceived(remoteInvitation) }
        // Listeners hear the invitation first; the flag only decides whether a new call screen is
        // started for it.
        if (callScreenOpen) return
        // NEW_TASK is required because context need not be an Activity. The extras give the call
        // screen the caller, the channel, an incoming direction and the invitation's content.
        context.startActivity(
            Intent().setClassName(context, CALL_ACTIVITY)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("PEER_USER_ID", remoteInvitation.callerId)
                .putExtra("CHANNEL_NAME", remoteInvitation.channelId)
                .putExtra("IS_OUTGOING", false)
                .putExtra("CALL_META_DATA", remoteInvitation.content)
        )
    }

    override fun onRemoteInvitationAccepted(remoteInvitation: RemoteInvitation?) =
        dispatch { it.onRemoteInvitationAccepted(remoteInvitation) }

    /** Nothing listens for its own refusals: the caller hears of them as onLocalInvitationRefused. */
    override fun onRemoteInvitationRefused(remoteInvitation: RemoteInvitation?) {}

    override fun onRemoteInvitationCanceled(remoteInvitation: RemoteInvitation?) =
        dispatch { it.onRemoteInvitationCanceled(remoteInvitation) }

    /**
     * As with local failures, the error code is not passed on.
     */
    override fun onRemoteInvitationFailure(remoteInvitation: RemoteInvitation?, errorCode: Int) =
        dispatch { it.onRemoteInvitationFailure(remoteInvitation) }
}
