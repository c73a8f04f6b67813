// Stand-in for React Native's com.facebook.react.uimanager.ViewManager (react-android needs native libraries).
package com.facebook.react.uimanager;

/** Makes the native views of one JS component type. */
public abstract class ViewManager {

  public abstract String getName();
}
