/*
 * Opens the Messages tab of MainActivityTabs for users built by inbox(), whose notifications on
 * the test server come from one friend request and a number of profile views. The list puts a
 * support header at position 0, so row() and the expected counts add one to a message's index.
 * Tests scroll to load further pages, pull to refresh, open rows and long-press to delete. They
 * check both the list adapter and the server's first page of notifications.
 */
package com.quaribex.video.livechat;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quaribex.video.livechat.activities.MainActivityTabs;
import com.quaribex.video.livechat.activities.MessageTypeActivity;
import com.quaribex.video.livechat.service.NotificationsServices;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import im.crisp.client.ChatActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages tab: the inbox's pages, a row opening its message and marking it read, long-press delete. */
public class MessagesTest extends FlowSupport {

    /**
     * inbox() sets this to the inbox owner's id, and tests use it to address that user.
     */
    private String myId;

    /** A user with an inbox: a friend request and then the given number of profile views, all from Ann Lee. */
    private String inbox(int views) throws Exception {
        // Two fresh users are made: the owner, and a friend who sends one request and then views
        // the owner's profile the given number of times.
        JSONObject me = signUp("g-me"), friend = signUp("g-friend");
        myId = me.getString("myId");
        call("GET", "friends?friend_id=" + myId, friend.getString("token"));
        for (int i = 0; i < views; i++) call("GET", "profiles/" + myId, friend.getString("token"));
        return me.getString("token");
    }

    private ListView messages(String token) {
        // Tab 3 holds the messages. The list and its adapter appear only after the tab's content
        // loads, so the test polls for both.
        MainActivityTabs home = home(token, null).get();
        home.findViewById(R.id.mBtm_Tab3).performClick();
        TestHost.waitFor(() -> home.findViewById(R.id.list_favorites) != null
                && ((ListView) home.findViewById(R.id.list_favorites)).getAdapter() != null);
        return home.findViewById(R.id.list_favorites);
    }

    /** The row of a message (0 the newest shown), laid out. */
    private static View row(ListView list, int message) {
        // Position message + 1 skips the header. Selecting it scrolls the row into view, and
        // idling lets the list lay it out.
        list.setSelection(message + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Converts the adapter position to a child index: with first visible position 4, message 9
        // sits at child 10 - 4 = 6.
        return list.getChildAt(message + 1 - list.getFirstVisiblePosition());
    }


    private JSONArray onTheServer(String token) throws Exception {
        // Returns the first page of the owner's notifications as the server holds them.
        return call("GET", "notifications?page=1", token).getJSONArray("messages");
    }

    @Test
    public void inboxPagesToItsLastPage() throws Exception {
        // 11 views plus the friend request make 12 messages, so a count of 11 means the header
        // plus a first page of 10.
        ListView list = messages(inbox(11));
        assertEquals(11, list.getAdapter().getCount()); // the support header and page 1
        View newest = row(list, 0);
        assertEquals("Someone viewed your profile", text(newest, R.id.message));
        // A profile view hides the viewer's name with a mask filter.
        assertNotNull(((TextView) newest.findViewById(R.id.smReceivers)).getPaint().getMaskFilter());
        // Scrolling to message 9, the last of page 1, loads page 2 with the remaining 2 messages:
        // 1 + 12 = 13.
        row(list, 9);
        TestHost.waitFor(() -> list.getAdapter().getCount() == 13); // page 2 added after page 1
        assertEquals("Someone viewed your profile", text(row(list, 0), R.id.message));
        // The friend request, sent before any view, is the oldest, at index 11.
        assertEquals("Ann Lee sent you a friend request", text(row(list, 11), R.id.message));
        // A further idle must not load a third page, so the count stays 13.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(13, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        // Position 0 is the header, and its support button opens the chat activity.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_support).performClick(); // the support header
        assertEquals(ChatActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyInboxSaysSoUntilARefreshBringsAMessage() throws Exception {
        // A user with no messages sees the empty view while the list stays hidden.
        JSONObject me = signUp("g-alone");
        MainActivityTabs home = home(me.getString("token"), null).get();
        home.findViewById(R.id.mBtm_Tab3).performClick();
        TestHost.waitFor(() -> home.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.list_favorites).getVisibility());
        // A new user's request lands on the server, but only the refresh brings it in and swaps
        // the empty view for the list.
        call("GET", "friends?friend_id=" + me.getString("myId"), signUp("g-friend").getString("token"));
        pullToRefresh(home.findViewById(R.id.favorites_refresh));
        TestHost.waitFor(() -> home.findViewById(R.id.list_favorites).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void recycledRowsShowTheirOwnTexts() throws Exception {
        // The owner asks a nameless session user as a friend and is accepted, giving the owner a
        // second message, newer than the friend's request.
        String token = inbox(0), stranger = server.session(null);
        String strangerId = call("GET", "home", stranger).getString("userId");
        call("GET", "friends?friend_id=" + strangerId, token);
        call("POST", "friends?user_action=accept&friend_id=" + myId, stranger); // unnamed, no text
        ListView list = messages(token);
        // Unwrapping the header adapter makes position 0 the newest message (the acceptance) and
        // position 1 the friend's request.
        BaseAdapter rows = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View request = rows.getView(1, null, list);
        assertEquals("Ann Lee", text(request, R.id.smReceivers));
        assertEquals("1", text(request, R.id.unreadSmsCount));
        // Passing the request's row as convertView shows that reuse overwrites both texts with
        // empty strings instead of keeping the friend's name.
        View accepted = rows.getView(0, request, list);
        assertEquals("", text(accepted, R.id.smReceivers));
        assertEquals("", text(accepted, R.id.message));
    }

    @Test
    public void aRowOpensItsMessageAndMarksItRead() throws Exception {
        String token = inbox(0);
        // The only message, the friend's request, is row 0.
        row(messages(token), 0).performClick();
        Intent message = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageTypeActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("Ann Lee", message.getStringExtra("fav_name"));
        assertEquals("2", message.getStringExtra("fav_msg_type"));
        // The intent carries the sender's name, type 2 and the server's id for the message.
        assertEquals(onTheServer(token).getJSONObject(0).getString("id"), message.getStringExtra("id"));
        // Robolectric records started services without running them, so the marking service's
        // intent is looked up here and run by hand below.
        Intent markRead = shadowOf(app).getNextStartedService();
        while (!NotificationsServices.class.getName().equals(markRead.getComponent().getClassName()))
            markRead = shadowOf(app).getNextStartedService(); // the services the app started before
        Robolectric.buildService(NotificationsServices.class, markRead).create().startCommand(0, 1);
        // Marking read happens asynchronously, so the server is polled. onTheServer declares
        // Exception, so a failed call is rethrown as AssertionError.
        TestHost.waitFor(() -> {
            try {
                return onTheServer(token).getJSONObject(0).getBoolean("isRead");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aFailedRefreshStopsItsSpinner() throws Exception {
        // more than the screen shows: no second page is asked for
        SwipeRefreshLayout refresh = messages(inbox(4)).getRootView().findViewById(R.id.favorites_refresh);
        // With the server stopped the refresh fails. The spinner must still stop, and the
        // connection toast must appear.
        server.stop();
        pullToRefresh(refresh);
        TestHost.waitFor(() -> !refresh.isRefreshing());
        assertEquals(app.getString(R.string.internet), toast());
    }

    @Test
    public void longPressDeletesAMessageOnceConfirmed() throws Exception {
        String token = inbox(4); // more than the screen shows: no second page is asked for
        ListView list = messages(token);
        View newest = row(list, 0);
        // A long press is consumed and opens a confirmation. No closes it without deleting
        // anything.
        assertTrue(newest.performLongClick());
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialogButtonNo).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(newest.performLongClick());
        // Confirming deletes the row. Header plus 5 messages was 6, so the adapter drops to 5 and
        // the server keeps 4.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonYes).performClick();
        TestHost.waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals(4, onTheServer(token).length());
    }
}
