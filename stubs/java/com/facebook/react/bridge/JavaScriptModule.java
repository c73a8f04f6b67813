// Stand-in for React Native's com.facebook.react.bridge.JavaScriptModule (react-android needs native libraries).
package com.facebook.react.bridge;

/** A JS module that Java calls through an interface of this type. */
public interface JavaScriptModule {
}
