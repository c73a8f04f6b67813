// Stand-in for React Native's com.facebook.react.common.LifecycleState (react-android needs native libraries).
package com.facebook.react.common;

/** Where the host activity of a React instance is in its lifecycle. */
public enum LifecycleState {
  BEFORE_CREATE,
  BEFORE_RESUME,
  RESUMED
}
