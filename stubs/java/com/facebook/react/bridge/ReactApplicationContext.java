// Stand-in for React Native's com.facebook.react.bridge.ReactApplicationContext (react-android needs native libraries).
package com.facebook.react.bridge;

import android.content.Context;

/** The ReactContext made over the application context. */
public class ReactApplicationContext extends ReactContext {

  public ReactApplicationContext(Context context) {
    super(context.getApplicationContext());
  }
}
