/*
 * Drives the Login activity under Robolectric, one scenario per test, using the server, prefs and
 * toast helpers inherited from FlowSupport. Most tests open the screen fully through open(); one
 * stops at create(), so only a sticky event can shape what it shows. Successful logins are
 * followed into the next screen's Intent, then checked against the server's profile for the stored
 * token. Google sign-in is played out by googleSignIn, which answers the sign-in activity the tap
 * started with a built account.
 */
package com.quaribex.video.livechat;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.quaribex.video.livechat.activities.EditPersonalInfo;
import com.quaribex.video.livechat.activities.Login;
import com.quaribex.video.livechat.activities.MainActivityTabs;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;

import network.LoginOptionState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login screen: its gates, the referrer report, guest and Google login, the options the server allows. */
public class LoginTest extends FlowSupport {

    /**
     * setup() runs create, start, resume and visible, so the screen's start-time work has begun
     * before a test acts.
     */
    private Login open() {
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    @Test
    public void refusedPermissionsCloseTheScreen() {
        // The camera is denied before the screen opens. Declining with answer(false) must then
        // finish Login.
        shadowOf(app).denyPermissions(android.Manifest.permission.CAMERA);
        Login login = open();
        answer(false);
        assertTrue(login.isFinishing());
    }

    @Test
    public void installReferrerIsReported() throws Exception {
        // The report is filed under this device id, and the server is queried by the same value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        PackageInfo store = new PackageInfo(); // the Play Store and its referrer service
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        // The referrer client resolves and binds the store's service, so the package, the service
        // and its bind-action filter are all registered.
        shadowOf(app.getPackageManager()).installPackage(store);
        ComponentName service = new ComponentName(store.packageName, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        String bind = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(bind));
        // Binding with this intent hands back the stub below instead of a real store connection.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(bind).setComponent(service), service,
                new IGetInstallReferrerService.Stub() {
                    @Override
                    public Bundle c(Bundle request) {
                        Bundle details = new Bundle();
                        details.putString("install_referrer", "utm_source=friend");
                        details.putLong("referrer_click_timestamp_seconds", 1700000000L);
                        return details;
                    }
                });
        open();
        // The report goes out in the background, so the test polls until the server holds one for
        // the device.
        TestHost.waitFor(() -> server.referrer("device-7") != null);
        assertTrue(server.referrer("device-7").contains("utm_source=friend"));
    }

    @Test
    public void guestLogin() throws Exception {
        Login login = open();
        // Guest login with consent given must reach the tabs screen redirected to Home, and must
        // store "user" as the user type.
        tapWithConsent(login, R.id.login_with_visitor);
        Intent next = nextScreen(login);
        assertEquals(MainActivityTabs.class.getName(), next.getComponent().getClassName());
        assertEquals("Home", next.getStringExtra("redirect"));
        assertEquals("user", prefs.getString("user_type"));
        // The server's profile for the stored token must be a guest whose id equals the stored
        // uid.
        JSONObject me = call("GET", "profiles", prefs.getToken());
        assertTrue(me.getBoolean("isGuest"));
        assertEquals(prefs.getMyUid(), me.getString("userId"));
    }

    @Test
    public void loginNeedsTheTickAndANetwork() {
        Login login = open();
        // Without the disclaimer tick, the tap only warns.
        login.findViewById(R.id.login_with_visitor).performClick();
        assertEquals(app.getString(R.string.check_conditions), toast());
        offline();
        ((CheckBox) login.findViewById(R.id.disclaimer_checkbox)).setChecked(true);
        // With the tick but no network, the Google button warns about the connection and starts
        // nothing, not even the sign-in activity.
        login.findViewById(R.id.login_with_google).performClick();
        assertEquals(app.getString(R.string.internet), toast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Signs in with Google as Play services hands the account back. */
    private static void googleSignIn(Login login) {
        // The tap starts the sign-in activity, and its intent is kept so the result below can be
        // matched to it.
        tapWithConsent(login, R.id.login_with_google);
        Intent signIn = shadowOf(login).getNextStartedActivity();
        // The given and family names joined by a space equal the display name, which googleLogin
        // relies on.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g-42", null, "mary@example.com", "Anna Maria De Souza", "Anna Maria",
                "De Souza", null, 0L, "g-42", new HashSet<>()); // what Play services hands back
        // The account travels under the googleSignInAccount extra, the key the sign-in API reads
        // its result from.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
    }

    @Test
    public void googleLogin() throws Exception {
        Login login = open();
        googleSignIn(login);
        Intent next = nextScreen(login);
        // A Google user goes on to EditPersonalInfo and carries the stored token with it.
        assertEquals(EditPersonalInfo.class.getName(), next.getComponent().getClassName());
        assertEquals(prefs.getToken(), next.getStringExtra("user_token"));
        JSONObject me = call("GET", "profiles", prefs.getToken());
        assertEquals("mary@example.com", me.getString("email"));
        // Only first and last name joined by a space are checked, not where the server splits the
        // display name.
        assertEquals("Anna Maria De Souza", me.getString("firstName") + " " + me.getString("lastName"));
    }

    @Test
    public void failedGoogleSignIn() {
        Login login = open();
        tapWithConsent(login, R.id.login_with_google);
        // A cancelled result with no data must toast the failure and start nothing.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("Google login failed!", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginWithTheServerDownClosesItsProgress() {
        Login login = open();
        // With the server stopped, each login path must end on the connection toast with its
        // progress dialog dismissed.
        server.stop();
        tapWithConsent(login, R.id.login_with_visitor);
        TestHost.waitFor(() -> app.getString(R.string.internet).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Clearing the toast keeps the second wait from passing on the first path's toast.
        ShadowToast.reset();
        googleSignIn(login);
        TestHost.waitFor(() -> app.getString(R.string.internet).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginOptionsPostedBeforeTheScreenOpens() {
        // Sticky posting keeps the event for a subscriber that registers afterwards. The first
        // flag is the false one, and login_with_facebook is the button expected hidden.
        EventBus.getDefault().postSticky(new LoginOptionState(false, true, true, true));
        Login login = Robolectric.buildActivity(Login.class).create().get(); // the server's own state comes on start
        assertEquals(View.GONE, login.findViewById(R.id.login_with_facebook).getVisibility());
    }

    @Test
    public void loginOptionsFollowTheServer() {
        // With facebookLogin off in the server config, that button hides once the screen's own
        // fetch returns, while the other three stay visible.
        server.setConfig("facebookLogin", false);
        Login login = open();
        TestHost.waitFor(() -> login.findViewById(R.id.login_with_facebook).getVisibility() == View.GONE);
        for (int id : new int[]{R.id.login_with_google, R.id.login_with_email, R.id.login_with_visitor})
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
    }

    @Test
    public void disclaimerLinks() {
        TextView disclaimer = open().findViewById(R.id.disclaimer);
        Spanned text = (Spanned) disclaimer.getText();
        // " and " is searched from the end, so the range from "and" to "privacy" covers the
        // joining word just before the policy text.
        int and = text.toString().lastIndexOf(" and "), privacy = text.toString().indexOf("Privacy Policy");
        ForegroundColorSpan[] andColour = text.getSpans(and, privacy, ForegroundColorSpan.class);
        // Exactly one colour span lies in that stretch, and it paints it white.
        assertEquals(1, andColour.length);
        assertEquals(Color.WHITE, andColour[0].getForegroundColor());
        // The link span starts exactly where the policy words do. Clicking it must start a view of
        // the policy page.
        ClickableSpan link = text.getSpans(privacy, privacy + 1, ClickableSpan.class)[0];
        assertEquals(privacy, text.getSpanStart(link));
        link.onClick(disclaimer);
        assertEquals("https://legal.example/privacy-policy", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
