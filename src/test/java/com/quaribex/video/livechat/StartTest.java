package com.quaribex.video.livechat;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.quaribex.video.livechat.activities.Login;
import com.quaribex.video.livechat.activities.MainActivityTabs;
import com.quaribex.video.livechat.activities.MyAccountActivity;
import com.quaribex.video.livechat.activities.MyProfileActivity;
import com.quaribex.video.livechat.activities.WelcomeActivity;
import com.quaribex.video.livechat.provider.CHPreferenceManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.call.CallServiceLocator;
import app.util.ImageUrlTransformer;
import network.LoginOptionState;
import rtm.RtmClient;
import rtm.RtmEventListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, splash routing, deep links, the server config every screen applies on start, logout (issue 6; 2, 3). */
public class StartTest extends FlowSupport {

    /**
     * Stays null until the Login screen posts its options. Only the server-config test registers
     * for them.
     */
    private LoginOptionState loginOptions;

    /**
     * TestHost.started waits up to 10 s, so a splash that starts nothing fails with a timeout
     * rather than returning null.
     */
    private static Intent afterSplash(Intent launch) {
        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        return TestHost.started();
    }

    private static Intent link(String token) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("quaribex://open?token=" + token));
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Subscribe
    public void onLoginOptions(LoginOptionState options) {
        loginOptions = options;
    }

    @Test
    public void preferencesKeepValuesAndClearingSparesTheNonDeletingStore() {
        CHPreferenceManager.getInstance().putString("KEY_MY_NAME", "Asha");
        assertEquals("Asha", CHPreferenceManager.getInstance().getMyName());
        // Clearing empties the normal store, so getMyName falls back to "". The gaid written by
        // deviceState lives in the non-deleting store and survives.
        CHPreferenceManager.getInstance().clearPreferences();
        assertEquals("", CHPreferenceManager.getInstance().getMyName());
        assertFalse(CHPreferenceManager.getNonDeletingInstance().getString("gaid").isEmpty());
    }

    @Test
    public void applicationStartsItsServicesAndAnswersTheModules() {
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("2"));
        assertNotNull(app.getChatService());
        CHPreferenceManager preferences = CHPreferenceManager.getInstance();
        preferences.putString("token", "t-1");
        preferences.putString("KEY_MY_UID", "1001");
        preferences.putString("coin", "40");
        // 40 coins pass and 39 fail, which puts the threshold at exactly 40.
        assertTrue(app.hasEnoughCoins());
        preferences.putString("coin", "39");
        assertFalse(app.hasEnoughCoins());
        assertEquals("t-1", app.getUserToken());
        assertEquals("1001", app.getMyUid());
        assertEquals("30", app.getAppVersion());
        assertEquals("3", app.getPlatformId());
        assertFalse(app.isDebugMode());
    }

    @Test
    public void splashWipesAnOlderVersionsPreferencesAndSendsTheLoggedOutToLogin() {
        // Without loggedIn, PREF_VERSION is never set, so the splash treats the store as an older
        // version's and wipes the token down to "".
        CHPreferenceManager.getInstance().putString("token", "of-an-older-version");
        assertEquals(Login.class.getName(), screen(afterSplash(new Intent())));
        assertEquals("", CHPreferenceManager.getInstance().getToken());
    }

    @Test
    public void splashSendsTheLoggedInHome() {
        TestHost.loggedIn(server.session(null));
        Intent home = afterSplash(new Intent());
        assertEquals(MainActivityTabs.class.getName(), screen(home));
        // This is the "uid" that loggedIn writes, handed on as account_id.
        assertEquals("fb-1", home.getStringExtra("account_id"));
    }

    @Test
    public void launchFromANotificationStacksItsScreenOverHome() {
        TestHost.loggedIn(server.session(null));
        Intent profile = afterSplash(new Intent().putExtra("type", "9").putExtra("userId", "101"));
        assertEquals(MyProfileActivity.class.getName(), screen(profile));
        assertEquals("101", profile.getStringExtra("id"));
        // started returns the last screen asked for first, so the profile on top comes before the
        // home screen beneath it in the same stack.
        assertEquals(MainActivityTabs.class.getName(), screen(TestHost.started()));
    }

    @Test
    public void deepLinkOpensAHostsProfileOrAUsersAccount() {
        TestHost.loggedIn(server.session(null));
        // The token carries the id 101 and opens that host's profile. A session with no id opens
        // the user's own account screen instead.
        Intent host = afterSplash(link(server.session(101)));
        assertEquals(MyProfileActivity.class.getName(), screen(host));
        assertEquals("101", host.getStringExtra("id"));
        assertEquals(MyAccountActivity.class.getName(), screen(afterSplash(link(server.session(null)))));
    }

    @Test
    public void deepLinkWithTheServerDownAsksForAConnection() {
        TestHost.loggedIn(server.session(null));
        // Stopping the server after logging in makes the deep link's token lookup fail. The toast
        // is awaited because the failure comes back from another thread.
        server.stop();
        Robolectric.buildActivity(WelcomeActivity.class, link("any")).setup();
        TestHost.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverConfigOnStartAppliesItsSettingsAndForcesAnUpdate() {
        // A minimum of 31 is above the app version "30" checked earlier, so the update is forced.
        server.setMinAppVersion(31);
        // Registering before the screen is built ensures the post is not missed. Unregistering
        // afterwards means this object receives no later events.
        EventBus.getDefault().register(this);
        Robolectric.buildActivity(Login.class).setup();
        TestHost.waitFor(() -> loginOptions != null);
        EventBus.getDefault().unregister(this);
        assertTrue(loginOptions.isFacebookVisible() && loginOptions.isGoogleVisible() && loginOptions.isEmailVisible()
                && loginOptions.isVisitorVisible());
        assertEquals("local-rtc", CallServiceLocator.INSTANCE.getAppId());
        assertEquals(server.base() + "files/a.jpg", ImageUrlTransformer.INSTANCE.applyReplacement("https://uploads.invalid/a.jpg"));
        Dialog update = ShadowDialog.getLatestDialog();
        // Neither a back press nor the yes button closes a forced update dialog. The button only
        // starts the store page, which is checked below.
        update.onBackPressed();
        update.findViewById(R.id.dialogButtonYes).performClick();
        assertTrue(update.isShowing());
        assertEquals("market://details?id=" + app.getPackageName(), TestHost.started().getDataString());
    }

    /** The update dialogs showing over this screen. */
    private static long updateDialogs(Activity screen) {
        // A dialog is counted only if it is showing, has the update title view, and was created
        // over exactly this screen, found by unwrapping its context once.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.popup_title) != null
                && ((ContextWrapper) d.getContext()).getBaseContext() == screen).count();
    }

    @Test
    public void aScreenLeftAndReturnedToShowsOneUpdateDialog() {
        server.setMinAppVersion(31);
        ActivityController<Login> first = Robolectric.buildActivity(Login.class).setup();
        TestHost.waitFor(() -> updateDialogs(first.get()) == 1);
        // After the round trip, the first screen must still have one update dialog, not a second
        // one stacked on it.
        first.pause().stop().restart().resume(); // back from the store that the dialog's button opened
        Login later = Robolectric.buildActivity(Login.class).setup().get(); // its config comes after the first screen's
        TestHost.waitFor(() -> updateDialogs(later) == 1);
        assertEquals(1, updateDialogs(first.get()));
    }

    @Test
    public void theAppHoldsItsLocksOnlyWhileAScreenIsStarted() {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // A baseline count is taken because locks held before this screen must not affect the
        // comparison.
        int none = shadowOf(wifi).getActiveLockCount();
        ActivityController<Login> screen = Robolectric.buildActivity(Login.class).setup();
        PowerManager.WakeLock wake = ShadowPowerManager.getLatestWakeLock();
        assertEquals(none + 1, shadowOf(wifi).getActiveLockCount());
        assertTrue(wake.isHeld());
        screen.pause().stop();
        assertEquals(none, shadowOf(wifi).getActiveLockCount());
        assertFalse(wake.isHeld());
        screen.restart();
        assertEquals(none + 1, shadowOf(wifi).getActiveLockCount());
        // The latest wake lock is fetched again because the restart may have acquired a new lock
        // object.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aSessionTheServerEndedIsLoggedOut() {
        // The test expects the server to report the session for token "ended" as over.
        TestHost.loggedIn("ended");
        CallServiceLocator.INSTANCE.setAppId("local-rtc");
        RtmClient rtm = CallServiceLocator.INSTANCE.getRtmClient(app);
        List<Integer> reasons = new ArrayList<>();
        rtm.getManager().addListener(new RtmEventListener() {
            @Override
            public void onConnectionStateChanged(int state, int reason) {
                reasons.add(reason);
            }
        });
        rtm.login("1001");
        Robolectric.buildActivity(MainActivityTabs.class).setup();
        Intent login = TestHost.started();
        assertEquals(Login.class.getName(), screen(login));
        assertEquals("logout", login.getStringExtra("logout"));
        // CLEAR_TASK drops the home screen, so back cannot return to it after logout.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", CHPreferenceManager.getInstance().getToken());
        // The listener records reasons in order. Exactly two state changes are expected, with
        // reasons 2 and then 6.
        assertEquals(Arrays.asList(2, 6), reasons);
    }
}
