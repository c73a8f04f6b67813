// Stand-in for React Native's com.facebook.react.bridge.ReactContextBaseJavaModule (react-android needs native libraries).
package com.facebook.react.bridge;

/** A native module that keeps the context it was made in. */
public abstract class ReactContextBaseJavaModule implements NativeModule {

  private final ReactApplicationContext reactApplicationContext;

  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    this.reactApplicationContext = reactContext;
  }

  protected final ReactApplicationContext getReactApplicationContext() {
    return reactApplicationContext;
  }
}
