/*
 * Opens MessageTypeActivity with the extras a push or a messages row supplies, and checks what
 * each message type does. signIn runs before every test, and the calls use the token and myId that
 * follow from it. bob() adds a second user whose token acts for the other side. Each test first
 * arranges server state (requests, profile views, coins, spent free messages), then opens the
 * screen. It then clicks and checks the next screen, a dialog's text or the other user's
 * notifications.
 */
package com.quaribex.video.livechat;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaribex.video.livechat.activities.CallActivity;
import com.quaribex.video.livechat.activities.GoProActivity;
import com.quaribex.video.livechat.activities.MessageTypeActivity;
import com.quaribex.video.livechat.activities.MyProfileActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message screen a push or a messages row opens, by message type. */
public class MessageTest extends FlowSupport {

    /**
     * Every test here acts as the user signIn sets up, through the inherited token and myId.
     */
    @Before
    public void signedIn() throws Exception {
        signIn();
    }

    /** Another user, on another phone. */
    private JSONObject bob() throws Exception {
        // The response's token and myId are what the tests use to act as and address this second
        // user.
        return call("POST", "login?source=google&first_name=Bob&last_name=Ray&uid=g-bob", null);
    }

    /** The message screen a push of this type from this user opens. */
    private MessageTypeActivity pushed(String type, String userId) {
        // The push extras carry the type, the sender id and a fixed sender name. setup() then
        // takes the screen to resumed.
        return pushOpens(MessageTypeActivity.class, "type", type, "userId", userId, "name", "Bob Ray").setup().get();
    }

    /** Taps a button and, where it asks, confirms in the screen's own popup. */
    private static void tapAndConfirm(MessageTypeActivity screen, int button) {
        // The button opens a popup first, and Yes in that latest dialog carries out the action.
        screen.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonYes).performClick();
    }

    /** The free messages a user has are spent on three hosts. */
    private void freeMessagesUsed() throws Exception {
        // callStatusAsksForCoins and findWhoRevealedOnceUnlocked call this first, so that their
        // actions meet a coin prompt.
        for (String host : new String[]{"102", "103", "105"}) call("GET", "contacts/" + host, token);
    }

    @Test
    public void friendRequestAccepted() throws Exception {
        JSONObject bob = bob();
        // The other user sends a request to the signed-in user, which type 2 then shows with an
        // Accept button.
        call("GET", "friends?friend_id=" + myId, bob.getString("token"));
        MessageTypeActivity screen = pushed("2", bob.getString("myId"));
        assertEquals(app.getString(R.string.btn_accept), textOf(screen.findViewById(R.id.positive_action)));
        // Accepting needs confirmation. Once it is given, the screen closes and the sender is
        // notified.
        tapAndConfirm(screen, R.id.positive_lyt);
        TestHost.waitFor(screen::isFinishing);
        assertTrue(call("GET", "notifications", bob.getString("token")).toString().contains("Ann accepted your friend request"));
    }

    @Test
    public void friendRequestRejected() throws Exception {
        JSONObject bob = bob();
        call("GET", "friends?friend_id=" + myId, bob.getString("token"));
        MessageTypeActivity screen = pushed("2", bob.getString("myId"));
        screen.findViewById(R.id.negative_lyt).performClick();
        // Rejecting asks first, with its own warning text.
        assertEquals(app.getString(R.string.reject_req_alert), textOf(ShadowDialog.getLatestDialog().findViewById(R.id.popup_txt)));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonYes).performClick();
        TestHost.waitFor(screen::isFinishing);
        // the request is gone: Bob may ask again
        assertEquals("Friend request sent", call("GET", "friends?friend_id=" + myId, bob.getString("token")).getString("message"));
    }

    @Test
    public void friendRequestSent() throws Exception {
        JSONObject bob = bob();
        MessageTypeActivity screen = pushed("3", bob.getString("myId"));
        // Type 3 sends the request at once, with no popup, and then closes.
        screen.findViewById(R.id.positive_lyt).performClick();
        TestHost.waitFor(screen::isFinishing);
        assertTrue(call("GET", "notifications", bob.getString("token")).toString().contains("Ann Lee sent you a friend request"));
    }

    @Test
    public void videoCallFromMessage() throws Exception {
        // Both the server and the stored balance hold 40 coins. The next test fails with 39, so 40
        // is the least that starts a call here.
        server.creditCoins(myId, 40);
        prefs.putString("coin", "40"); // the balance the home screen stored
        pushed("5", "101").findViewById(R.id.positive_lyt).performClick();
        assertEquals(CallActivity.class.getName(), TestHost.started().getComponent().getClassName());
        // The called host then reports onlineStatus 2. The next test, where no call happens, sees
        // 1.
        assertEquals(2, call("GET", "profiles/101", token).getInt("onlineStatus"));
    }

    @Test
    public void videoCallMessageNeeds40Coins() throws Exception {
        prefs.putString("coin", "39");
        // Type 1 with 39 stored coins, one short, opens the balance dialog instead of a call and
        // leaves the host at 1.
        pushed("1", "101").findViewById(R.id.positive_lyt).performClick();
        dialogWith(R.id.available_coin_balance);
        assertEquals(1, call("GET", "profiles/101", token).getInt("onlineStatus"));
    }

    @Test
    public void unavailableHostOffersOthers() throws Exception {
        server.creditCoins(myId, 40);
        prefs.putString("coin", "40");
        // Host 105's type 4 action offers a list of other partners rather than calling.
        MessageTypeActivity screen = pushed("4", "105");
        screen.findViewById(R.id.positive_lyt).performClick();
        RecyclerView partners = dialogWith(R.id.partner_recyclerView).findViewById(R.id.partner_recyclerView);
        // The partner list fills asynchronously, and four partners are expected.
        TestHost.waitFor(() -> partners.getChildCount() == 4);
        // The photo opens that partner's profile. Its id extra then identifies the partner whom
        // the video button calls.
        partners.getChildAt(0).findViewById(R.id.chat_partner_img).performClick();
        Intent profile = nextScreen(screen);
        assertEquals(MyProfileActivity.class.getName(), profile.getComponent().getClassName());
        partners.getChildAt(0).findViewById(R.id.video_chat_lyt).performClick();
        assertEquals(CallActivity.class.getName(), TestHost.started().getComponent().getClassName());
        assertEquals(2, call("GET", "profiles/" + profile.getStringExtra("id"), token).getInt("onlineStatus"));
    }

    @Test
    public void callStatusAsksForCoins() throws Exception {
        freeMessagesUsed();
        MessageTypeActivity screen = pushed("7", "101");
        screen.findViewById(R.id.positive_lyt).performClick();
        Dialog popup = dialogWith(R.id.popup_txt);
        // With the free messages spent, type 7 asks for coins or VIP and names the host. Yes opens
        // GoProActivity and closes this screen.
        assertEquals("Get coins or VIP to contact Asha", textOf(popup.findViewById(R.id.popup_txt)));
        popup.findViewById(R.id.dialogButtonYes).performClick();
        assertEquals(GoProActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void findWhoRevealedOnceUnlocked() throws Exception {
        JSONObject bob = bob();
        call("GET", "profiles/" + myId, bob.getString("token")); // Bob views my profile
        freeMessagesUsed();
        MessageTypeActivity screen = pushed("6", bob.getString("myId"));
        TextView name = screen.findViewById(R.id.msg_name);
        // Type 6 hides the viewer: the name is drawn with a mask filter, and tapping the photo
        // opens nothing.
        assertNotNull(name.getPaint().getMaskFilter());
        screen.findViewById(R.id.msg_img).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.findViewById(R.id.positive_lyt).performClick();
        Dialog popup = dialogWith(R.id.popup_txt);
        // Without coins the action asks for credit, and No only closes the popup.
        assertEquals(app.getString(R.string.credit_to_view_profile), textOf(popup.findViewById(R.id.popup_txt)));
        popup.findViewById(R.id.dialogButtonNo).performClick();
        // After 10 coins are credited, the same tap reveals the viewer. The filter goes, the name
        // shows, the action becomes a video call and the second button hides.
        server.creditCoins(myId, 10);
        screen.findViewById(R.id.positive_lyt).performClick();
        TestHost.waitFor(() -> name.getPaint().getMaskFilter() == null);
        assertEquals("Bob Ray", textOf(name));
        assertEquals(app.getString(R.string.btn_video_call), textOf(screen.findViewById(R.id.positive_action)));
        assertEquals(View.GONE, screen.findViewById(R.id.negative_lyt).getVisibility());
    }

    @Test
    public void callSummaryFromMessagesRow() {
        // This intent is built like a messages row's, with fav_ extras plus duration and coin
        // figures instead of push extras.
        Intent row = new Intent(app, MessageTypeActivity.class).putExtra("fav_msg_type", "8")
                .putExtra("fav_msg_txt", "Call summary").putExtra("fav_name", "Asha Rao").putExtra("fav_user_id", "101")
                .putExtra("duration", "02:10").putExtra("coins", "80").putExtra("balance", "120");
        MessageTypeActivity screen = Robolectric.buildActivity(MessageTypeActivity.class, row).setup().get();
        // Type 8 composes its text from duration, coins used and balance, and hides the action
        // buttons. Its photo opens the profile named by fav_user_id.
        assertEquals("Call duration: 02:10, Coins used: 80, Coins balance: 120", textOf(screen.findViewById(R.id.msg_txt)));
        assertEquals(View.GONE, screen.findViewById(R.id.action_btn_lyt).getVisibility());
        screen.findViewById(R.id.msg_img).performClick();
        assertEquals("101", nextScreen(screen).getStringExtra("id"));
    }
}
