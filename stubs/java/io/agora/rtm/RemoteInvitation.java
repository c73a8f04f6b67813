// Stand-in for io.agora.rtm.RemoteInvitation of the Agora RTM 1.x SDK (not served): a call invitation received from a peer.
package io.agora.rtm;

/**
 * Unlike the SDK's invitation, this one keeps no state and has no getState.
 */
public class RemoteInvitation {
    private final String callerId;
    private final String content;
    private final String channelId;
    private String response;
    final LocalInvitation local;
    final RtmCallManager receiver;
    boolean answered;

    RemoteInvitation(String callerId, LocalInvitation local, RtmCallManager receiver) {
        this.callerId = callerId;
        this.content = local.getContent();
        this.channelId = local.getChannelId();
        this.local = local;
        this.receiver = receiver;
    }

    public String getCallerId() {
        return callerId;
    }

    public String getContent() {
        return content;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
