/*
 * Hosts a React Native call screen inside an ordinary Android activity. The nested builder gathers
 * call settings, and the constructor sets up the native loader, creates one ReactInstanceManager
 * with the WebRTC, in-call, timer and bridge packages, and registers a broadcast receiver when a
 * listener is given. getView, or getOnlyView followed by startSession, mounts the
 * "BeldeTroRTCComponent" app with a props Bundle built from the stored fields. The public command
 * methods send device events into JS, and call events coming back as broadcasts are passed to the
 * listener.
 */
package com.beldetro.pro.rtc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.beldetro.pro.rtc.core.ActivityLifeCycleHandler;
import com.beldetro.pro.rtc.core.BeldeTroRTCPackage;
import com.beldetro.pro.rtc.model.RTCReceiver;
import com.beldetro.pro.rtc.model.RTCUser;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.soloader.SoLoader;
import com.ocetnik.timer.BackgroundTimerPackage;
import com.zxcpoiu.incallmanager.InCallManagerPackage;
import com.oney.WebRTCModule.WebRTCModulePackage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

public class BeldeTroRTCView {

  private String TAG = BeldeTroRTCView.class.getSimpleName();

  /**
   * Stays null until getView or getOnlyView runs, so startSession must come after one of them.
   */
  private ReactRootView reactRootView;
  /**
   * Stays null when no listener was given; in either case it is passed on to the lifecycle
   * handler.
   */
  private BroadcastReceiver receiver;
  private ReactInstanceManager reactInstanceManager;
  private Activity activity;

  /**
   * These fields mirror the builder and are read only by getPropsBundle; initProps overwrites them
   * on every call.
   */
  private String region;
  private String sessionId;
  private RTCUser user;
  private RTCReceiver rtcReceiver;
  private BeldeTroRTCViewListener listener;

  private boolean defaultLayout;
  private boolean isAudioOnly;
  private boolean isInitiator;
  private boolean endCallButtonDisable;
  private boolean switchCameraButtonDisable;
  private boolean muteAudioButtonDisable;
  private boolean pauseVideoButtonDisable;
  private boolean audioModeButtonDisable;
  private boolean isConference;
  private boolean isSingleMode;
  private RTCUser initiator;
  private String mode;
  private String domain;
  /**
   * Replaced by each getView or getOnlyView call after the previous one is unregistered.
   */
  private ActivityLifeCycleHandler activityLifeCycleHandler;

  /**
   * Builds the manager only once, so later calls keep the first instance and its packages. With
   * developer support off, JS is loaded from the packaged asset named here rather than from a dev
   * server.
   */
  private void init(Activity activity) {
    if(reactInstanceManager == null) {
      reactInstanceManager = ReactInstanceManager.builder()
                             .setApplication(activity.getApplication())
                             .setCurrentActivity(activity)
                             .setBundleAssetName("beldetro.android.bundle")
                             .setJSMainModulePath("index.android")
                             .addPackage(new com.facebook.react.shell.MainReactPackage())
                             .addPackage(new BeldeTroRTCPackage())
                             .addPackage(new InCallManagerPackage())
                             .addPackage(new BackgroundTimerPackage())
                             .addPackage(new WebRTCModulePackage())
                             .setUseDeveloperSupport(false)
                             .setInitialLifecycleState(LifecycleState.BEFORE_RESUME).build();
    }
  }

  /**
   * initProps must run first because activity comes from the builder and is needed by
   * SoLoader.init and init. A loader failure is rethrown unchecked, so build() throws instead of
   * returning an object with no React instance.
   */
  private BeldeTroRTCView(BeldeTroRTCViewBuilder builder) {

    initProps(builder);

    try {
      SoLoader.init(activity.getApplication(), 0);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

    init(activity);

    /** Register receiver only if listener attached otherwise not required **/
    if (builder.listener != null) {
      // onReceive calls the listener without a null check, which is why registration depends on
      // it.
      registerReceiver();
    }
  }

  /**
   * Called by the constructor and by startSession. Every field is replaced, including activity and
   * sessionId, except the listener: a builder without one keeps the earlier listener. The receiver
   * is not re-registered here.
   */
  private void initProps(BeldeTroRTCViewBuilder builder) {

    activity = builder.activity;
    this.sessionId = builder.sessionID;

    if(builder.listener != null){
      listener = builder.listener;
    }

    defaultLayout = builder.defaultLayout;
    user = builder.user;
    rtcReceiver = builder.receiver;
    isInitiator = builder.isInitiator;
    isAudioOnly = builder.isAudioOnly;
    endCallButtonDisable = builder.endCallButtonDisable;
    switchCameraButtonDisable = builder.switchCameraButtonDisable;
    muteAudioButtonDisable = builder.muteAudioButtonDisable;
    pauseVideoButtonDisable = builder.pauseVideoButtonDisable;
    audioModeButtonDisable = builder.audioModeButtonDisable;
    region = builder.region;
    isConference = builder.isConference;
    initiator = builder.initiator;
    isSingleMode = builder.isSingleMode;
    mode = builder.mode;
    domain = builder.domain;
  }

  /**
   * Translates broadcasts carrying the "CallEvent" extra into listener calls. A missing extra or
   * an unknown value is ignored, and a missing "UID" reaches onUserJoined or onUserLeft as null.
   */
  private void registerReceiver(){
    final IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.beldetro.wrtc.CALL_EVENT");

    receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {

        String callEvent = intent.getStringExtra("CallEvent");
        if (callEvent == null) {
          return;
        }

        switch (callEvent) {
          // Each case string must match what the sender puts in "CallEvent"; note that
          // "onCallEndedButtonPressed" maps to onCallEndButtonPressed.
          case "onCallEnded":
            listener.onCallEnded();
            break;

          case "onCallEndedButtonPressed":
            listener.onCallEndButtonPressed();
            break;

          case "onUserJoined":
            listener.onUserJoined(intent.getStringExtra("UID"));
            break;

          case "onUserLeft":
            listener.onUserLeft(intent.getStringExtra("UID"));
            break;

        }

      }
    };

    // From API 33 the not-exported flag is passed, so broadcasts from other apps are not delivered
    // to this receiver.
    if (Build.VERSION.SDK_INT >= 33) {
      activity.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      activity.registerReceiver(receiver, intentFilter);
    }

  }

  /**
   * Fields start as false or null except mode, which starts as "DEFAULT"; each setter returns the
   * builder for chaining. Calling build() runs the full constructor, including native loading and
   * receiver registration.
   */
  public static class BeldeTroRTCViewBuilder {

    private Activity activity;
    private String region;
    private String sessionID;
    private RTCUser user;
    private BeldeTroRTCViewListener listener;
    private boolean defaultLayout;
    private boolean isInitiator;
    private boolean isAudioOnly;
    private boolean endCallButtonDisable;
    private boolean switchCameraButtonDisable;
    private boolean muteAudioButtonDisable;
    private boolean pauseVideoButtonDisable;
    private boolean audioModeButtonDisable;
    private boolean isConference;
    private RTCUser initiator;
    private String mode = "DEFAULT";
    private RTCReceiver receiver;
    private String domain;
    private boolean isSingleMode;

    public BeldeTroRTCViewBuilder(Activity activity_) {
      this.activity = activity_;
    }

    public BeldeTroRTCViewBuilder setIsAudioOnly(boolean isAudioOnly) {
      this.isAudioOnly = isAudioOnly;
      return this;
    }

    public BeldeTroRTCViewBuilder setIsInitiator(boolean isInitiator) {
      this.isInitiator = isInitiator;
      return this;
    }

    public BeldeTroRTCViewBuilder setSessionId(String sessionID) {
      this.sessionID = sessionID;
      return this;
    }

    public BeldeTroRTCViewBuilder setEndCallButtonDisable(boolean endCallButtonDisable) {
      this.endCallButtonDisable = endCallButtonDisable;
      return this;
    }

    public BeldeTroRTCViewBuilder setSwitchCameraButtonDisable(boolean switchCameraButtonDisable) {
      this.switchCameraButtonDisable = switchCameraButtonDisable;
      return this;
    }

    public BeldeTroRTCViewBuilder setMuteAudioButtonDisable(boolean muteAudioButtonDisable) {
      this.muteAudioButtonDisable = muteAudioButtonDisable;
      return this;
    }

    public BeldeTroRTCViewBuilder setPauseVideoButtonDisable(boolean pauseVideoButtonDisable) {
      this.pauseVideoButtonDisable = pauseVideoButtonDisable;
      return this;
    }

    public BeldeTroRTCViewBuilder setAudioModeButtonDisable(boolean audioModeButtonDisable){
      this.audioModeButtonDisable = audioModeButtonDisable;
      return this;
    }

    public BeldeTroRTCViewBuilder setRegion(String region) {
      this.region = region;
      return this;
    }

    /**
     * Whether a listener is set here at build time decides whether the broadcast receiver exists
     * at all.
     */
    public BeldeTroRTCViewBuilder setEventListner(BeldeTroRTCViewListener listener_) {
      this.listener = listener_;
      return this;
    }

    public BeldeTroRTCViewBuilder setDefaultLayoutEnable(boolean defaultLayout_) {
      this.defaultLayout = defaultLayout_;
      return this;
    }

    public BeldeTroRTCViewBuilder isConference(boolean isConference) {
      this.isConference = isConference;
      return this;
    }

    public BeldeTroRTCViewBuilder setRTCInitiator(RTCUser initiator) {
      this.initiator = initiator;
      return this;
    }

    public BeldeTroRTCViewBuilder setMode(String mode) {
      this.mode = mode;
      return this;
    }

    public BeldeTroRTCViewBuilder setRTCReceiver(RTCReceiver receiver) {
      this.receiver = receiver;
      return this;
    }

    public BeldeTroRTCViewBuilder setRTCUser(RTCUser user) {
      this.user = user;
      return this;
    }

    public BeldeTroRTCViewBuilder setDomain(String domain){
      this.domain = domain;
      return this;
    }

    public BeldeTroRTCView build() {
      return new BeldeTroRTCView(this);
    }

    /**
     * These strings are meant for setMode and reach JS as the "mode" prop without any checking.
     */
    public static final String MODE_SINGLE = "SINGLE";
    public static final String MODE_SPOTLIGHT = "SPOTLIGHT";
    public static final String MODE_DEFAULT = "DEFAULT";

    /**
     * Source retention means the annotation is dropped at compile time and has no effect at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode{}

  }

  /**
   * Lets the caller change props after getOnlyView: the new builder's values replace the stored
   * ones before the app starts.
   */
  public void startSession(BeldeTroRTCViewBuilder builder) {
    initProps(builder);
    reactRootView.startReactApplication(reactInstanceManager,"BeldeTroRTCComponent", getPropsBundle());
  }
  /**
   * Like the other command methods below, this does nothing before the React context exists, for
   * example before any view has been started.
   */
  public void endCallSession() {
    WritableMap params = Arguments.createMap();
    params.putString("some", "someValue");

    // When getCurrentReactContext() returns null the command is dropped without any error. The payload is
    // fixed; only the event name tells the JS side what to do.
    if (reactInstanceManager.getCurrentReactContext() != null) {
      sendEvent(reactInstanceManager.getCurrentReactContext(), "EVENT_END_CALL_SESSION", params);
    }
  }
  public void switchCameraSource() {
    WritableMap params = Arguments.createMap();
    params.putString("some", "someValue");

    if (reactInstanceManager.getCurrentReactContext() != null) {
      sendEvent(reactInstanceManager.getCurrentReactContext(), "EVENT_SWITCH_CAMERA_SOURCE", params);
    }

  }
  /**
   * Mute and unmute are separate events and nothing here records the current state, so the caller
   * must choose the right one; the same holds for pause and resume video and for earpiece and
   * speaker.
   */
  public void muteAudio() {
    WritableMap params = Arguments.createMap();
    params.putString("some", "someValue");

    if (reactInstanceManager.getCurrentReactContext() != null) {
      sendEvent(reactInstanceManager.getCurrentReactContext(), "EVENT_MUTE_AUDIO", params);
    }

  }
  public void unMuteAudio() {
    WritableMap params = Arguments.createMap();
    params.putString("some", "someValue");

    if (reactInstanceManager.getCurrentReactContext() != null) {
      sendEvent(reactInstanceManager.getCurrentReactContext(), "EVENT_UNMUTE_AUDIO", params);
    }

  }
  public void pauseVideo() {
    WritableMap params = Arguments.createMap();
    params.putString("some", "someValue");

    if (reactInstanceManager.getCurrentReactContext() != null) {
      sendEvent(reactInstanceManager.getCurrentReactContext(), "EVENT_PAUSE_VIDEO", params);
    }

  }
  public void unPauseVideo() {
    WritableMap params = Arguments.createMap();
    params.putString("some", "someValue");

    if (reactInstanceManager.getCurrentReactContext() != null) {
      sendEvent(reactInstanceManager.getCurrentReactContext(), "EVENT_UNPAUSE_VIDEO", params);
    }
    
  }
  public void setAudioModeToEarPiece(){
    WritableMap params = Arguments.createMap();
    params.putString("some", "someValue");

    if (reactInstanceManager.getCurrentReactContext() != null) {
      sendEvent(reactInstanceManager.getCurrentReactContext(), "EVENT_AUDIO_MODE_EARPIECE", params);
    }
    
  }
  public void setAudioModeToSpeaker(){
    WritableMap params = Arguments.createMap();
    params.putString("some", "someValue");

    if (reactInstanceManager.getCurrentReactContext() != null) {
      sendEvent(reactInstanceManager.getCurrentReactContext(), "EVENT_AUDIO_MODE_SPEAKER", params);
    }
  }

  /**
   * Each call replaces the lifecycle callback registered by the previous call, and reactRootView.
   * It also mounts at once with the props set at build time.
   */
  public View getView() {
    // Unregistering first keeps lifecycle callbacks from piling up when the view is requested more
    // than once.
    if (activityLifeCycleHandler != null) activity.getApplication().unregisterActivityLifecycleCallbacks(activityLifeCycleHandler);
    activityLifeCycleHandler = new ActivityLifeCycleHandler(activity,reactInstanceManager);
    activity.getApplication().registerActivityLifecycleCallbacks(activityLifeCycleHandler);
    // Receives null when no listener was given, because no receiver was created.
    activityLifeCycleHandler.setReceiver(receiver);

    reactRootView = new ReactRootView(activity);
    // Props are read from the current fields, so values set by an earlier startSession are used
    // here too.
    reactRootView.startReactApplication(reactInstanceManager,"BeldeTroRTCComponent", getPropsBundle());

    return reactRootView;
  }

  /**
   * Same setup as getView, but the root view is returned empty; nothing renders until startSession
   * starts the app on it.
   */
  public View getOnlyView() {
    if (activityLifeCycleHandler != null) activity.getApplication().unregisterActivityLifecycleCallbacks(activityLifeCycleHandler);
    activityLifeCycleHandler = new ActivityLifeCycleHandler(activity,reactInstanceManager);
    activity.getApplication().registerActivityLifecycleCallbacks(activityLifeCycleHandler);
    activityLifeCycleHandler.setReceiver(receiver);

    reactRootView = new ReactRootView(activity);

    return reactRootView;
  }

  /**
   * Object props are left out when null and sessionId is left out when null or empty, while
   * REGION, mode and domain are always written, possibly as null. The button flags are renamed to
   * "hide…" keys: setEndCallButtonDisable(true) gives hideEndCallButton true. A builder with only
   * an activity yields enableDefaultLayout false, mode "DEFAULT", all other booleans false and no
   * sessionId key.
   */
  private Bundle getPropsBundle() {

    Bundle props = new Bundle();
    props.putBoolean("enableDefaultLayout", defaultLayout);

    if (!TextUtils.isEmpty(sessionId)) {
      props.putString("sessionId", sessionId);
    }

    props.putString("REGION", region);


    if (user != null) {
      props.putBundle("RTCUser", user.asBundle());
    }

    if (rtcReceiver != null) {
      props.putBundle("RTCReceiver", rtcReceiver.asBundle());
    }

    if (initiator != null) {
      props.putBundle("RTCInitiator", initiator.asBundle());
    }

    props.putString("mode", mode);
    props.putString("domain", domain);
    props.putBoolean("isInitiator", isInitiator);
    props.putBoolean("isAudioOnly", isAudioOnly);
    props.putBoolean("hideAudioMuteButton", muteAudioButtonDisable);
    props.putBoolean("hideEndCallButton", endCallButtonDisable);
    props.putBoolean("hidePauseVideoButton", pauseVideoButtonDisable);
    props.putBoolean("hideVideoSwitchButton", switchCameraButtonDisable);
    props.putBoolean("hideAudioModeButton", audioModeButtonDisable);
    props.putBoolean("isConference", isConference);
    props.putBoolean("isSingleMode", isSingleMode);

    return props;
  }

  /**
   * The caller must pass a non-null context; every command method checks this before calling.
   */
  private void sendEvent(ReactContext reactContext,
                         String eventName,
                         WritableMap params) {
    reactContext
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
      .emit(eventName, params);
  }
}
