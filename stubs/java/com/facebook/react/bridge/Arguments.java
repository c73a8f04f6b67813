// Stand-in for React Native's com.facebook.react.bridge.Arguments (react-android needs native libraries).
package com.facebook.react.bridge;

/** Makes the maps passed to JS. */
public class Arguments {

  public static WritableMap createMap() {
    return new JavaOnlyMap();
  }
}
