// Stand-in for io.agora.rtm.LocalInvitation of the Agora RTM 1.x SDK (not served): a call invitation this client sends.
package io.agora.rtm;

/**
 * Unlike the SDK's invitation, this one keeps no state and has no getState.
 */
public class LocalInvitation {
    private final String calleeId;
    private String content;
    private String channelId;
    private String response;
    RemoteInvitation remote;
    RtmCallManager sender;

    LocalInvitation(String calleeId) {
        this.calleeId = calleeId;
    }

    public String getCalleeId() {
        return calleeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getResponse() {
        return response;
    }

    void setResponse(String response) {
        this.response = response;
    }
}
