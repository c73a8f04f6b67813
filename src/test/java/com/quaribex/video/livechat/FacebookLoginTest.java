/*
 * Runs Facebook login through FacebookActivity without the SDK's own login screen. The test reads
 * the request that screen was started with and returns to FacebookActivity either an OK result
 * carrying an access token for user 777 or a cancelled result. The static block answers Facebook's
 * https calls locally, so the SDK's /me request yields that user's names and email.
 * FacebookActivity passes those on to EditPersonalInfo and to the server's profile. signedApp
 * gives the package a signature before each test, because FacebookActivity reads it.
 */
package com.quaribex.video.livechat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginClient;
import com.quaribex.video.livechat.activities.EditPersonalInfo;
import com.quaribex.video.livechat.activities.FacebookActivity;
import com.quaribex.video.livechat.activities.Login;
import com.quaribex.video.livechat.activities.MainActivityTabs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Facebook login: the Facebook SDK's login result and its Graph /me answer are handed in as Facebook gives them. */
public class FacebookLoginTest extends FlowSupport {

    /** Graph, as the SDK reaches it over https: /me is this user, any other call an empty answer. Other https hosts go out as usual. */
    static {
        try {
            // Created before the factory is installed, so this URL keeps the built-in https
            // handler.
            URL plain = new URL("https://localhost/");
            // Returning null for any protocol other than https leaves that protocol's default
            // handler in place.
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws java.io.IOException {
                    // A URL built against plain takes plain's handler, so requests to other hosts
                    // go out normally instead of coming back into this factory.
                    if (!u.getHost().endsWith("facebook.com")) return new URL(plain, u.toExternalForm()).openConnection();
                    // Any path ending in /me returns the user 777 profile; every other Graph path
                    // gets an empty object.
                    String answer = u.getPath().endsWith("/me")
                            ? "{\"id\":\"777\",\"first_name\":\"Mary\",\"last_name\":\"De Souza\",\"email\":\"mary@example.com\"}" : "{}";
                    // The connection always reports 200 and serves the fixed body from memory;
                    // anything written to it is discarded.
                    return new HttpURLConnection(u) {
                        public void connect() { }
                        public void disconnect() { }
                        public boolean usingProxy() { return false; }
                        public int getResponseCode() { return 200; }
                        public InputStream getInputStream() { return new ByteArrayInputStream(answer.getBytes()); }
                        public OutputStream getOutputStream() { return new ByteArrayOutputStream(); }
                    };
                }
            });
        } catch (Exception | Error alreadySet) {
            // one factory per JVM
        }
    }

    /** An installed app always carries its signing certificate (FacebookActivity reads it for its key hash). */
    @Before
    public void signedApp() {
        // Gives the package a single signing certificate, which FacebookActivity needs to compute
        // its key hash.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("3082")};
    }

    /** The SDK's own login screen, which FacebookActivity started. */
    private Intent facebookScreen(FacebookActivity fb) {
        // Consumes the start of the SDK screen so the test can answer it with receiveResult.
        return shadowOf(fb).getNextStartedActivity();
    }

    @Test
    public void newFacebookUser() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        tapWithConsent(login, R.id.login_with_facebook);
        Intent toFacebook = shadowOf(login).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), toFacebook.getComponent().getClassName());
        FacebookActivity fb = Robolectric.buildActivity(FacebookActivity.class, toFacebook).setup().get();
        Intent sdk = facebookScreen(fb);
        // The result below is built from the exact request the SDK was started with.
        LoginClient.Request request = sdk.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // A token for user 777 with the email and public_profile permissions, as the SDK hands it
        // back after a login.
        AccessToken token = new AccessToken("fb-token", FacebookSdk.getApplicationId(), "777",
                Arrays.asList("email", "public_profile"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        shadowOf(fb).receiveResult(sdk, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token)));
        // nextScreen waits until the Graph and server replies have been processed. The names and
        // email in the extras come from the /me answer.
        Intent next = nextScreen(fb);
        assertEquals(EditPersonalInfo.class.getName(), next.getComponent().getClassName());
        assertEquals("Mary", next.getStringExtra("Fname"));
        assertEquals("De Souza", next.getStringExtra("Lname"));
        assertEquals("mary@example.com", next.getStringExtra("email"));
        assertEquals("777", next.getStringExtra("account_id"));
        assertEquals(prefs.getToken(), next.getStringExtra("user_token"));
        // The "uid" preference keeps the Facebook id, which returningFacebookUserGoesHome relies
        // on.
        assertEquals("777", prefs.getString("uid"));
        JSONObject me = call("GET", "profiles", prefs.getToken());
        assertEquals("mary@example.com", me.getString("email"));
        assertEquals("De Souza", me.getString("lastName"));
    }

    @Test
    public void cancelledFacebookLoginGoesBack() {
        FacebookActivity fb = Robolectric.buildActivity(FacebookActivity.class).setup().get();
        // A cancelled SDK result sends the user back to Login and finishes FacebookActivity.
        shadowOf(fb).receiveResult(facebookScreen(fb), Activity.RESULT_CANCELED, null);
        assertEquals(Login.class.getName(), shadowOf(fb).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fb.isFinishing());
    }

    @Test
    public void returningFacebookUserGoesHome() {
        // With the "true" flag set and uid 777 stored, the Facebook button goes straight to home
        // with the stored id, skipping FacebookActivity.
        prefs.putBoolean("true", true);
        prefs.putString("uid", "777");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        tapWithConsent(login, R.id.login_with_facebook);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivityTabs.class.getName(), next.getComponent().getClassName());
        assertEquals("777", next.getStringExtra("account_id"));
    }
}
