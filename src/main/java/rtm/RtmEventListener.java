package rtm;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmMessage;

/**
 * Call signalling (RTM) and channel (RTC) events, fanned out by {@link RtmManager} to the call screens and
 * CallEventListenerService. Every method has an empty default, so a listener overrides only what it needs; the
 * methods with no caller in RtmManager are events the engines never report here.
 */
public interface RtmEventListener {

    default void onConnectionStateChanged(int state, int reason) {}

    default void onLoginFailure(int errorCode) {}

    default void onMessageReceived(RtmMessage message, String peerId) {}

    default void onLocalInvitationSent(LocalInvitation invitation) {}

    default void onLocalInvitationReceivedByPeer(LocalInvitation invitation) {}

    default void onLocalInvitationAccepted(LocalInvitation invitation, String response) {}

    default void onLocalInvitationRefused(LocalInvitation invitation, String response) {}

    default void onLocalInvitationCanceled(LocalInvitation invitation) {}

    default void onLocalInvitationFailure(LocalInvitation invitation) {}

    default void onRemoteInvitationReceived(RemoteInvitation invitation) {}

    default void onRemoteInvitationAccepted(RemoteInvitation invitation) {}

    default void onRemoteInvitationCanceled(RemoteInvitation invitation) {}

    default void onRemoteInvitationFailure(RemoteInvitation invitation) {}

    default void onJoinChannelSuccess(String channel, int uid, int elapsed) {}

    default void onUserOffline(int uid, int reason) {}

    /** Remote video state of a user in the channel: 1 = starting. */
    default void onMediaStatus(int uid, int state, int reason, int elapsed) {}

    default void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {}

    /** Other channel events by number: {@link RtmManager#EVENT_REMOTE_VIDEO_MUTED} with (uid, muted). */
    default void onEvent(int eventType, Object... data) {}

    default void onPeerOnlineStatus(String peerId, boolean online) {}

    default void onUserStatusChanged(String userId, boolean isOnline) {}

    default void onTokenPrivilegeWillExpire(String token) {}

    default void onNetworkTypeChanged(int type) {}

    default void onPeerMessageStatus(String peerId, int status, int code) {}

    default void onRequestFailed(String requestId, ErrorInfo errorInfo) {}

    default void onErrorOccurred(String userId, ErrorInfo errorInfo) {}

    default void onVideoSizeChanged(int uid, int width, int height, int rotation) {}

    default void onDataReceived(int uid, int streamId, int size, int timestamp) {}

    default void onLastmileProbeResult(IRtcEngineEventHandler.LastmileProbeResult result) {}

    default void onEventData(int cmd, Object... data) {}
}
