package com.quaribex.video.livechat;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quaribex.video.livechat.activities.CallActivity;
import com.quaribex.video.livechat.activities.QuariBexApplication;
import com.quaribex.video.livechat.service.CallEventListenerService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ComponentController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.call.CallServiceLocator;
import app.utility.AppUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * Calls between phones in one process: this phone, where user A (Ann) is logged in, and other phones, each an
 * Application of its own with its own call engine (RTM client and RTC engine on the stand-ins). The phones share this
 * process's preferences, so every phone's server requests carry A's session.
 */
public abstract class CallSupport extends FlowSupport {

    protected String tokenA, idA;
    private final List<QuariBexApplication> phones = new ArrayList<>();
    private final List<ServiceController<?>> services = new ArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** A is logged in, named and signed in to calls, as home leaves it (MainActivityTabs.loginToRtm). */
    @Before
    public void signedInToCalls() throws Exception {
        CallServiceLocator.INSTANCE.setAppId("local-rtc");
        JSONObject login = loggedIn("g-ann");
        tokenA = login.getString("token");
        idA = login.getString("myId");
        prefs.putString("KEY_MY_NAME", "Ann Lee");
        phones.add(app);
        app.getChatService().login(idA);
    }

    /** Each phone leaves its channel and signs out: the stand-ins' channels and sign-ins outlive a test. */
    @After
    public void hangUp() {
        for (ServiceController<?> service : services) service.destroy();
        for (QuariBexApplication phone : phones) phone.getChatService().logout();
    }

    /** Another phone signed in to calls as userId, its call listener service running. */
    QuariBexApplication phone(String userId) throws Exception {
        QuariBexApplication phone = new QuariBexApplication();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(phone, app.getBaseContext());
        phone.initChatService();
        phone.getChatService().login(userId);
        services.add(on(phone, Robolectric.buildService(CallEventListenerService.class)).create());
        phones.add(phone);
        return phone;
    }

    /** Hands a screen or service that Robolectric built to a phone: it becomes that phone's. */
    static <C extends ComponentController<C, ?>> C on(Application phone, C controller) throws Exception {
        Object component = controller.get();
        Field field = (component instanceof Activity ? Activity.class : Service.class).getDeclaredField("mApplication");
        field.setAccessible(true);
        field.set(component, phone);
        return controller;
    }

    /** A calls userId as the app's call buttons do: the server's go-ahead, then AppUtils.startOutgoingCall. */
    void dial(String userId) throws Exception {
        JSONObject go = call("GET", "calls/start/" + userId, tokenA);
        AppUtils.startOutgoingCall(go.getString("receiverUid"), go.getString("video_call_id"), userId, go.getString("name"),
                go.getString("img"), go.getString("channelId"), go.getString("myToken"), go.getString("otherUserToken"));
    }

    /** The call screen the app opened last, on the given phone. */
    CallActivity opened(Application phone) throws Exception {
        return open(phone, CallActivity.class, TestHost.started());
    }

    <T extends Activity> T open(Application phone, Class<T> screen, Intent intent) throws Exception {
        ActivityController<T> controller = on(phone, Robolectric.buildActivity(screen, intent)).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Closes a screen as Android does once it is left: it is destroyed. */
    void destroy(Activity screen) {
        for (ActivityController<?> controller : screens) if (controller.get() == screen) controller.destroy();
    }

    /** A (with 40 coins, a minute's call) calls B (host 101): both screens, A's first, B's ringing. */
    CallActivity[] ringing() throws Exception {
        server.creditCoins(Integer.parseInt(idA), 40);
        QuariBexApplication phoneB = phone("101");
        dial("101");
        CallActivity b = opened(phoneB);
        return new CallActivity[]{opened(app), b};
    }

    /** B accepts the call with 40 coins: both screens once each one's video reached the other. */
    CallActivity[] answered() throws Exception {
        CallActivity[] screens = ringing();
        prefs.putString("coin", "40");
        tap(screens[1], R.string.btn_accept);
        return screens;
    }

    /** Taps the view showing this text. */
    static void tap(Activity screen, int text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }


    static void later(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The server ended this call: the caller's inbox holds its summary. */
    boolean summarized() {
        try {
            return call("GET", "notifications?page=1", tokenA).getJSONArray("messages").length() > 0;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
