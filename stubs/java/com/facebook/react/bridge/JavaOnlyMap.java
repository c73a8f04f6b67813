// Stand-in for React Native's com.facebook.react.bridge.JavaOnlyMap (react-android needs native libraries).
package com.facebook.react.bridge;

import java.util.HashMap;

/** A WritableMap kept in Java, with no native map behind it. */
public class JavaOnlyMap implements WritableMap {

  private final HashMap<String, Object> values = new HashMap<>();

  @Override
  public void putString(String key, String value) {
    values.put(key, value);
  }

  @Override
  public String toString() {
    return values.toString();
  }
}
