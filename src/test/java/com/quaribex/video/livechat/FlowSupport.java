package com.quaribex.video.livechat;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.quaribex.video.livechat.activities.MainActivityTabs;
import com.quaribex.video.livechat.activities.QuariBexApplication;
import com.quaribex.video.livechat.provider.CHPreferenceManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import apiserver.ApiServer;
import app.utility.AppUtils;

import static android.Manifest.permission.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up and steps of the login and onboarding tests: a phone with its permissions granted, online, logged out. */
@RunWith(RobolectricTestRunner.class)
public abstract class FlowSupport {

    protected ApiServer server;
    protected QuariBexApplication app;
    protected CHPreferenceManager prefs;
    /** The signed-in user's id and session, once signIn has run. */
    protected int myId;
    protected String token;

    @Before
    public void freshDevice() throws Exception {
        app = (QuariBexApplication) RuntimeEnvironment.getApplication();
        server = TestHost.startServer();
        prefs = CHPreferenceManager.getInstance();
        TestHost.deviceState();
        EventBus.getDefault().removeAllStickyEvents();
        shadowOf(app).grantPermissions(CAMERA, RECORD_AUDIO, ACCESS_FINE_LOCATION, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Ticks the disclaimer, taps a login button and agrees to the consent dialog. */
    static void tapWithConsent(Activity screen, int button) {
        ((CheckBox) screen.findViewById(R.id.disclaimer_checkbox)).setChecked(true);
        screen.findViewById(button).performClick();
        answer(true);
    }

    /** Answers the latest yes/no dialog. */
    static void answer(boolean yes) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen opened, once the server's replies have arrived. */
    static Intent nextScreen(Activity screen) {
        TestHost.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    static String textOf(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The text of the view with this id under a row, a screen or a dialog. */
    static String text(View root, int id) {
        return textOf(root.findViewById(id));
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(Dialog dialog, int id) {
        return textOf(dialog.findViewById(id));
    }

    /** The screen a tapped push with this data opens (keys as the push sends them). */
    <T extends Activity> ActivityController<T> pushOpens(Class<T> screen, String... data) {
        Bundle push = new Bundle();
        for (int i = 0; i < data.length; i += 2) push.putString(data[i], data[i + 1]);
        return Robolectric.buildActivity(screen, AppUtils.createNotificationIntent(push, app));
    }

    /** The latest dialog, once one holding this view shows. */
    static Dialog dialogWith(int view) {
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(view) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Picks 5 March 1990 in the birthday picker the screen's date row opens. */
    static void pickBirthday(Activity screen) {
        screen.findViewById(R.id.dob_lyt).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker1)).updateDate(1990, 2, 5);
        picker.findViewById(R.id.dialogButtonYes).performClick();
    }

    /** Taps the screen's photo button and picks a source: 0 camera, 1 gallery, 2 remove. */
    static void choosePhoto(Activity screen, int button, int source) {
        screen.findViewById(button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
    }

    /** Picks a photo from the gallery through the screen's photo button. */
    void pickPhoto(Activity screen, int button) throws Exception {
        choosePhoto(screen, button, 1);
        File photo = new File(app.getCacheDir(), "me.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Volley's dispatcher threads running in this process. */
    static long requestThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher || t instanceof CacheDispatcher).count();
    }

    void offline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /** A request to the server stand-in made outside the app (another phone, or a look at the server's state). */
    JSONObject call(String method, String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("userid", token);
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), UTF_8));
        }
    }

    /** A user who signed up with Google; its login reply (token, myId). */
    JSONObject signUp(String googleId) throws Exception {
        return call("POST", "login?source=google&first_name=Ann&last_name=Lee&uid=" + googleId, null);
    }

    /** Signs up Ann on this phone (myId, token). */
    void signIn() throws Exception {
        JSONObject login = loggedIn("g-ann");
        myId = login.getInt("myId");
        token = login.getString("token");
    }

    /** Signs up a user on this phone, as the login screens leave it; its login reply. */
    JSONObject loggedIn(String googleId) throws Exception {
        JSONObject login = signUp(googleId);
        prefs.putString("token", login.getString("token"));
        return login;
    }

    /** Whether Crashlytics wrote a non-fatal event with this message into its files (the open session's events). */
    boolean recorded(String message) {
        try (Stream<Path> files = Files.walk(app.getFilesDir().toPath().resolve(".crashlytics.v3"))) {
            for (Path file : (Iterable<Path>) files::iterator)
                if (file.getFileName().toString().startsWith("event") && Files.readString(file).contains(message)) return true;
        } catch (IOException | UncheckedIOException e) {
            // a file Crashlytics was replacing as we read: look again
        }
        return false;
    }

    /**
     * Home as a login leaves a user there (session token), once the server's home data has filled its header; the
     * screens it asked for on the way (the location permission) are taken off the list.
     */
    ActivityController<MainActivityTabs> home(String token, Intent intent) {
        TestHost.loggedIn(token);
        ActivityController<MainActivityTabs> home = Robolectric.buildActivity(MainActivityTabs.class, intent).setup();
        TestHost.waitFor(() -> home.get().findViewById(R.id.toolbar_gopro).getVisibility() == View.VISIBLE);
        shadowOf(app).clearNextStartedActivities();
        return home;
    }

    /** The user's pull on a list: the refresh its layout reports once the pull is let go. */
    static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
