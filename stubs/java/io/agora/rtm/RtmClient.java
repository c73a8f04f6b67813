// Stand-in for io.agora.rtm.RtmClient of the Agora RTM 1.x SDK (not served): clients of this process log in under a
// user id and reach each other by it with peer messages and call invitations (RtmCallManager).
package io.agora.rtm;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class RtmClient {
    private static final int STATE_DISCONNECTED = 1;
    private static final int STATE_CONNECTED = 3;
    private static final int STATE_ABORTED = 5;
    private static final int REASON_LOGIN_SUCCESS = 2;
    private static final int REASON_LOGOUT = 6;
    private static final int REASON_REMOTE_LOGIN = 8;
    static final int ERR_INVALID_ARGUMENT = 2;
    static final int ERR_PEER_OFFLINE = 3;
    static final int ERR_NOT_LOGGED_IN = 102;
    private static final Map<String, RtmClient> online = new HashMap<>();

    final RtmClientListener listener;
    private final RtmCallManager callManager = new RtmCallManager(this);
    String userId;

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("invalid app id");
        }
        return new RtmClient(listener);
    }

    static RtmClient find(String userId) {
        synchronized (online) {
            return online.get(userId);
        }
    }

    static <T> void succeed(ResultCallback<T> callback) {
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    static <T> void fail(ResultCallback<T> callback, int code, String description) {
        if (callback != null) {
            callback.onFailure(new ErrorInfo(code, description));
        }
    }

    /** A second login under the same user id, from any client of this process, logs the first one out. */
    public void login(String token, String userId, ResultCallback<Void> callback) {
        RtmClient replaced;
        synchronized (online) {
            if (userId == null || userId.isEmpty() || this.userId != null) {
                fail(callback, ERR_INVALID_ARGUMENT, "no user id, or already logged in");
                return;
            }
            this.userId = userId;
            replaced = online.put(userId, this);
        }
        if (replaced != null) {
            replaced.userId = null;
            replaced.listener.onConnectionStateChanged(STATE_ABORTED, REASON_REMOTE_LOGIN);
        }
        // Both the state callback and the result callback run on the calling thread before login
        // returns; the SDK reports them later from its own thread.
        listener.onConnectionStateChanged(STATE_CONNECTED, REASON_LOGIN_SUCCESS);
        succeed(callback);
    }

    public void logout(ResultCallback<Void> callback) {
        synchronized (online) {
            if (userId == null) {
                fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            online.remove(userId);
            userId = null;
        }
        listener.onConnectionStateChanged(STATE_DISCONNECTED, REASON_LOGOUT);
        succeed(callback);
    }

    public RtmMessage createMessage(String text) {
        return new RtmMessage(text);
    }

    public void sendMessageToPeer(String peerId, RtmMessage message, ResultCallback<Void> callback) {
        if (userId == null) {
            fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        RtmClient peer = find(peerId);
        if (peer == null) {
            fail(callback, ERR_PEER_OFFLINE, "peer offline");
            return;
        }
        // The peer's listener runs on the sender's thread before this returns, with a copy of the
        // text; the SDK delivers the message later over the network.
        peer.listener.onMessageReceived(new RtmMessage(message.getText()), userId);
        succeed(callback);
    }

    public RtmCallManager getRtmCallManager() {
        return callManager;
    }
}
