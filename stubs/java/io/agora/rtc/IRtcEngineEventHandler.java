// Stand-in for io.agora.rtc.IRtcEngineEventHandler of the Agora RTC 3.x SDK (the served 3.4.0 needs native libraries):
// only the callbacks the stand-in RtcEngine reports.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public static class LastmileProbeResult {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }
}
