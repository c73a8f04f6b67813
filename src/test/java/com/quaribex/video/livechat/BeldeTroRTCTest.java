/*
 * Robolectric tests of the React Native call view built by BeldeTroRTCViewBuilder, hosted in a
 * plain Activity under a plain Application. Each test builds a view for a session and then either
 * reaches its BeldeTroRTCModule through the React instance manager and invokes the module's
 * @ReactMethod methods by reflection, as the JS bridge would, or calls the view's command methods
 * and reads the events recorded under the ReactNativeJS log tag. The shared listener appends each
 * callback to events, so assertions check both order and count. The last test covers mounting only
 * on startSession and the instance manager following the host's lifecycle.
 */
package com.quaribex.video.livechat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.beldetro.pro.rtc.BeldeTroRTCView;
import com.beldetro.pro.rtc.BeldeTroRTCView.BeldeTroRTCViewBuilder;
import com.beldetro.pro.rtc.BeldeTroRTCViewListener;
import com.beldetro.pro.rtc.core.BeldeTroRTCModule;
import com.beldetro.pro.rtc.model.RTCReceiver;
import com.beldetro.pro.rtc.model.RTCUser;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.LifecycleState;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The React Native call view and its JS module's call events, on the React Native stand-in host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeldeTroRTCTest {

    /**
     * Listener callbacks are appended here in arrival order; a fresh list is made for each test
     * instance.
     */
    private final List<String> events = new ArrayList<>();
    private final BeldeTroRTCViewListener listener = new BeldeTroRTCViewListener() {
        @Override public void onCallEnded() { events.add("ended"); }
        @Override public void onCallEndButtonPressed() { events.add("end pressed"); }
        @Override public void onUserJoined(String uid) { events.add("joined " + uid); }
        @Override public void onUserLeft(String uid) { events.add("left " + uid); }
    };
    private ActivityController<Activity> host;

    @Before
    public void callScreen() {
        // Test mode keeps SoLoader from loading native libraries, which Robolectric cannot
        // provide.
        SoLoader.setInTestMode();
        // setup() leaves the host resumed, which the lifecycle test relies on when it pauses and
        // resumes it.
        host = Robolectric.buildActivity(Activity.class).setup();
    }

    private BeldeTroRTCViewBuilder call(String session) {
        // Every view built here shares the same listener, so all callbacks land in events.
        return new BeldeTroRTCViewBuilder(host.get()).setSessionId(session).setEventListner(listener);
    }

    /** What the JS call screen does: calls a @ReactMethod of the module by name, as the bridge does. */
    private static void js(NativeModule module, String method, Object... args) throws Exception {
        // Only the first declared method whose name matches and that carries @ReactMethod is
        // invoked; overloads are not told apart, and args must fit that method's parameter types.
        for (Method m : module.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class)) {
                // setAccessible lets non-public methods be invoked as well.
                m.setAccessible(true);
                m.invoke(module, args);
                return;
            }
        }
        // An unknown name, or a matching name without @ReactMethod, fails the test.
        throw new AssertionError("no @ReactMethod " + method);
    }

    private static List<String> emitted() {
        // The commands sent to JS are read back from log lines under the ReactNativeJS tag, in the
        // order they were logged.
        return ShadowLog.getLogsForTag("ReactNativeJS").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void jsCallEventsReachTheListenerAsThisAppsBroadcasts() throws Exception {
        ReactRootView view = (ReactRootView) call("s1").build().getView();
        // getCurrentReactContext is non-null here only because build() and getView() have already
        // created the React context.
        BeldeTroRTCModule module = view.getReactInstanceManager().getCurrentReactContext().getNativeModule(BeldeTroRTCModule.class);
        // This is the name JS uses to address the module.
        assertEquals("BeldeTroRTC", module.getName());

        // log is not a call event: it reaches neither the listener nor a broadcast, which is why
        // four events are expected and not five.
        js(module, "log", "connecting");
        // The module's method is spelled onUserJoinned and is delivered to the listener's
        // onUserJoined.
        js(module, "onUserJoinned", "7");
        js(module, "onUserLeft", "7");
        js(module, "onCallEndButtonPressed");
        js(module, "onCallEnded");
        // Events are delivered through the main looper, so it is idled before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("joined 7", "left 7", "end pressed", "ended"), events);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(4, sent.size());
        for (Intent broadcast : sent) {
            assertEquals("com.beldetro.wrtc.CALL_EVENT", broadcast.getAction());
            // Each broadcast is limited to the host's package, so only this app receives the call
            // events.
            assertEquals(host.get().getPackageName(), broadcast.getPackage());
        }
    }

    @Test
    public void theViewMountsTheCallComponentWithItsPropsAndSendsCommandsToJs() {
        BeldeTroRTCView call = call("s1").setRegion("eu").setMode(BeldeTroRTCViewBuilder.MODE_SPOTLIGHT)
                .setRTCUser(new RTCUser("1", "Ann", "ann.png")).setRTCReceiver(new RTCReceiver("2", "Bo", "bo.png", "user"))
                .setIsInitiator(true).setMuteAudioButtonDisable(true).build();
        call.endCallSession();
        // A command sent before getView() has mounted the component emits nothing.
        assertEquals(Arrays.asList(), emitted());

        Bundle props = ((ReactRootView) call.getView()).getAppProperties();
        // The mode constant reaches JS as the string "SPOTLIGHT", and the user and the receiver
        // travel as nested bundles.
        assertEquals(Arrays.asList("s1", "eu", "SPOTLIGHT", "Ann", "user"), Arrays.asList(props.getString("sessionId"),
                props.getString("REGION"), props.getString("mode"), props.getBundle("RTCUser").getString("name"),
                props.getBundle("RTCReceiver").getString("receiverType")));
        assertTrue(props.getBoolean("isInitiator") && props.getBoolean("hideAudioMuteButton"));
        // Options that were never set stay false or absent: hideEndCallButton is false and no
        // RTCInitiator key is written.
        assertFalse(props.getBoolean("hideEndCallButton") || props.containsKey("RTCInitiator"));

        call.endCallSession();
        call.switchCameraSource();
        call.muteAudio();
        call.unMuteAudio();
        call.pauseVideo();
        call.unPauseVideo();
        call.setAudioModeToEarPiece();
        call.setAudioModeToSpeaker();
        List<String> commands = new ArrayList<>();
        // Each command emits RCTDeviceEventEmitter.emit with its EVENT_ name and the same fixed
        // payload; list equality checks both the order and that nothing else was emitted.
        for (String name : new String[]{"END_CALL_SESSION", "SWITCH_CAMERA_SOURCE", "MUTE_AUDIO", "UNMUTE_AUDIO", "PAUSE_VIDEO",
                "UNPAUSE_VIDEO", "AUDIO_MODE_EARPIECE", "AUDIO_MODE_SPEAKER"})
            commands.add("RCTDeviceEventEmitter.emit [EVENT_" + name + ", {some=someValue}]");
        assertEquals(commands, emitted());
    }

    @Test
    public void aViewOnlyMountsWhenTheSessionStartsAndFollowsItsHostOnce() throws Exception {
        BeldeTroRTCView call = call("s1").build();
        call.getView();
        // getOnlyView returns the root view without mounting the component, so it has no app
        // properties yet.
        ReactRootView view = (ReactRootView) call.getOnlyView();
        assertNull(view.getAppProperties());
        // startSession mounts the component with props from the builder it is given, so the
        // session id becomes "s2".
        call.startSession(new BeldeTroRTCViewBuilder(host.get()).setSessionId("s2"));
        assertEquals("s2", view.getAppProperties().getString("sessionId"));

        // The instance manager follows the host: a pause gives BEFORE_RESUME, a resume gives
        // RESUMED, and a full teardown gives BEFORE_CREATE.
        host.pause();
        assertEquals(LifecycleState.BEFORE_RESUME, view.getReactInstanceManager().getLifecycleState());
        host.resume();
        assertEquals(LifecycleState.RESUMED, view.getReactInstanceManager().getLifecycleState());
        host.pause().stop().destroy();
        assertEquals(LifecycleState.BEFORE_CREATE, view.getReactInstanceManager().getLifecycleState());

        // a second view left one lifecycle handler: the call screen's end unregistered the receiver once
        js(view.getReactInstanceManager().getCurrentReactContext().getNativeModule(BeldeTroRTCModule.class), "onCallEnded");
        // Once the host is destroyed, nothing hands onCallEnded on to the listener, so events
        // stays empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(), events);
    }
}
