// Stand-in for React Native's com.facebook.react.bridge.WritableMap (react-android needs native libraries).
package com.facebook.react.bridge;

/** A map Java fills to pass to JS. */
public interface WritableMap {

  void putString(String key, String value);
}
