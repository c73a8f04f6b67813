// Stand-in for io.agora.rtm.RtmClientListener of the Agora RTM 1.x SDK (not served): the callbacks the stand-in reports.
package io.agora.rtm;

public interface RtmClientListener {
    void onConnectionStateChanged(int state, int reason);

    void onMessageReceived(RtmMessage message, String peerId);
}
