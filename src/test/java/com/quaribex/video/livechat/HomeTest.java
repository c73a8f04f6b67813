/*
 * Exercises the home screen under Robolectric against the local test server. Two shadows replace
 * device services: DeviceLocation routes calls on Play services' fused location client to the
 * LocationManager that Robolectric drives, and DeviceGeocoder returns whatever address list a test
 * stores in its static field and records which thread asked. Each test signs a user up, opens a
 * guest or server session and starts the home screen through the shared helper. It then clicks
 * views, posts EventBus events or answers permission results, and checks the started activities,
 * toasts, stored preferences or the server's copy of the user.
 */
package com.quaribex.video.livechat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.quaribex.video.livechat.activities.CallDurationActivity;
import com.quaribex.video.livechat.activities.FacebookActivity;
import com.quaribex.video.livechat.activities.GoProActivity;
import com.quaribex.video.livechat.activities.Login;
import com.quaribex.video.livechat.activities.LoginWithEmail;
import com.quaribex.video.livechat.activities.MainActivityTabs;
import com.quaribex.video.livechat.activities.MyAccountActivity;
import com.quaribex.video.livechat.activities.NavigationDrawerFragment;
import com.quaribex.video.livechat.provider.CHPreferenceManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.call.CallServiceLocator;
import app.gifts.CallDistributionActivity;
import app.gifts.DiscoverFragment;
import app.gifts.FavoritesFragment;
import app.gifts.OfferWallFragment;
import app.utility.ChatConstants;
import events.CallDurationEvent;
import events.PartnerNotAvailableEvent;
import events.RtmRegisteredEvent;
import find.FindFragment;
import network.CallDistributionEvent;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home: tabs, home data, low-coin plans, the guest's login dialog, online switch, location, RTM
 * registration, call popups, keep-alive work, drawer and header shortcuts.
 */
@Config(shadows = {HomeTest.DeviceLocation.class, HomeTest.DeviceGeocoder.class},
        instrumentedPackages = "com.google.android.gms.location", qualifiers = "h1000dp")
public class HomeTest extends FlowSupport {

    // Collects each RtmRegisteredEvent's flag in arrival order; it fills only while the test
    // instance is registered on the default EventBus.
    private final List<Boolean> rtmRegistrations = new ArrayList<>();

    /**
     * The phone's fused location (Play services' part, absent here), answered from the device's location manager,
     * which Robolectric drives.
     */
    @Implements(LocationServices.class)
    public static class DeviceLocation {
        /**
         * Maps each LocationCallback handed to requestLocationUpdates to the listener wrapping it,
         * so that removeLocationUpdates with the same callback can find and unregister it; the map
         * is static and shared by every proxy.
         */
        static final Map<Object, LocationListener> listeners = new HashMap<>();

        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
            LocationManager device = activity.getSystemService(LocationManager.class);
            // The client is a dynamic proxy whose handler dispatches on method name alone; it
            // answers getLastLocation, removeLocationUpdates and requestLocationUpdates with a
            // LocationCallback, and throws UnsupportedOperationException for any other call.
            return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                    new Class<?>[]{FusedLocationProviderClient.class}, (client, method, args) -> {
                        // Returns an already completed Task holding the GPS provider's last known
                        // location, which is null unless a test set one.
                        if (method.getName().equals("getLastLocation"))
                            return Tasks.forResult(device.getLastKnownLocation(LocationManager.GPS_PROVIDER));
                        if (method.getName().equals("removeLocationUpdates")) {
                            // args[0] is the callback; a callback never registered here is
                            // skipped, and the call still succeeds.
                            LocationListener listener = listeners.remove(args[0]);
                            if (listener != null) device.removeUpdates(listener);
                            return Tasks.forResult(null);
                        }
                        // Only the overload whose second argument is a LocationCallback is served,
                        // and its third argument is taken to be the Looper that updates are
                        // delivered on.
                        if (!method.getName().equals("requestLocationUpdates") || !(args[1] instanceof LocationCallback))
                            throw new UnsupportedOperationException(method.getName());
                        // Each device location is wrapped as a one-item LocationResult and passed
                        // to the app's callback.
                        LocationListener listener = location ->
                                ((LocationCallback) args[1]).onLocationResult(LocationResult.create(Collections.singletonList(location)));
                        listeners.put(args[1], listener);
                        // A minimum time and distance of 0 let every simulated location through,
                        // so one simulateLocation call yields one callback.
                        device.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, (Looper) args[2]);
                        return Tasks.forResult(null);
                    });
        }
    }

    /** The phone's geocoder service: the address of every location is the one the test sets. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * The same list is returned for every query, whatever the coordinates or maxResults; it is
         * empty until device() sets it.
         */
        static List<Address> addresses = Collections.emptyList();
        static boolean onMainThread;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Overwritten on each lookup, so it reflects only the most recent call's thread.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            return addresses;
        }
    }

    @Subscribe
    public void onRtmRegistered(RtmRegisteredEvent event) {
        rtmRegistrations.add(event.isRegistered());
    }

    private MainActivityTabs home(String token) {
        return home(token, null).get();
    }

    private static Fragment tab(MainActivityTabs home) {
        // Idling the main looper first lets pending fragment transactions commit, so
        // findFragmentById sees the tab just selected.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }


    // Pops one started intent from the queue: the class name for an explicit intent, otherwise its
    // data string, such as a store link, and null when nothing was started; successive calls see
    // successive starts.
    private String opened() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    private String guest() throws Exception {
        // Two calls without a token: the first asks the server for a guest uid, the second logs in
        // as that guest; the resulting session token is returned.
        return call("POST", "login?is_guest=1&uid=" + call("GET", "guests", null).getString("uid"), null).getString("token");
    }

    /** The shown dialog holding that view, once there is one. */
    private static Dialog shownDialogWith(int view) {
        // The filter repeats the wait's match because other dialogs, such as the coin plans, may
        // be shown at the same time.
        TestHost.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.findViewById(view) != null));
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.findViewById(view) != null).findFirst().get();
    }

    @Test
    public void tabsSwitchBetweenTheirScreens() throws Exception {
        MainActivityTabs home = home(signUp("g-21").getString("token"));
        assertTrue(tab(home) instanceof DiscoverFragment);
        home.findViewById(R.id.mBtm_Tab1).performClick();
        assertTrue(tab(home) instanceof FindFragment);
        home.findViewById(R.id.mBtm_Tab3).performClick();
        assertTrue(tab(home) instanceof FavoritesFragment);
        BottomNavigationView navigation = home.findViewById(R.id.navigation);
        // The third bottom item, free coins, is visible for a signed-up user and selects the offer
        // wall tab.
        assertTrue(navigation.getMenu().getItem(2).isVisible());
        navigation.setSelectedItemId(R.id.free_coins);
        assertTrue(tab(home) instanceof OfferWallFragment);
        assertEquals(View.VISIBLE, home.findViewById(R.id.free_coins_lyt).getVisibility());
        assertEquals("Free coins", text(home, R.id.free_coins_title));
        navigation.setSelectedItemId(R.id.navigation_recommended);
        assertTrue(tab(home) instanceof DiscoverFragment);
        // The profile item starts the account screen instead of swapping the tab.
        navigation.setSelectedItemId(R.id.navigation_profile);
        assertEquals(MyAccountActivity.class.getName(), opened());
    }

    @Test
    public void homeDataFillsTheHeaderAndTheStoredValues() throws Exception {
        JSONObject me = signUp("g-22");
        server.creditCoins(me.getInt("myId"), 120);
        MainActivityTabs home = home(me.getString("token"));
        // 120 credited coins show in the header, the contact limit starts at 3/3, and the go-pro
        // text stays hidden for a user who is not VIP.
        assertEquals("120", text(home, R.id.chat_limit));
        assertEquals("3/3", text(home, R.id.contact_limit));
        assertEquals(app.getString(R.string.buy_coins), text(home, R.id.toolbar_gopro));
        assertEquals(View.GONE, home.findViewById(R.id.gopro_text).getVisibility());
        assertEquals(me.getString("myId"), prefs.getMyUid());
        assertEquals("Ann Lee", prefs.getMyName());
        assertEquals("120", prefs.getString("coin"));
        assertEquals("3", prefs.getString("message"));
        // After the server marks the user as VIP, a newly opened home shows an unlimited contact
        // limit and the thank-you text, and it stores the VIP flag.
        server.setVip(me.getInt("myId"), true);
        home = home(me.getString("token"));
        assertEquals(app.getString(R.string.infinity), text(home, R.id.contact_limit));
        assertEquals(app.getString(R.string.vip_text_thank_you), text(home, R.id.gopro_text));
        assertTrue(prefs.isVip());
    }

    @Test
    public void homeNeedsThePushTokenAndANetwork() throws Exception {
        TestHost.loggedIn(server.session(null));
        // Without a stored push token the home screen finishes itself during setup.
        CHPreferenceManager.getNonDeletingInstance().putString("FCM_TOKEN", "");
        assertTrue(Robolectric.buildActivity(MainActivityTabs.class).setup().get().isFinishing());
        // Offline, the screen stays open but toasts and hides the buy-coins button.
        offline();
        MainActivityTabs home = Robolectric.buildActivity(MainActivityTabs.class).setup().get();
        assertEquals(app.getString(R.string.internet), toast());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.toolbar_gopro).getVisibility());
    }

    @Test
    public void aUserUnder50CoinsIsOfferedThePlans() throws Exception {
        JSONObject rich = signUp("g-23a"), poor = signUp("g-23b");
        server.creditCoins(rich.getInt("myId"), 50);
        server.creditCoins(poor.getInt("myId"), 49);
        // The threshold is 50: a user with exactly 50 coins opens and closes home without the
        // plans dialog, while one with 49 gets it, showing 49 and five plans.
        home(rich.getString("token"), null).pause().stop().destroy();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog.findViewById(R.id.available_coin_balance) != null));
        home(poor.getString("token"));
        Dialog plans = shownDialogWith(R.id.available_coin_balance);
        assertEquals("49", ((TextView) plans.findViewById(R.id.available_coin_balance)).getText().toString());
        assertEquals(5, ((RecyclerView) plans.findViewById(R.id.coin_recycler_lyt)).getAdapter().getItemCount());
    }

    @Test
    public void aGuestIsAskedToLogIn() throws Exception {
        // A guest first gets the login prompt; after it is cancelled, the plans dialog also
        // appears because a guest has no coins.
        MainActivityTabs home = home(guest());
        Dialog prompt = shownDialogWith(R.id.popup_login_txt);
        assertEquals("Log in with Google, Facebook or email to keep your chats.", text(prompt, R.id.popup_login_txt));
        prompt.findViewById(R.id.cancel_popup).performClick();
        assertFalse(prompt.isShowing());
        shownDialogWith(R.id.available_coin_balance); // a guest has no coins: the plans come up too
        int[] options = {R.id.dialog_login_with_google, R.id.dialog_login_with_facebook, R.id.dialog_login_with_email};
        String[] screens = {Login.class.getName(), FacebookActivity.class.getName(), LoginWithEmail.class.getName()};
        // For each of the three login options, a first tap with the disclaimer unticked only
        // toasts; once it is ticked, the same tap starts that option's screen and closes the
        // dialog, and only the Google one marks the start as a guest re-login.
        for (int i = 0; i < options.length; i++) {
            home.findViewById(R.id.toolbar_profileimage).performClick();
            Dialog login = ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.fb_popup_msg_title), text(login, R.id.popup_login_txt));
            login.findViewById(options[i]).performClick();
            assertEquals(app.getString(R.string.check_conditions), toast());
            ((CheckBox) login.findViewById(R.id.disclaimer_checkbox)).setChecked(true);
            login.findViewById(options[i]).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i], next.getComponent().getClassName());
            assertFalse(login.isShowing());
            if (i == 0) assertTrue(next.getBooleanExtra("guest_reLogin", false));
        }
    }

    @Test
    public void theOnlineSwitchSetsTheStatusOnTheServer() throws Exception {
        JSONObject me = signUp("g-25");
        MainActivityTabs home = home(me.getString("token"));
        String other = server.session(null), profile = "profiles/" + me.getString("myId");
        SwitchCompat online = home.findViewById(R.id.switch_dnd);
        // The switch starts on for a new user.
        assertTrue(online.isChecked());
        online.setChecked(false);
        assertEquals(app.getString(R.string.offline), text(home, R.id.tv_online_offline));
        // The status is awaited in preferences first, then read from the server through a
        // different session.
        TestHost.waitFor(() -> prefs.getInt("KEY_ONLINE_STATUS") == 0);
        assertEquals(0, call("GET", profile, other).getInt("onlineStatus"));
        // With the server stopped, turning the switch on fails, so it flips back off and the label
        // keeps showing offline.
        server.stop();
        online.setChecked(true);
        TestHost.waitFor(() -> !online.isChecked());
        assertEquals(app.getString(R.string.offline), text(home, R.id.tv_online_offline));
    }

    // Grants only coarse location, enables the GPS provider and sets the geocoder to answer every
    // lookup with one address whose country code is IN.
    private LocationManager device() {
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION);
        LocationManager device = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(device).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Address address = new Address(Locale.ENGLISH);
        address.setCountryCode("IN");
        address.setCountryName("India");
        address.setLocality("Mumbai");
        address.setLatitude(19.07);
        address.setLongitude(72.87);
        DeviceGeocoder.addresses = Collections.singletonList(address);
        return device;
    }

    private static Location fix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.07);
        fix.setLongitude(72.87);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    @Test
    public void theLastLocationIsSentWhenPermitted() throws Exception {
        // With a last known location set before home opens, its country reaches the server on
        // start, with no further device update.
        shadowOf(device()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix());
        String token = signUp("g-26a").getString("token");
        home(token);
        TestHost.waitFor(() -> !countryOnTheServer(token).isEmpty());
        assertEquals("IN", countryOnTheServer(token));
    }

    @Test
    public void withoutALastLocationTheNextFixIsSent() throws Exception {
        LocationManager device = device();
        String token = signUp("g-26b").getString("token");
        home(token);
        // With no last location, the server holds no country for the user until the simulated
        // update below arrives.
        assertEquals("", countryOnTheServer(token));
        shadowOf(device).simulateLocation(fix());
        TestHost.waitFor(() -> !countryOnTheServer(token).isEmpty());
    }

    /** The user allows approximate location only: the fix is looked up off the main thread and sent. */
    @Test
    public void approximateLocationIsSent() throws Exception {
        shadowOf(device()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix());
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION);
        String token = signUp("g-26c").getString("token");
        // Request code 44 reports coarse location granted and fine location denied, as the app
        // would receive it from the system.
        home(token).onRequestPermissionsResult(44, new String[]{ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION},
                new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        TestHost.waitFor(() -> !countryOnTheServer(token).isEmpty());
        // The geocoder's last call happened on a thread other than the main looper's.
        assertFalse(DeviceGeocoder.onMainThread);
    }

    @Test
    public void locationTurnedOffOpensItsSettings() throws Exception {
        LocationManager device = device();
        // With both providers off, home toasts and starts the system's location settings.
        shadowOf(device).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(device).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        TestHost.loggedIn(server.session(null));
        Robolectric.buildActivity(MainActivityTabs.class).setup();
        assertEquals("Please turn on your location...", toast());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    // Wrapped so it can be polled in waitFor lambdas; any failure becomes an AssertionError.
    private String countryOnTheServer(String token) {
        try {
            return call("GET", "home", token).getString("countryCode");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theCallServiceIsRegisteredForTheUser() throws Exception {
        CallServiceLocator.INSTANCE.setAppId("local-rtc"); // the server's config, as the screens before had it
        // Registration makes onRtmRegistered collect events; the finally block unregisters so
        // later posts cannot reach this finished test instance.
        EventBus.getDefault().register(this);
        try {
            home(signUp("g-27").getString("token"));
            TestHost.waitFor(() -> !rtmRegistrations.isEmpty());
            // Exactly one registration, and it succeeded.
            assertEquals(Collections.singletonList(true), rtmRegistrations);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void callEventsOpenTheirPopups() throws Exception {
        home(server.session(null));
        Bundle extras = new Bundle();
        extras.putString("name", "Asha");
        // The distribution event starts its screen with the event's extras passed through; the
        // started activity queue is cleared between events so each check sees only its own start.
        EventBus.getDefault().post(new CallDistributionEvent(extras));
        Intent distribution = shadowOf(app).getNextStartedActivity();
        assertEquals(CallDistributionActivity.class.getName(), distribution.getComponent().getClassName());
        assertEquals("Asha", distribution.getStringExtra("name"));
        shadowOf(app).clearNextStartedActivities();
        EventBus.getDefault().post(new CallDurationEvent(extras));
        assertEquals(CallDurationActivity.class.getName(), opened());
        shadowOf(app).clearNextStartedActivities();
        EventBus.getDefault().post(new PartnerNotAvailableEvent());
        // The partner-not-available event starts no screen.
        assertNull(opened());
    }

    @Test
    public void homeKeepsTheCallServiceAlive() throws Exception {
        home(server.session(null));
        // Opening home enqueues the named unique work and leaves Firebase Messaging's auto init
        // enabled.
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("KEEP_VIDEO_SERVICE_ALIVE").get();
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        assertTrue(FirebaseMessaging.getInstance().isAutoInitEnabled());
    }

    /** Taps the toolbar's menu button and lets the drawer slide open, frame by frame. */
    private static void openWithMenuButton(MainActivityTabs home) {
        Toolbar toolbar = home.findViewById(R.id.toolbar_actionbar);
        ArrayList<View> button = new ArrayList<>();
        // The toolbar's navigation button has no id here, so it is found through its content
        // description.
        toolbar.findViewsWithText(button, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        button.get(0).performClick();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The drawer's slide is advanced in 16 ms steps with computeScroll, capped at 50 steps, so
        // a drawer that never opens fails the assertion instead of looping.
        for (int frame = 0; frame < 50 && !drawer.isDrawerOpen(GravityCompat.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndTheLanguageChanges() throws Exception {
        String guest = guest();
        // The first start stores the guest's home data; the second start is the one tested.
        home(guest, null).pause().stop().destroy(); // the guest's home data, stored for the next start
        MainActivityTabs home = home(guest);
        assertEquals(View.GONE, home.findViewById(R.id.drawerList).getVisibility()); // each entry is shown once
        ExpandableListView headers = home.findViewById(R.id.expandableListView);
        // Entry 1 is the language group expanded below, so clicking it starts nothing and is
        // expected as null.
        String[] opens = {MyAccountActivity.class.getName(), null, GoProActivity.class.getName(),
                "market://details?id=" + app.getPackageName()};
        for (int i = 0; i < opens.length; i++) {
            openWithMenuButton(home);
            headers.getChildAt(i).performClick();
            assertEquals(opens[i], opened());
        }
        // For a guest the fifth entry offers login and opens the same login dialog as the profile
        // image.
        View login = headers.getChildAt(4);
        assertEquals(app.getString(R.string.nav_login_with_fb), text(login, android.R.id.text1));
        openWithMenuButton(home);
        login.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.fb_popup_msg_title), text(dialog, R.id.popup_login_txt));
        dialog.dismiss();

        headers.expandGroup(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The child is converted to a flat list position, and then to a view index by subtracting
        // the first visible position, because getChildAt counts only the rows on screen.
        int hindi = headers.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1));
        assertEquals("हिन्दी", text(headers.getChildAt(hindi - headers.getFirstVisiblePosition()), android.R.id.text1));
        // Picking the language stores its code and applies it to the app's current locale.
        headers.performItemClick(headers.getChildAt(hindi - headers.getFirstVisiblePosition()), hindi, 1);
        assertEquals("hi", prefs.getString("lang"));
        assertEquals("hi", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void drawerSelectionKeptWhenRecreated() throws Exception {
        ActivityController<MainActivityTabs> home = home(server.session(null), null);
        openWithMenuButton(home.get());
        ((ExpandableListView) home.get().findViewById(R.id.expandableListView)).getChildAt(3).performClick(); // Rate us
        home.recreate();
        // The entry picked before recreation, position 3, is restored in the drawer fragment.
        assertEquals(3, ((NavigationDrawerFragment) home.get().getFragmentManager().findFragmentById(R.id.nav_view)).selectedPosition);
    }

    @Test
    public void headerShortcutsShareAndDoubleBack() throws Exception {
        MainActivityTabs home = home(server.session(null));
        home.findViewById(R.id.header_frgment).performClick();
        assertEquals(GoProActivity.class.getName(), opened());
        for (int shortcut : new int[]{R.id.sub_layout2, R.id.sub_layout3}) {
            home.findViewById(shortcut).performClick();
            // Both shortcuts start a screen whose page extra is the go-pro page.
            assertEquals(ChatConstants.PAGE_GO_PRO, shadowOf(app).getNextStartedActivity().getStringExtra(ChatConstants.EXTRA_PAGE));
        }
        home.findViewById(R.id.gopro_text).performClick();
        assertEquals(GoProActivity.class.getName(), opened());
        home.findViewById(R.id.toolbar_share).performClick();
        ListView targets = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The share chooser offers three targets.
        assertEquals(3, targets.getAdapter().getCount());
        // The first back press only toasts and keeps home open; the second one finishes it.
        home.onBackPressed();
        assertEquals(app.getString(R.string.press_back_again_to_exit), toast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
