// Stand-in for React Native's com.facebook.react.bridge.NativeModule (react-android needs native libraries).
package com.facebook.react.bridge;

/** A Java module that JS reaches by its name. */
public interface NativeModule {

  String getName();
}
