// Stand-in for React Native's com.facebook.react.ReactInstanceManager (react-android needs native libraries).
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;

import java.util.List;

/**
 * Runs one React instance for its root views. There is no JS engine here: the first root view
 * makes the ReactContext with the native modules of every package, and the bundle is not run.
 */
public class ReactInstanceManager {

  private final Application application;
  private final String bundleAssetName;
  private final List<ReactPackage> packages;
  private Activity currentActivity;
  private LifecycleState lifecycleState;
  private ReactContext currentReactContext;

  ReactInstanceManager(Application application, Activity currentActivity, String bundleAssetName,
      List<ReactPackage> packages, LifecycleState initialLifecycleState) {
    this.application = application;
    this.currentActivity = currentActivity;
    this.bundleAssetName = bundleAssetName;
    this.packages = packages;
    this.lifecycleState = initialLifecycleState;
  }

  public static ReactInstanceManagerBuilder builder() {
    return new ReactInstanceManagerBuilder();
  }

  /** Null until a root view has started an application. */
  public ReactContext getCurrentReactContext() {
    return currentReactContext;
  }

  public LifecycleState getLifecycleState() {
    return lifecycleState;
  }

  void attachRootView(ReactRootView rootView, String moduleName) {
    if (currentReactContext == null) {
      ReactApplicationContext context = new ReactApplicationContext(application);
      for (ReactPackage reactPackage : packages) {
        for (NativeModule module : reactPackage.createNativeModules(context)) {
          context.addNativeModule(module);
        }
      }
      currentReactContext = context;
    }
    Log.d("ReactNative", "run " + moduleName + " from " + bundleAssetName + " (no JS engine)");
  }

  public void onHostResume(Activity activity) {
    currentActivity = activity;
    lifecycleState = LifecycleState.RESUMED;
  }

  public void onHostPause(Activity activity) {
    lifecycleState = LifecycleState.BEFORE_RESUME;
  }

  public void onHostDestroy(Activity activity) {
    if (activity == currentActivity) {
      currentActivity = null;
      lifecycleState = LifecycleState.BEFORE_CREATE;
    }
  }
}
