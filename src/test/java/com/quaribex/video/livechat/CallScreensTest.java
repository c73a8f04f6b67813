/*
 * Robolectric tests of the screens around a call, run on CallSupport's logged-in caller and its
 * test server: the call summary with its feedback, the call popup, the no-partner dialog of
 * recommended hosts, the empty image gallery and the rating screen. Each screen is built from an
 * intent shaped like the push or server answer that opens it. Server state is prepared with
 * creditCoins and call() requests made with tokenA. Outcomes are read back through
 * TestHost.started(), toast(), recorded(), prefs or further server queries.
 */
package com.quaribex.video.livechat;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaribex.video.livechat.activities.CallActivity;
import com.quaribex.video.livechat.activities.CallDurationActivity;
import com.quaribex.video.livechat.activities.FullScreenImageGalleryActivity;
import com.quaribex.video.livechat.activities.MyProfileActivity;
import com.quaribex.video.livechat.activities.NoPartnerAvailableActivity;
import com.quaribex.video.livechat.activities.RatingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.gifts.CallDistributionActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens around calls: summary, call popup, no partner, rating. */
public class CallScreensTest extends CallSupport {

    @Test
    public void callSummaryTakesFeedback() throws Exception {
        // The caller gets 40 coins, the minimum the server's refusal message names for a video
        // call.
        server.creditCoins(Integer.parseInt(idA), 40);
        String id = call("GET", "calls/start/101", tokenA).getString("video_call_id");
        // Reporting a final status after 30 seconds ends the call on the server, which puts the
        // call summary into the caller's inbox.
        call("GET", "calls/" + id + "/status?duration=30&interval=30&final=1", tokenA);
        // The server's summary push (FCM type 8) as the home screen hands it on
        JSONObject summary = call("GET", "notifications?page=1", tokenA).getJSONArray("messages").getJSONObject(0);
        // The intent carries the summary fields under the extra keys the summary screen reads.
        Intent push = new Intent().putExtra("USER_NAME", summary.getString("name")).putExtra("USER_ID", summary.getString("userId"))
                .putExtra("DURATION", summary.getString("duration")).putExtra("COINS_USED", summary.getString("coins"))
                .putExtra("COINS_LEFT", summary.getString("balance")).putExtra("MESSAGE", summary.getString("message"));
        CallDurationActivity screen = Robolectric.buildActivity(CallDurationActivity.class, push).setup().get();
        assertEquals("Asha Rao", text(screen, R.id.tv_user_name));
        // The 30-second duration is shown as minutes and seconds, "00:30".
        assertEquals("00:30", text(screen, R.id.tv_duration));
        assertEquals("40", text(screen, R.id.tv_coins_used));

        // Liking the call reveals the feedback chips, five of them for this answer.
        screen.findViewById(R.id.iv_like).performClick();
        ViewGroup chips = screen.findViewById(R.id.flex_layout);
        assertEquals(5, chips.getChildCount());
        chips.getChildAt(0).performClick();
        ((EditText) screen.findViewById(R.id.et_feedback)).setText("Lovely chat");
        // "Lovely chat" has 11 characters, so the counter is the char_count_200 string formatted
        // with 11.
        assertEquals(screen.getString(R.string.char_count_200, 11), text(screen, R.id.tv_char_count));
        // Submitting finishes the screen at once, but the feedback reaches the server in the
        // background, so the host's score is polled until it exceeds 4.6.
        screen.findViewById(R.id.ll_submit).performClick();
        assertTrue(screen.isFinishing());
        TestHost.waitFor(() -> hostRating() > 4.6);
    }

    /**
     * Checked exceptions are rethrown as AssertionError so that this method can be used inside a
     * waitFor lambda.
     */
    private double hostRating() {
        try {
            return call("GET", "profiles/101", tokenA).getDouble("feedbackScore");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private CallDistributionActivity callPopup(String userId) {
        Intent push = new Intent().putExtra("NAME", "Asha Rao").putExtra("MESSAGE", "Asha is free for a call")
                .putExtra("USERID", userId).putExtra("IMAGE", "");
        // The popup must show the name and message taken from the push extras.
        CallDistributionActivity popup = Robolectric.buildActivity(CallDistributionActivity.class, push).setup().get();
        assertEquals("Asha Rao", text(popup, R.id.tv_name));
        assertEquals("Asha is free for a call", text(popup, R.id.tv_message));
        return popup;
    }

    @Test
    public void callPopupStartsACall() throws Exception {
        server.creditCoins(Integer.parseInt(idA), 40);
        CallDistributionActivity popup = callPopup("101");
        // In this popup, clicking tv_cancel is what starts the call.
        popup.findViewById(R.id.tv_cancel).performClick();
        assertTrue(popup.isFinishing());
        // TestHost.started() returns the last activity intent the app started; "call-1" is the
        // channel the test server gives this call.
        Intent call = TestHost.started();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("101", call.getStringExtra("PEER_USER_ID"));
        assertEquals("call-1", call.getStringExtra("CHANNEL_NAME"));
    }

    @Test
    public void callPopupWithoutCoinsShowsTheServersAnswer() {
        // Without a coin credit the server refuses the call, and its message is shown as a toast.
        callPopup("101").findViewById(R.id.tv_cancel).performClick();
        TestHost.waitFor(() -> toast() != null);
        assertEquals("You need at least 40 coins for a video call", toast());
    }

    @Test
    public void callPopupWithoutAUserIsRecorded() {
        // With an empty user id, the click records a "call Initiate" event and the popup closes.
        CallDistributionActivity popup = callPopup("");
        popup.findViewById(R.id.tv_cancel).performClick();
        TestHost.waitFor(() -> recorded("call Initiate"));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void callPopupCardOpensTheProfile() {
        CallDistributionActivity popup = callPopup("101");
        // Clicking the card opens the profile of the user named in the push and closes the popup.
        popup.findViewById(R.id.card_view).performClick();
        Intent profile = TestHost.started();
        assertEquals(MyProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("101", profile.getStringExtra("id"));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void noPartnerGridOffersOtherHosts() throws Exception {
        server.creditCoins(Integer.parseInt(idA), 40);
        // Host 104 is busy, so the server answers with a message and a list of recommended hosts.
        JSONObject busy = call("GET", "calls/start/104", tokenA);
        NoPartnerAvailableActivity screen = Robolectric.buildActivity(NoPartnerAvailableActivity.class,
                new Intent().putExtra("NO_PARTNER_DATA", busy.toString())).setup().get();
        // The dialog appears only after a delay; later(1) advances the main looper's clock by one
        // second.
        later(1);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(busy.getString("message"), ((TextView) popup.findViewById(R.id.no_video_msg)).getText().toString());
        RecyclerView grid = popup.findViewById(R.id.partner_recyclerView);
        assertEquals(4, grid.getAdapter().getItemCount());
        // The grid is measured and laid out at 900 by 900, because a RecyclerView creates no child
        // views before layout and getChildAt would return null.
        int size = View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY);
        grid.measure(size, size);
        grid.layout(0, 0, 900, 900);

        // Clicking the second host's picture opens that host's profile.
        grid.getChildAt(1).findViewById(R.id.chat_partner_img).performClick();
        String second = busy.getJSONArray("recommended").getJSONObject(1).getString("userId");
        assertEquals(second, TestHost.started().getStringExtra("id"));

        // The first host's video button starts a call with that host; the screen finishes only
        // after the server answers, hence the wait.
        grid.getChildAt(0).findViewById(R.id.video_chat_lyt).performClick();
        String first = busy.getJSONArray("recommended").getJSONObject(0).getString("userId");
        TestHost.waitFor(screen::isFinishing);
        Intent call = TestHost.started();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(first, call.getStringExtra("PEER_USER_ID"));
    }

    @Test
    public void noPartnerCallThatFailsSaysSo() throws Exception {
        NoPartnerAvailableActivity screen = Robolectric.buildActivity(NoPartnerAvailableActivity.class, new Intent()
                .putExtra("NO_PARTNER_DATA", "{\"status\":2,\"message\":\"Busy\",\"recommended\":[{\"userId\":\"103\"}]}")).setup().get();
        later(1);
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.partner_recyclerView);
        int size = View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY);
        grid.measure(size, size);
        grid.layout(0, 0, 900, 900);
        // The server is stopped before the tap, so the call request fails; the app shows "No
        // Internet Connection" and keeps the screen open.
        server.stop();
        grid.getChildAt(0).findViewById(R.id.video_chat_lyt).performClick();
        TestHost.waitFor(() -> "No Internet Connection".equals(toast()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void screensWithNothingToShowClose() {
        NoPartnerAvailableActivity noPartner = Robolectric.buildActivity(NoPartnerAvailableActivity.class,
                new Intent().putExtra("NO_PARTNER_DATA", "{\"status\":2,\"message\":\"Nobody\",\"recommended\":[]}")).setup().get();
        later(1);
        assertTrue(noPartner.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        // The gallery, opened with no extras, closes at once.
        assertTrue(Robolectric.buildActivity(FullScreenImageGalleryActivity.class).setup().get().isFinishing());
    }

    private static RatingActivity rated(float stars) {
        RatingActivity screen = Robolectric.buildActivity(RatingActivity.class).setup().get();
        ((RatingBar) screen.findViewById(R.id.rating_bar)).setRating(stars);
        return screen;
    }

    @Test
    public void lowRatingAsksForFeedback() {
        // With two stars the screen asks for feedback; submitting opens nothing, sets
        // KEY_RATING_SHOWN and closes the screen.
        RatingActivity screen = rated(2);
        assertEquals(screen.getString(R.string.rate_we_will_improve), text(screen, R.id.tv_rating_title));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.et_feedback).getVisibility());
        tap(screen, R.string.label_submit);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(prefs.getBoolean("KEY_RATING_SHOWN"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void highRatingOpensThePlayStore() {
        // With five stars the feedback field is hidden, and submitting opens the market details
        // link for the app's own package.
        RatingActivity screen = rated(5);
        assertEquals(screen.getString(R.string.rate_love_chathunt), text(screen, R.id.tv_rating_title));
        assertEquals(View.GONE, screen.findViewById(R.id.et_feedback).getVisibility());
        tap(screen, R.string.label_submit);
        assertEquals("market://details?id=" + screen.getPackageName(), shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
