// Stand-in for io.agora.rtm.RtmMessage of the Agora RTM 1.x SDK (not served): a text peer message.
package io.agora.rtm;

public class RtmMessage {
    private String text;

    RtmMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
