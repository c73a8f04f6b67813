/*
 * Walks the screens that follow a first login: the personal details form, the profile photo upload
 * and removal, interest selection, and the referral code. Each test logs in, drives a screen with
 * clicks and text, and then checks the toast, the next started intent, or the profile read back
 * from the server with call and the login token. detailsForm and interestChips wait for server
 * data to appear before any interaction, since a click on a screen that has not loaded would test
 * nothing.
 */
package com.quaribex.video.livechat;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.chip.ChipGroup;
import com.quaribex.video.livechat.activities.EditPersonalInfo;
import com.quaribex.video.livechat.activities.InterestsSetUp;
import com.quaribex.video.livechat.activities.MainActivityTabs;
import com.quaribex.video.livechat.referral.ReferralActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After the first login: personal details and photo, interests, referral code. */
public class OnboardingTest extends FlowSupport {

    /** The details form as a login opens it, once the genders have loaded. */
    private EditPersonalInfo detailsForm(String token) {
        // Fname and Lname fill in the name fields. user_token is the token the form saves with and
        // later passes on to home.
        EditPersonalInfo form = Robolectric.buildActivity(EditPersonalInfo.class,
                new Intent().putExtra("user_token", token).putExtra("Fname", "Ann").putExtra("Lname", "Lee")).setup().get();
        // The gender spinner gets its adapter only once the genders have loaded, so a non-null
        // adapter marks the form as ready.
        TestHost.waitFor(() -> ((Spinner) form.findViewById(R.id.spinner_gender)).getAdapter() != null);
        return form;
    }

    @Test
    public void firstLoginDetails() throws Exception {
        String token = loggedIn("g-ann").getString("token");
        EditPersonalInfo form = detailsForm(token);
        ((Spinner) form.findViewById(R.id.spinner_gender)).setSelection(1);
        pickBirthday(form);
        form.findViewById(R.id.save_continue).performClick();
        Intent next = nextScreen(form);
        assertEquals(MainActivityTabs.class.getName(), next.getComponent().getClassName());
        assertEquals(token, next.getStringExtra("user_token"));
        JSONObject me = call("GET", "profiles", token);
        assertEquals("Female", me.getString("gender"));
        assertEquals("05-Mar-1990", me.getString("dob"));
    }

    @Test
    public void detailsAreChecked() throws Exception {
        EditPersonalInfo form = detailsForm(loggedIn("g-ann").getString("token"));
        // With no birthday picked, the birthday check fires first. A last name of a single space
        // then counts as blank, and no screen is started in either case.
        form.findViewById(R.id.save_continue).performClick();
        assertEquals(app.getString(R.string.dob_validation), toast());
        pickBirthday(form);
        ((EditText) form.findViewById(R.id.user_fb_lname)).setText(" ");
        form.findViewById(R.id.save_continue).performClick();
        assertEquals(app.getString(R.string.blank_field_validation), toast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void profilePhotoUploadedThenRemoved() throws Exception {
        String token = loggedIn("g-ann").getString("token");
        EditPersonalInfo form = detailsForm(token);
        // The upload lands on the server as an image path ending in .jpg. Option 2 of the photo
        // chooser then clears it, so the profile's image becomes null.
        pickPhoto(form, R.id.upload_img);
        TestHost.waitFor(() -> app.getString(R.string.toast_image_uploaded_success).equals(toast()));
        assertTrue(call("GET", "profiles", token).getString("image").endsWith(".jpg"));
        choosePhoto(form, R.id.upload_img, 2);
        TestHost.waitFor(() -> app.getString(R.string.toast_profile_updated_success).equals(toast()));
        assertTrue(call("GET", "profiles", token).isNull("image"));
    }

    @Test
    public void refusedUploadIsNotReportedDone() throws Exception {
        EditPersonalInfo form = detailsForm(loggedIn("g-ann").getString("token"));
        // The stored token is replaced after the form has opened, so the upload is sent with a
        // session the server refuses. The test waits for any toast, which must not be the success
        // text.
        prefs.putString("token", "expired-session");
        pickPhoto(form, R.id.upload_img);
        TestHost.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertNotEquals(app.getString(R.string.toast_image_uploaded_success), toast());
    }

    /** The server's interests as chips on the screen. */
    private ChipGroup interestChips(InterestsSetUp screen) {
        ChipGroup chips = screen.findViewById(R.id.chip_group);
        // The server lists ten interests, and each becomes one chip.
        TestHost.waitFor(() -> chips.getChildCount() == 10);
        return chips;
    }

    @Test
    public void interestsSetUp() throws Exception {
        JSONObject login = loggedIn("g-ann");
        // The first visit has no extras and only loads the chips. The second visit, opened with
        // Fname, is the one the test drives.
        interestChips(Robolectric.buildActivity(InterestsSetUp.class).setup().get()); // a first visit
        ActivityController<InterestsSetUp> visit = Robolectric.buildActivity(InterestsSetUp.class, new Intent().putExtra("Fname", "Ann"));
        InterestsSetUp screen = visit.setup().get();
        ChipGroup chips = interestChips(screen);
        // Clicking in this order fixes the saved order, which the final check expects ahead of the
        // custom entry.
        for (int i : new int[]{3, 8, 7}) chips.getChildAt(i).performClick(); // Cooking, Art, Dance
        // A pause and resume must keep the selected chips.
        visit.pause().resume();
        screen.findViewById(R.id.finish_setup).performClick();
        // With three chips picked the finish is refused. Adding "Yoga" through the Done action
        // makes four picks, which go through.
        assertEquals(app.getString(R.string.toast_interest_validation), toast());
        EditText custom = screen.findViewById(R.id.edit_chip_value);
        custom.setText("Yoga");
        custom.onEditorAction(EditorInfo.IME_ACTION_DONE);
        screen.findViewById(R.id.finish_setup).performClick();
        Intent next = nextScreen(screen);
        assertEquals(MainActivityTabs.class.getName(), next.getComponent().getClassName());
        // Fname is passed on to home.
        assertEquals("Ann", next.getStringExtra("Fname"));
        String myId = login.getString("myId");
        assertEquals("[\"Cooking\",\"Art\",\"Dance\",\"Yoga\"]",
                call("GET", "profiles/" + myId, login.getString("token")).getJSONArray("interest").toString());
    }

    @Test
    public void referralCodeApplied() throws Exception {
        // signUp creates a second account. The code typed is 10000 plus its id, so an id of 7 is
        // entered as "10007".
        int friend = signUp("g-friend").getInt("myId");
        loggedIn("g-ann");
        ReferralActivity screen = Robolectric.buildActivity(ReferralActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.pinEntry)).setText(String.valueOf(10000 + friend));
        screen.findViewById(R.id.actionButton).performClick();
        assertEquals(MainActivityTabs.class.getName(), nextScreen(screen).getComponent().getClassName());
        assertEquals("Referral code applied", toast());
    }

    @Test
    public void referralWithoutAnswerStays() throws Exception {
        loggedIn("g-ann");
        ReferralActivity screen = Robolectric.buildActivity(ReferralActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.pinEntry)).setText("12345");
        // Stopping the server after the screen has loaded makes the apply request fail. The screen
        // shows the generic error and starts nothing.
        server.stop();
        screen.findViewById(R.id.actionButton).performClick();
        TestHost.waitFor(() -> app.getString(R.string.something_went_wrong).equals(toast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
