// Stand-in for io.agora.rtm.ResultCallback of the Agora RTM 1.x SDK (not served).
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
