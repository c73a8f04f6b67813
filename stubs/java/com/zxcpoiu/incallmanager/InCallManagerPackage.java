// Stand-in for react-native-incall-manager's InCallManagerPackage (npm only): the in-call audio manager behind the
// call view's speaker and earpiece commands, added beside WebRTC and BackgroundTimer.
package com.zxcpoiu.incallmanager;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/** In-call audio routing for JS; with no JS engine here it adds no modules or views. */
public class InCallManagerPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
