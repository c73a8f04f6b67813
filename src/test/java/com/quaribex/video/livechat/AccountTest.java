/*
 * Robolectric tests that drive the account screen against a running server and check each outcome
 * both on screen and through direct server calls made with the test's own token. Each test except
 * the guest one signs in first, then opens the screen through account(), which waits for the
 * profile to load. The guest test instead creates a guest, logs it in and stores its token before
 * opening the screen.
 */
package com.quaribex.video.livechat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaribex.video.livechat.activities.FacebookActivity;
import com.quaribex.video.livechat.activities.Login;
import com.quaribex.video.livechat.activities.MyAccountActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's own account: details, photo, logout, guest's Facebook link, terms, version. */
public class AccountTest extends FlowSupport {

    /** The account screen, once the server's profile has loaded. */
    private MyAccountActivity account() {
        // setup() takes the screen through creation, start and resume, as a user opening it would.
        MyAccountActivity screen = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        TextView name = screen.findViewById(R.id.user_fb_fname);
        // A non-empty name field is taken as the sign that the profile has loaded, so an account
        // with an empty name would never meet this condition.
        TestHost.waitFor(() -> name.length() > 0);
        return screen;
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @Test
    public void editedDetailsSaved() throws Exception {
        signIn();
        MyAccountActivity screen = account();
        type(screen, R.id.user_fb_fname, "Anna");
        type(screen, R.id.user_fb_aboutme, "Loves hiking");
        type(screen, R.id.user_fb_interest, "Yoga, Art");
        pickBirthday(screen);
        screen.findViewById(R.id.save_profile).performClick();
        // Saving runs asynchronously; the screen finishing marks it done, and only then is the
        // toast checked.
        TestHost.waitFor(screen::isFinishing);
        assertEquals(app.getString(R.string.toast_profile_updated_success), toast());
        // The reopened screen loads from the server, so its fields prove the save rather than what
        // the first screen still holds.
        MyAccountActivity again = account();
        assertEquals("Anna", textOf(again.findViewById(R.id.user_fb_fname)));
        assertEquals("Loves hiking", textOf(again.findViewById(R.id.user_fb_aboutme)));
        assertEquals("05-Mar-1990", textOf(again.findViewById(R.id.perinfo_dob)));
        // Interests typed as one comma-separated line are stored as an array of trimmed strings:
        // "Yoga, Art" becomes two entries.
        assertEquals("[\"Yoga\",\"Art\"]", call("GET", "profiles/" + myId, token).getJSONArray("interest").toString());
    }

    @Test
    public void blankNameNotSaved() throws Exception {
        signIn();
        MyAccountActivity screen = account();
        // A single space counts as blank: the field gets the no-name error and the screen stays
        // open.
        type(screen, R.id.user_fb_fname, " ");
        screen.findViewById(R.id.save_profile).performClick();
        assertEquals(app.getString(R.string.noName), ((EditText) screen.findViewById(R.id.user_fb_fname)).getError().toString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void photoUploadedShownAndRemoved() throws Exception {
        signIn();
        MyAccountActivity screen = account();
        pickPhoto(screen, R.id.upload_profile);
        TestHost.waitFor(() -> "Your photo was uploaded".equals(toast()));
        assertTrue(call("GET", "profiles", token).getString("image").endsWith(".jpg"));
        screen.findViewById(R.id.profile_img).performClick();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        // Choice 2 removes the photo, after which the server's image is null; choice 0 at the
        // camera test opens image capture.
        choosePhoto(screen, R.id.upload_profile, 2);
        TestHost.waitFor(() -> app.getString(R.string.toast_profile_updated_success).equals(toast()));
        assertTrue(call("GET", "profiles", token).isNull("image"));
    }

    /** The camera's thumbnail is saved to the phone's pictures folder and uploaded from there. */
    @Test
    public void cameraPhotoSavedAndUploaded() throws Exception {
        signIn();
        MyAccountActivity screen = account();
        choosePhoto(screen, R.id.upload_profile, 0);
        Intent capture = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // An 8 by 8 bitmap comes back in the capture result's data extra, the form in which a
        // camera thumbnail arrives.
        Bitmap thumbnail = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        // Exactly one .jpg must be in the folder, so the folder has to be empty when the test
        // starts.
        String[] saved = new File(Environment.getExternalStorageDirectory(), "QuariBexImage").list();
        assertEquals(1, saved.length);
        assertTrue(saved[0].endsWith(".jpg"));
        TestHost.waitFor(() -> "Your photo was uploaded".equals(toast()));
        assertTrue(call("GET", "profiles", token).getString("image").endsWith(".jpg"));
    }

    @Test
    public void unansweredUploadSaysSo() throws Exception {
        signIn();
        MyAccountActivity screen = account();
        // Stopping the server after the screen has loaded leaves the upload unanswered. The screen
        // must then show the connection toast and hide its progress view.
        server.stop();
        pickPhoto(screen, R.id.upload_profile);
        TestHost.waitFor(() -> app.getString(R.string.internet).equals(toast()));
        assertEquals(View.GONE, screen.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void refusedUploadIsNotReportedDone() throws Exception {
        signIn();
        MyAccountActivity screen = account();
        // Only the app's stored token is replaced, so the server refuses the upload while the
        // test's own token can still read the profile. Any toast may show except the success one.
        prefs.putString("token", "expired-session");
        pickPhoto(screen, R.id.upload_profile);
        TestHost.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertNotEquals(app.getString(R.string.toast_image_uploaded_success), toast());
        assertTrue(call("GET", "profiles", token).isNull("image"));
    }

    @Test
    public void termsVersionAndLogout() throws Exception {
        signIn();
        MyAccountActivity screen = account();
        assertEquals("1.0.30", textOf(screen.findViewById(R.id.version_no)));
        TextView disclaimer = screen.findViewById(R.id.disclaimer);
        // The links are read in text order: the first opens the terms page and the second the
        // privacy page.
        ClickableSpan[] links = ((Spanned) disclaimer.getText()).getSpans(0, disclaimer.length(), ClickableSpan.class);
        links[0].onClick(disclaimer);
        assertEquals("https://legal.example/terms-of-usage", nextScreen(screen).getDataString());
        links[1].onClick(disclaimer);
        assertEquals("https://legal.example/privacy-policy", nextScreen(screen).getDataString());
        // Logout opens the login screen with a logout extra and leaves the stored token empty.
        screen.findViewById(R.id.logout_lyt).performClick();
        Intent login = nextScreen(screen);
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertEquals("logout", login.getStringExtra("logout"));
        assertEquals("", prefs.getToken());
    }

    @Test
    public void guestLinksFacebook() throws Exception {
        // A guest sees no logout row, and its Facebook button carries the guest token to the
        // Facebook screen.
        String uid = call("GET", "guests", null).getString("uid");
        token = call("POST", "login?is_guest=1&uid=" + uid, null).getString("token");
        prefs.putString("token", token);
        MyAccountActivity screen = account();
        assertEquals(View.GONE, screen.findViewById(R.id.logout).getVisibility());
        screen.findViewById(R.id.login_with_facebook).performClick();
        Intent facebook = nextScreen(screen);
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        assertEquals(token, facebook.getStringExtra("guest_token"));
    }
}
