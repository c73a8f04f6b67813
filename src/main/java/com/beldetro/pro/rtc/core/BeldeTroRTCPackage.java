/*
 * Once registered with a React instance, this package gives each new React context one
 * BeldeTroRTCModule built on that context. It adds no view managers, so nothing is added to the
 * layouts the JS side can render.
 */
package com.beldetro.pro.rtc.core;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/** Adds the BeldeTroRTC module, through which the JS call screen reports call events. */
public class BeldeTroRTCPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Collections.<NativeModule>singletonList(new BeldeTroRTCModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
