// Stand-in for React Native's com.facebook.react.ReactRootView (react-android needs native libraries).
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/** The view a JS application is mounted in; with no JS engine here it stays empty. */
public class ReactRootView extends FrameLayout {

  private Bundle appProperties;
  private ReactInstanceManager reactInstanceManager;

  public ReactRootView(Context context) {
    super(context);
  }

  public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName,
      Bundle initialProperties) {
    appProperties = initialProperties;
    this.reactInstanceManager = reactInstanceManager;
    reactInstanceManager.attachRootView(this, moduleName);
  }

  public ReactInstanceManager getReactInstanceManager() {
    return reactInstanceManager;
  }

  public Bundle getAppProperties() {
    return appProperties;
  }
}
