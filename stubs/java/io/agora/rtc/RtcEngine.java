// Stand-in for io.agora.rtc.RtcEngine of the Agora RTC 3.x SDK (the served 3.4.0 needs native libraries): engines of
// this process meet in named channels and report each other's joins, video and leaves; no audio or video flows.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtcEngine {
    private static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    private static final int CLIENT_ROLE_AUDIENCE = 2;
    private static final Map<String, List<RtcEngine>> channels = new HashMap<>();
    private static int lastUid = 0;

    private final IRtcEngineEventHandler handler;
    private int channelProfile = 0;
    private int clientRole = 1;
    private boolean videoEnabled;
    private boolean videoMuted;
    private VideoEncoderConfiguration.VideoDimensions dimensions = VideoEncoderConfiguration.VD_640x360;
    private String channel;
    private int uid;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("invalid app id");
        }
        return new RtcEngine(handler);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /** The profile cannot change while in a channel. */
    public int setChannelProfile(int profile) {
        if (channel != null) {
            return -1;
        }
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        dimensions = config.dimensions;
        return 0;
    }

    /**
     * The canvas is ignored here, so nothing is drawn, whereas the SDK renders the local camera
     * into the canvas view; setupRemoteVideo likewise draws no remote video.
     */
    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    /**
     * Speakerphone, local audio mute and camera switch only return 0 in this stub; the SDK would
     * reroute audio, stop sending the microphone and swap cameras.
     */
    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    /** Everyone in a communication channel is seen by the others; in a live channel only the hosts. */
    private boolean isSeen() {
        return channelProfile != CHANNEL_PROFILE_LIVE_BROADCASTING || clientRole != CLIENT_ROLE_AUDIENCE;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        List<RtcEngine> others;
        synchronized (channels) {
            if (channel != null) {
                return -17;
            }
            channel = channelName;
            uid = optionalUid != 0 ? optionalUid : ++lastUid;
            List<RtcEngine> members = channels.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                channels.put(channelName, members);
            }
            others = new ArrayList<>(members);
            members.add(this);
        }
        // These callbacks run on the calling thread before joinChannel returns, whereas the SDK
        // reports them later from its own callback thread.
        handler.onJoinChannelSuccess(channelName, uid, 0);
        for (RtcEngine other : others) {
            if (other.isSeen()) {
                other.announceTo(this);
            }
            if (isSeen()) {
                announceTo(other);
            }
        }
        return 0;
    }

    private void announceTo(RtcEngine viewer) {
        viewer.handler.onUserJoined(uid, 0);
        if (videoEnabled && !videoMuted) {
            // state 1 = starting
            viewer.handler.onRemoteVideoStateChanged(uid, 1, 0, 0);
            viewer.handler.onFirstRemoteVideoDecoded(uid, dimensions.width, dimensions.height, 0);
        }
    }

    public int muteLocalVideoStream(boolean muted) {
        videoMuted = muted;
        for (RtcEngine other : othersInChannel()) {
            if (isSeen()) {
                other.handler.onUserMuteVideo(uid, muted);
            }
        }
        return 0;
    }

    public int leaveChannel() {
        List<RtcEngine> others = othersInChannel();
        synchronized (channels) {
            if (channel == null) {
                return 0;
            }
            channels.get(channel).remove(this);
            if (channels.get(channel).isEmpty()) {
                channels.remove(channel);
            }
            channel = null;
        }
        for (RtcEngine other : others) {
            if (isSeen()) {
                // reason 0 = the user quit
                other.handler.onUserOffline(uid, 0);
            }
        }
        return 0;
    }

    private List<RtcEngine> othersInChannel() {
        synchronized (channels) {
            List<RtcEngine> others = new ArrayList<>();
            if (channel != null) {
                others.addAll(channels.get(channel));
                others.remove(this);
            }
            return others;
        }
    }
}
