// Stand-in for io.agora.rtm.RtmCallManager of the Agora RTM 1.x SDK (not served): call invitations between the clients
// of this process; the caller and the callee each hear of every step through their RtmCallEventListener.
package io.agora.rtm;

public class RtmCallManager {
    private final RtmClient client;
    private RtmCallEventListener listener;

    RtmCallManager(RtmClient client) {
        this.client = client;
    }

    public void setEventListener(RtmCallEventListener listener) {
        this.listener = listener;
    }

    public LocalInvitation createLocalInvitation(String calleeId) {
        return new LocalInvitation(calleeId);
    }

    /** A callee who is not logged in makes the invitation fail once it is sent. */
    public void sendLocalInvitation(LocalInvitation invitation, ResultCallback<Void> callback) {
        if (client.userId == null || invitation.sender != null) {
            RtmClient.fail(callback, RtmClient.ERR_NOT_LOGGED_IN, "not logged in, or invitation already sent");
            return;
        }
        invitation.sender = this;
        RtmClient callee = RtmClient.find(invitation.getCalleeId());
        // Success and every later listener call run on the calling thread before this method
        // returns; the SDK delivers these events later from its own thread.
        RtmClient.succeed(callback);
        if (callee == null) {
            if (listener != null) {
                listener.onLocalInvitationFailure(invitation, RtmClient.ERR_PEER_OFFLINE);
            }
            return;
        }
        RtmCallManager receiver = callee.getRtmCallManager();
        invitation.remote = new RemoteInvitation(client.userId, invitation, receiver);
        if (listener != null) {
            listener.onLocalInvitationReceivedByPeer(invitation);
        }
        if (receiver.listener != null) {
            receiver.listener.onRemoteInvitationReceived(invitation.remote);
        }
    }

    private boolean answer(RemoteInvitation invitation, ResultCallback<Void> callback) {
        if (invitation.receiver != this || invitation.answered) {
            RtmClient.fail(callback, RtmClient.ERR_INVALID_ARGUMENT, "invitation not pending here");
            return false;
        }
        // An invitation here stays pending until it is answered or canceled; the SDK also ends an
        // unanswered invitation with an expiry failure.
        invitation.answered = true;
        invitation.local.setResponse(invitation.getResponse());
        RtmClient.succeed(callback);
        return true;
    }

    public void acceptRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
        if (!answer(invitation, callback)) {
            return;
        }
        RtmCallEventListener caller = invitation.local.sender.listener;
        if (caller != null) {
            caller.onLocalInvitationAccepted(invitation.local, invitation.getResponse());
        }
        if (listener != null) {
            listener.onRemoteInvitationAccepted(invitation);
        }
    }

    public void refuseRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
        if (!answer(invitation, callback)) {
            return;
        }
        RtmCallEventListener caller = invitation.local.sender.listener;
        if (caller != null) {
            caller.onLocalInvitationRefused(invitation.local, invitation.getResponse());
        }
        if (listener != null) {
            listener.onRemoteInvitationRefused(invitation);
        }
    }

    public void cancelLocalInvitation(LocalInvitation invitation, ResultCallback<Void> callback) {
        RemoteInvitation remote = invitation.remote;
        if (invitation.sender != this || remote == null || remote.answered) {
            RtmClient.fail(callback, RtmClient.ERR_INVALID_ARGUMENT, "invitation not pending");
            return;
        }
        remote.answered = true;
        RtmClient.succeed(callback);
        if (remote.receiver.listener != null) {
            remote.receiver.listener.onRemoteInvitationCanceled(remote);
        }
        if (listener != null) {
            listener.onLocalInvitationCanceled(invitation);
        }
    }
}
