// Stand-in for React Native's com.facebook.react.ReactInstanceManagerBuilder (react-android needs native libraries).
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.common.LifecycleState;

import java.util.ArrayList;
import java.util.List;

/** Collects the settings and packages of a ReactInstanceManager. */
public class ReactInstanceManagerBuilder {

  private final List<ReactPackage> packages = new ArrayList<>();
  private Application application;
  private Activity currentActivity;
  private String bundleAssetName;
  private String jsMainModulePath;
  private boolean useDeveloperSupport;
  private LifecycleState initialLifecycleState;

  public ReactInstanceManagerBuilder setApplication(Application application) {
    this.application = application;
    return this;
  }

  public ReactInstanceManagerBuilder setCurrentActivity(Activity activity) {
    this.currentActivity = activity;
    return this;
  }

  public ReactInstanceManagerBuilder setBundleAssetName(String bundleAssetName) {
    this.bundleAssetName = bundleAssetName;
    return this;
  }

  /** The module the development server would serve; used only with developer support. */
  public ReactInstanceManagerBuilder setJSMainModulePath(String jsMainModulePath) {
    this.jsMainModulePath = jsMainModulePath;
    return this;
  }

  public ReactInstanceManagerBuilder addPackage(ReactPackage reactPackage) {
    packages.add(reactPackage);
    return this;
  }

  public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean useDeveloperSupport) {
    this.useDeveloperSupport = useDeveloperSupport;
    return this;
  }

  public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState initialLifecycleState) {
    this.initialLifecycleState = initialLifecycleState;
    return this;
  }

  public ReactInstanceManager build() {
    if (application == null) {
      throw new IllegalStateException("Application property has not been set with this builder");
    }
    if (initialLifecycleState == null) {
      throw new IllegalStateException("Initial lifecycle state was not set");
    }
    // Unlike React Native, which throws when developer support is off and no bundle asset is set,
    // or when the initial state is RESUMED without an activity, this stub builds without those
    // checks.
    return new ReactInstanceManager(application, currentActivity,
        useDeveloperSupport ? jsMainModulePath : bundleAssetName, packages, initialLifecycleState);
  }
}
