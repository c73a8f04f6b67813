// Stand-in for React Native's com.facebook.react.modules.core.DeviceEventManagerModule (react-android needs native libraries).
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

/** Device events sent from Java to JS. */
public class DeviceEventManagerModule {

  /** The JS event emitter: listeners subscribed in JS get each event by name. */
  public interface RCTDeviceEventEmitter extends JavaScriptModule {
    void emit(String eventName, Object data);
  }
}
