// Stand-in for React Native's com.facebook.react.bridge.ReactContext (react-android needs native libraries).
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The context of a running React instance: its native modules and the JS modules Java calls. */
public class ReactContext extends ContextWrapper {

  private final List<NativeModule> nativeModules = new ArrayList<>();

  public ReactContext(Context base) {
    super(base);
  }

  /** Called by the instance manager for each module its packages create. */
  public void addNativeModule(NativeModule module) {
    nativeModules.add(module);
  }

  public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
    for (NativeModule module : nativeModules) {
      if (moduleInterface.isInstance(module)) {
        return moduleInterface.cast(module);
      }
    }
    return null;
  }

  /** There is no JS engine here: each call on a JS module is logged (tag "ReactNativeJS") and goes nowhere else. */
  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
        (proxy, method, args) -> {
          if (method.getDeclaringClass() == Object.class) {
            return method.getName().equals("equals") ? proxy == args[0]
                : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : jsInterface.getName();
          }
          Log.d("ReactNativeJS", jsInterface.getSimpleName() + "." + method.getName() + " "
              + (args == null ? "[]" : java.util.Arrays.toString(args)));
          return null;
        }));
  }
}
