/*
 * Tests a host's profile screen, MyProfileActivity, opened the way a tapped push opens it, against
 * the test server. The @Before signs in and sets the RTC app id before any profile loads. visit
 * waits for the gallery adapter, so each test starts on a loaded profile. Tests press buttons and
 * then check visible text, popups found through dialogWith and proPopup, the next started screen,
 * or server state read back with the session token. Coin and free-message counts are written to
 * prefs as the home screen stores them, and these may differ from the server's own balance.
 */
package com.quaribex.video.livechat;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.quaribex.video.livechat.activities.CallActivity;
import com.quaribex.video.livechat.activities.FullScreenImageGalleryActivity;
import com.quaribex.video.livechat.activities.GoProActivity;
import com.quaribex.video.livechat.activities.MyProfileActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.call.CallServiceLocator;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A host's profile: details, live preview, video call, message, report, follow, gallery. */
public class ProfileTest extends FlowSupport {

    @Before
    public void signedIn() throws Exception {
        signIn();
        CallServiceLocator.INSTANCE.setAppId("local-rtc"); // the server config an earlier screen loaded
    }

    /** A host's profile as a tapped push opens it, once loaded. */
    private ActivityController<MyProfileActivity> visit(int hostId) {
        // Push type "9" with the host id opens this profile, and setup runs the full lifecycle
        // from create to resume.
        ActivityController<MyProfileActivity> visit = pushOpens(MyProfileActivity.class, "type", "9", "userId", String.valueOf(hostId));
        RecyclerView gallery = visit.setup().get().findViewById(R.id.horizontal_grid);
        TestHost.waitFor(() -> gallery.getAdapter() != null);
        return visit;
    }

    private MyProfileActivity profile(int hostId) {
        return visit(hostId).get();
    }

    /** Taps the button; the VIP popup shows the message and its button opens those plans. */
    private static void proPopup(MyProfileActivity screen, int button, String message, int plans, String planType) {
        screen.findViewById(button).performClick();
        // The popup is found by its sad_txt view. Its plans button must start a screen whose
        // plan_type is planType, which these tests set to "coin" or "vip".
        Dialog popup = dialogWith(R.id.sad_txt);
        assertEquals(message, textOf(popup.findViewById(R.id.sad_txt)));
        popup.findViewById(plans).performClick();
        assertEquals(planType, nextScreen(screen).getStringExtra("plan_type"));
    }

    @Test
    public void hostProfile() {
        ActivityController<MyProfileActivity> visit = visit(101);
        MyProfileActivity screen = visit.get();
        assertEquals("Asha", textOf(screen.findViewById(R.id.profile_name)));
        // The age is shown with a leading comma and space so that it follows the name.
        assertEquals(", 24", textOf(screen.findViewById(R.id.profile_age)));
        assertEquals("Female", textOf(screen.findViewById(R.id.profile_gender)));
        assertEquals("Singer and chai lover.", textOf(screen.findViewById(R.id.aboutme)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rating_bar).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.follow).getVisibility());
        visit.pause().stop().restart().start().resume(); // back on the screen
        // Interests are checked after the screen comes back from a stop, so both chips, with
        // Travel second, must survive a restart.
        ChipGroup interests = screen.findViewById(R.id.interest_chip_group);
        assertEquals(2, interests.getChildCount());
        assertEquals("Travel", ((Chip) interests.getChildAt(1)).getText().toString());
    }

    @Test
    public void exclusiveProfileLockedWithoutVip() {
        // Host 104 is exclusive. Without VIP, the member section hides, and the locked text names
        // the host and opens the plans.
        MyProfileActivity screen = profile(104);
        assertEquals(View.GONE, screen.findViewById(R.id.rl_member).getVisibility());
        assertEquals("Upgrade to VIP to see Diana's full profile.", textOf(screen.findViewById(R.id.locked_text)));
        screen.findViewById(R.id.ll_locked_upgrade).performClick();
        assertEquals(GoProActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
    }

    @Test
    public void livePreviewEndsAfter30Seconds() throws Exception {
        // A second engine joins channel "101", the host's id, so the preview has video to show in
        // its single child view.
        RtcEngine host = RtcEngine.create(app, "local-rtc", new IRtcEngineEventHandler() {
        });
        host.setChannelProfile(1);
        host.enableVideo();
        host.joinChannel(null, "101", "", 0);
        MyProfileActivity screen = profile(101);
        ViewGroup video = screen.findViewById(R.id.remote_video_view_container);
        TestHost.waitFor(() -> video.getVisibility() == View.VISIBLE && video.getChildCount() == 1);
        // Idling 30 seconds of main-looper time ends the preview and hides its container.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(View.GONE, video.getVisibility());
        // the engine has left the preview's channel: it is free to join another
        assertEquals(0, CallServiceLocator.INSTANCE.getRtcEngine(app).joinChannel(null, "next", "", 0));
        host.leaveChannel();
    }

    @Test
    public void videoCallStarts() throws Exception {
        // Both the server and prefs hold 40 coins, so the call starts and the host's onlineStatus
        // on the server becomes 2.
        server.creditCoins(myId, 40);
        prefs.putString("coin", "40"); // the balance the home screen stored
        profile(101).findViewById(R.id.tv_start_video).performClick();
        assertEquals(CallActivity.class.getName(), TestHost.started().getComponent().getClassName());
        assertEquals(2, call("GET", "profiles/101", token).getInt("onlineStatus")); // on a call
    }

    @Test
    public void videoCallNeeds40Coins() throws Exception {
        // With 39 coins stored, the coin-balance dialog opens and the host's status stays 1, so no
        // call was started.
        prefs.putString("coin", "39");
        profile(101).findViewById(R.id.tv_start_video).performClick();
        dialogWith(R.id.available_coin_balance);
        assertEquals(1, call("GET", "profiles/101", token).getInt("onlineStatus"));
    }

    @Test
    public void serverRefusesCallWithoutCoins() {
        prefs.putString("coin", "40"); // stored earlier; the server holds none
        // The stored 40 passes the local check, but the server refuses. Its message shows in the
        // VIP popup, whose get_coins button opens the coin plans.
        proPopup(profile(101), R.id.tv_start_video, "You need at least 40 coins for a video call", R.id.get_coins, "coin");
    }

    @Test
    public void busyHostOffersOthers() throws Exception {
        server.creditCoins(myId, 40);
        prefs.putString("coin", "40");
        MyProfileActivity screen = profile(101);
        JSONObject other = signUp("g-other");
        server.creditCoins(other.getInt("myId"), 40);
        call("GET", "calls/start/101", other.getString("token")); // another caller got there first
        screen.findViewById(R.id.tv_start_video).performClick();
        Dialog partners = dialogWith(R.id.partner_recyclerView);
        assertEquals("Asha is not available right now", textOf(partners.findViewById(R.id.no_video_msg)));
        // The partners dialog names the busy host and lists three other hosts.
        assertEquals(3, ((RecyclerView) partners.findViewById(R.id.partner_recyclerView)).getAdapter().getItemCount());
    }

    /** Messaging has no visible start (both buttons stay hidden): the hidden button is tapped. */
    @Test
    public void messageUsesAFreeMessage() throws Exception {
        prefs.putString("message", "3"); // free messages left, as the home screen stored them
        profile(101).findViewById(R.id.tv_send_message).performClick();
        // One tap must spend a free message on the server, taking the home endpoint's count from 3
        // to 2.
        TestHost.waitFor(() -> freeMessagesLeft() == 2);
    }

    private int freeMessagesLeft() {
        try {
            // A failure is rethrown as an AssertionError so this can run inside waitFor's lambda,
            // which cannot throw checked exceptions.
            return call("GET", "home", token).getInt("message");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void messageRefusedWithoutCoinsOrFreeMessages() throws Exception {
        for (String host : new String[]{"102", "103", "105"}) call("GET", "contacts/" + host, token); // free messages used
        // With prefs also at 0, the popup asks for coins or VIP, and its become_vip button opens
        // the VIP plans.
        prefs.putString("message", "0");
        proPopup(profile(101), R.id.tv_send_message, "Get coins or VIP to contact Asha", R.id.become_vip, "vip");
    }

    @Test
    public void reportNeedsAReasonOrText() throws Exception {
        MyProfileActivity screen = profile(101);
        screen.findViewById(R.id.block_report_icon).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        // Reporting with neither a reason nor text toasts the validation message. Custom text is
        // enough for report-and-block, after which the dialog closes and host 101 is gone from the
        // first discover page.
        report.findViewById(R.id.btn_report).performClick();
        assertEquals(app.getString(R.string.report_validation), toast());
        ((EditText) report.findViewById(R.id.custom_reason_txt)).setText("Rude on a call");
        report.findViewById(R.id.btn_report_block).performClick();
        TestHost.waitFor(() -> "Thanks, we will review Asha's profile".equals(toast()));
        assertFalse(report.isShowing());
        assertFalse(call("GET", "discover?page=1", token).toString().contains("\"userId\":101"));
    }

    @Test
    public void followThenUnfollow() throws Exception {
        MyProfileActivity screen = profile(101);
        for (boolean follow : new boolean[]{true, false}) {
            // Each round taps the visible button and idles the main looper before answer(true).
            // The other button must then appear, and the server's isFollowing must match the
            // round.
            screen.findViewById(follow ? R.id.follow : R.id.unfollow).performClick();
            ShadowLooper.idleMainLooper();
            answer(true);
            View swapped = screen.findViewById(follow ? R.id.unfollow : R.id.follow);
            TestHost.waitFor(() -> swapped.getVisibility() == View.VISIBLE);
            assertEquals(follow, call("GET", "profiles/101", token).getBoolean("isFollowing"));
        }
    }

    @Test
    public void galleryPhotoOpensFullScreen() {
        MyProfileActivity screen = profile(101);
        RecyclerView photos = screen.findViewById(R.id.horizontal_grid);
        // Gallery rows exist only after layout, so this wait is on the child count rather than the
        // adapter.
        TestHost.waitFor(() -> photos.getChildCount() > 0);
        photos.getChildAt(0).performClick();
        Intent opened = TestHost.started();
        String[] images = {"https://uploads.invalid/asha-1.jpg", "https://uploads.invalid/asha-2.jpg"};
        // All of the gallery's URLs go in the IMAGES extra, in order. The full-screen gallery
        // shows both images and sets FLAG_SECURE on its window.
        assertArrayEquals(images, opened.getStringArrayExtra("IMAGES"));
        FullScreenImageGalleryActivity gallery = Robolectric.buildActivity(FullScreenImageGalleryActivity.class, opened).setup().get();
        assertEquals(2, ((RecyclerView) gallery.findViewById(R.id.rv_images)).getAdapter().getItemCount());
        assertTrue((gallery.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    /** Closing the profile ends its request threads (Volley's dispatchers). */
    @Test
    public void closedProfileEndsItsRequestThreads() {
        // The thread count taken before the visit must return once the profile is destroyed. A
        // request queue left running keeps the count higher and fails the wait.
        long before = requestThreads();
        visit(101).pause().stop().destroy();
        TestHost.waitFor(() -> requestThreads() == before);
    }
}
