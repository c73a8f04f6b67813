/*
 * Drives the call and random-call screens under Robolectric against the local test server, and
 * reads the caller's coins from the server's home endpoint instead of from the screen. The gift
 * tests open a call screen's picker, whose first child shows the stored balance and whose second
 * child lists the gifts. The random-call tests first register another user as waiting through the
 * server, then ask the server which partner and channel that user was matched with, and join that
 * channel from a second phone's chat service. The permission and session tests build the screen
 * directly so they can check its requests and dialogs before any call starts.
 */
package com.quaribex.video.livechat;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaribex.video.livechat.activities.CallActivity;
import com.quaribex.video.livechat.activities.RandomCallActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import n3.GiftsDialog;
import rtm.RtmClient;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gifts during a call, the call screens' peer messages and random calls. */
public class GiftRandomCallTest extends CallSupport {

    /** A's coins on the server. */
    private int coins() {
        // The lookup is wrapped so it can be polled inside a waitFor lambda, which cannot throw
        // checked exceptions; any failure ends the test as an AssertionError.
        try {
            return call("GET", "home", tokenA).getInt("coin");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the gift picker of a call screen once the server's gifts arrived: the balance, then the gifts laid out. */
    private static ViewGroup picker(CallActivity screen) {
        TestHost.waitFor(() -> screen.findViewById(R.id.ll_gift).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.ll_gift).performClick();
        TestHost.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("Gifts Dialog") != null);
        ViewGroup picker = (ViewGroup) ((GiftsDialog) screen.getSupportFragmentManager().findFragmentByTag("Gifts Dialog")).getView();
        // The dialog's view belongs to no laid-out window here, so it gets a fixed 900 by 900
        // pixel pass; without it the RecyclerView creates no item views for getChildAt to return.
        int size = View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY);
        picker.measure(size, size);
        picker.layout(0, 0, 900, 900);
        return picker;
    }

    /**
     * gift indexes the list's laid-out item views, not adapter positions; with the fixed 900-pixel
     * layout and the list scrolled to its top, the two coincide.
     */
    private static void pick(CallActivity screen, int gift) {
        ((ViewGroup) picker(screen).getChildAt(1)).getChildAt(gift).performClick();
    }

    /**
     * Throws a NullPointerException when no alert dialog has been shown yet, so callers must first
     * make sure one exists.
     */
    private static String lastMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void giftDuringACallMovesCoins() throws Exception {
        CallActivity a = answered()[0];
        // The server is credited first and polled until it reports 60; only then is the stored
        // "coin" value set to match, because the picker's header shows the stored value, as the
        // next assertion checks.
        server.creditCoins(Integer.parseInt(idA), 60);
        TestHost.waitFor(() -> coins() == 60);
        prefs.putString("coin", "60");
        ViewGroup picker = picker(a);
        assertEquals("60", ((TextView) picker.getChildAt(0)).getText().toString());
        RecyclerView gifts = (RecyclerView) picker.getChildAt(1);
        // The server offers three gifts, and they are the only rows the picker lists.
        assertEquals(3, gifts.getAdapter().getItemCount());
        gifts.getChildAt(0).performClick();
        // The first gift costs 10 coins, so the server balance goes from 60 to 50.
        TestHost.waitFor(() -> coins() == 50);
        TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && a.getString(R.string.gift_sent).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
    }

    @Test
    public void giftsBeyondTheBalanceOfferCoins() throws Exception {
        CallActivity a = answered()[0];
        // The server balance stays at 0 while the stored balance is set separately, so the two
        // refusals below can be told apart.
        TestHost.waitFor(() -> coins() == 0);
        prefs.putString("coin", "40");
        // With 40 stored, picking the third gift brings up the low-balance message at once, before
        // any server round trip.
        pick(a, 2);
        assertEquals(a.getString(R.string.low_balance_message), lastMessage());
        // Kept so the wait below can tell a newly shown dialog from this one.
        AlertDialog local = ShadowAlertDialog.getLatestAlertDialog();
        local.dismiss();

        prefs.putString("coin", "100");
        pick(a, 1);
        // With 100 stored, the second gift passes the screen's own check, so the refusal arrives
        // later and must be awaited; the server still reports 0 coins afterwards.
        TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != local);
        assertEquals(a.getString(R.string.low_balance_message), lastMessage());
        assertEquals(0, coins());
    }

    @Test
    public void callScreenHearsThePeerWhileOpen() throws Exception {
        CallActivity[] screens = ringing();
        CallActivity a = screens[0], b = screens[1];
        server.creditCoins(Integer.parseInt(idA), 60);
        TestHost.waitFor(() -> a.findViewById(R.id.ll_gift).getVisibility() == View.VISIBLE);

        // A peer message naming gift id 2 arrives while the screen is open; the screen shows a
        // request dialog whose title carries the sender's name.
        b.sendRtmMessage(idA, "{\"id\":\"2\"}");
        assertEquals(String.format(a.getString(R.string.requesting_gift), "Asha Rao"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Accepting the request sends the gift, which takes 10 of the 60 credited coins.
        answer(true);
        TestHost.waitFor(() -> coins() == 50);

        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        // Once the screen is destroyed, the same message must bring up no new dialog, so the
        // latest dialog stays the one already answered.
        destroy(a);
        b.sendRtmMessage(idA, "{\"id\":\"2\"}");
        assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Another user (Bob, or whom googleId names) waits in a random call on a phone of his own; his id, session and search. */
    private String[] waiting(String googleId) throws Exception {
        JSONObject bob = signUp(googleId);
        String token = bob.getString("token");
        // Array order is fixed, and the tests index it: 0 is the user id, 1 the session token, 2
        // the random call id.
        return new String[]{bob.getString("myId"), token, call("POST", "random-calls?type=0", token).getString("randomCallId")};
    }

    @Test
    public void randomCallMatchesTwoWaitingUsers() throws Exception {
        String[] bob = waiting("g-bob");
        RtmClient phoneB = phone(bob[0]).getChatService();
        RandomCallActivity a = open(app, RandomCallActivity.class, new Intent().putExtra("GENDER", 0));
        TestHost.waitFor(() -> a.findViewById(R.id.local_video_view_container).getVisibility() == View.VISIBLE);

        // Polling the waiting user's random call returns the partner the server matched, here the
        // test's own user, together with the channel they share.
        JSONObject match = call("GET", "random-calls/" + bob[2], bob[1]);
        assertEquals("Ann Lee", match.getString("name"));
        // The second phone turns on its local video and joins the shared channel; this makes the
        // screen add exactly one remote view and show the call controls.
        phoneB.setupLocalVideo(true, new SurfaceView(app), 0, 0, -1);
        phoneB.joinChannel(null, match.getString("channelId"), 0, 0, -1);
        ViewGroup remote = a.findViewById(R.id.remote_video_view_container);
        assertEquals(1, remote.getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.cl_video_controls).getVisibility());

        // Next ends the match: the remote view is removed and the controls are hidden again.
        a.findViewById(R.id.ll_next).performClick();
        assertEquals(0, remote.getChildCount());
        assertEquals(View.GONE, a.findViewById(R.id.cl_video_controls).getVisibility());
    }

    @Test
    public void aPartnerWhoLeavesBeforeTheirVideoLeavesTheNextMatchAlone() throws Exception {
        String[] bob = waiting("g-bob");
        RtmClient phoneB = phone(bob[0]).getChatService();
        RandomCallActivity a = open(app, RandomCallActivity.class, new Intent().putExtra("GENDER", 0));
        View local = a.findViewById(R.id.local_video_view_container);
        TestHost.waitFor(() -> local.getVisibility() == View.VISIBLE);
        String channel = call("GET", "random-calls/" + bob[2], bob[1]).getString("channelId");
        // The partner joins without video and leaves three time steps later, after a third user
        // has started waiting.
        phoneB.joinChannel(null, channel, 0, 0, -1); // with no camera
        later(3);
        String[] carl = waiting("g-carl");
        phoneB.leaveChannel(channel);
        // The screen goes back to searching, shown by its local video container, and then stays
        // open past the first match's timer.
        TestHost.waitFor(() -> local.getVisibility() == View.VISIBLE);
        later(3); // past the first match's 5 s, within the second's
        assertEquals(View.VISIBLE, local.getVisibility());
        // The third user's random call was matched with the test's user, so the search after the
        // partner left did find a new match.
        assertEquals("Ann Lee", call("GET", "random-calls/" + carl[2], carl[1]).getString("name"));
    }

    @Test
    public void withNobodyWaitingTheUserIsAskedToTryAnybody() throws Exception {
        RtmClient phoneB = phone("2").getChatService();
        RandomCallActivity a = open(app, RandomCallActivity.class, new Intent().putExtra("GENDER", 0));
        // A peer message with id "1" comes from the user with id "2" while nobody waits for a
        // random call.
        phoneB.sendPeerMessage(idA, "{\"id\":\"1\"}");
        TestHost.waitFor(() -> {
            // later(1) runs inside the poll, so each check also lets the screen's delayed work
            // move on before the dialog is looked for.
            later(1);
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        assertEquals(a.getString(R.string.try_again_any), lastMessage());
        // Declining the offer to try anybody closes the screen.
        answer(false);
        assertTrue(a.isFinishing());
    }

    @Test
    public void randomCallNeedsCameraAndMicrophone() {
        shadowOf(app).denyPermissions(RECORD_AUDIO, CAMERA);
        RandomCallActivity a = Robolectric.buildActivity(RandomCallActivity.class, new Intent().putExtra("GENDER", 0)).setup().get();
        // Permissions are requested one at a time: the microphone under request code 22 first,
        // then the camera under 23.
        assertEquals(22, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(22, new String[]{RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(23, shadowOf(a).getLastRequestedPermission().requestCode);
        // A denied camera ends the flow with a toast naming the permission, and the screen
        // finishes.
        a.onRequestPermissionsResult(23, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("No permission for " + CAMERA, toast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void randomCallStartsOnceTheMicrophoneIsAllowedWithTheCameraAllowedBefore() throws Exception {
        // A waiting user exists, so the screen has someone to match once it starts.
        waiting("g-bob");
        shadowOf(app).denyPermissions(RECORD_AUDIO);
        RandomCallActivity a = open(app, RandomCallActivity.class, new Intent().putExtra("GENDER", 0));
        // Only the microphone was missing, so granting it and reporting the result under code 22
        // is enough for the search to start without a camera request.
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        a.onRequestPermissionsResult(22, new String[]{RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        TestHost.waitFor(() -> a.findViewById(R.id.local_video_view_container).getVisibility() == View.VISIBLE);
    }

    @Test
    public void randomCallAfterTheSessionEnded() {
        // With the stored token cleared, the screen shows the session-expired dialog, and
        // answering it closes the screen.
        prefs.putString("token", "");
        RandomCallActivity a = Robolectric.buildActivity(RandomCallActivity.class, new Intent().putExtra("GENDER", 0)).setup().get();
        TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(a.getString(R.string.session_expired_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        answer(true);
        assertTrue(a.isFinishing());
    }
}
