/*
 * Registered on the Application, this handler hears the callbacks of every activity, so each one
 * it handles first checks that the activity is the one given at construction. The receiver is
 * optional and is set later through setReceiver; it is unregistered on destroy only if it was set
 * by then. After destroy the handler removes itself from the Application, so it stops seeing other
 * activities' callbacks.
 */
package com.beldetro.pro.rtc.core;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;

/**
 * Passes the resume, pause and destroy of the call activity on to its React instance. On destroy
 * it also unregisters the call-event receiver and itself.
 */
public class ActivityLifeCycleHandler implements Application.ActivityLifecycleCallbacks {

  private final Activity activity;
  private final ReactInstanceManager reactInstanceManager;
  /**
   * Null until setReceiver is called, and set back to null once unregistered, so it is
   * unregistered at most once.
   */
  private BroadcastReceiver receiver;

  public ActivityLifeCycleHandler(Activity activity, ReactInstanceManager reactInstanceManager) {
    this.activity = activity;
    this.reactInstanceManager = reactInstanceManager;
  }

  public void setReceiver(BroadcastReceiver receiver) {
    this.receiver = receiver;
  }

  @Override
  public void onActivityResumed(Activity activity) {
    // Compared by identity: the app's other activities reach these callbacks too and are ignored.
    if (activity == this.activity) {
      reactInstanceManager.onHostResume(activity);
    }
  }

  @Override
  public void onActivityPaused(Activity activity) {
    if (activity == this.activity) {
      reactInstanceManager.onHostPause(activity);
    }
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    if (activity == this.activity) {
      reactInstanceManager.onHostDestroy(activity);
      if (receiver != null) {
        activity.unregisterReceiver(receiver);
        receiver = null;
      }
      activity.getApplication().unregisterActivityLifecycleCallbacks(this);
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
  }

  @Override
  public void onActivityStarted(Activity activity) {
  }

  @Override
  public void onActivityStopped(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }
}
