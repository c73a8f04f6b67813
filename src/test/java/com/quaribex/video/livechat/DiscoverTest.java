/*
 * Exercises the discover tab of MainActivityTabs against the test server. It covers paging the
 * host grid, sort chips, the country filter with its back handling, pull-to-refresh offline,
 * online and with the server stopped, opening a profile, and the video-call and chat icons with
 * their coin checks. The helpers find the grid, lay a row out by scrolling and idling the main
 * looper, and wait for a newly shown dialog that holds a given view, so each step waits for the
 * server's replies instead of assuming timing. A coinless user's home shows a plans dialog on
 * arrival; it is kept in upsell so later waits can tell a fresh dialog from it.
 */
package com.quaribex.video.livechat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quaribex.video.livechat.activities.CallActivity;
import com.quaribex.video.livechat.activities.GoProActivity;
import com.quaribex.video.livechat.activities.MainActivityTabs;
import com.quaribex.video.livechat.activities.MyProfileActivity;
import com.quaribex.video.livechat.provider.CHPreferenceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Discover: the paged host grid, sort chips, country filter, refresh, card, video-call and chat icons. */
@Config(qualifiers = "h1000dp")
public class DiscoverTest extends FlowSupport {

    /**
     * The session of the user newUser set up, reused to reopen discover and to query the server
     * directly.
     */
    private String token;
    /**
     * The plans dialog home shows a new user on arrival. It is passed as "other" so that
     * dialogWith waits for a different dialog.
     */
    private Dialog upsell;

    /**
     * Opens home with this session and waits until the grid's adapter holds at least one host.
     */
    private MainActivityTabs discover(String token) {
        MainActivityTabs home = home(token, null).get();
        TestHost.waitFor(() -> cards(home) > 0);
        return home;
    }

    /** A new user (no coins) on discover, with the plans home offers such a user already up. */
    private MainActivityTabs newUser(JSONObject login) throws Exception {
        token = login.getString("token");
        MainActivityTabs home = discover(token);
        upsell = dialogWith(R.id.available_coin_balance, null);
        return home;
    }

    private static RecyclerView grid(MainActivityTabs home) {
        return home.findViewById(R.id.rv_discover);
    }

    /**
     * Counts adapter items rather than laid-out children, so hosts below the screen count too.
     */
    private static int cards(MainActivityTabs home) {
        return grid(home).getAdapter().getItemCount();
    }

    /** A row of a list once laid out. */
    static View row(RecyclerView list, int position) {
        // Scrolling brings the position into layout. Idling the looper for 100 ms lets
        // RecyclerView bind it; without that, findViewHolderForAdapterPosition would find no
        // holder for a row that was off screen.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(MainActivityTabs home, int position) {
        return ((TextView) row(grid(home), position).findViewById(R.id.dis_profile_name)).getText().toString();
    }

    /**
     * Waits until the latest dialog is not other and contains view. With other null, the first
     * dialog holding view is enough.
     */
    private static Dialog dialogWith(int view, Dialog other) {
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != other && ShadowDialog.getLatestDialog().findViewById(view) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Waits for any started activity, then asserts it is CallActivity. getNextStartedActivity
     * consumes the intent, so a later check sees only newer starts.
     */
    private Intent startedCall() {
        TestHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        return call;
    }

    @Test
    public void gridPagesTheHostsUpToTheLastPage() throws Exception {
        MainActivityTabs home = discover(server.session(null));
        // The first page holds 10 hosts. Scrolling to the end loads a second page of 2, for 12. A
        // further scroll finds nothing more, so the spinner hides and the count stays at 12.
        assertEquals(10, cards(home));
        assertEquals("Asha, 24", name(home, 0));
        assertEquals(app.getString(R.string.live), ((TextView) row(grid(home), 0).findViewById(R.id.dis_active_status)).getText().toString()); // host 101 is live
        grid(home).scrollBy(0, 100000);
        TestHost.waitFor(() -> cards(home) == 12);
        assertEquals("Sofia, 24", name(home, 11));
        grid(home).scrollBy(0, 100000);
        TestHost.waitFor(() -> home.findViewById(R.id.mLoadingProgress).getVisibility() == View.GONE);
        assertEquals(12, cards(home));
    }

    @Test
    public void theGridIsFilledAgainWhenItComesBackFromTheBackStack() throws Exception {
        MainActivityTabs home = discover(server.session(null));
        // Tab 3 replaces discover on the back stack. Popping it brings discover back, and the grid
        // must fetch its first 10 hosts again.
        home.findViewById(R.id.mBtm_Tab3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.getSupportFragmentManager().popBackStackImmediate();
        TestHost.waitFor(() -> cards(home) == 10);
        assertEquals("Asha, 24", name(home, 0));
    }

    @Test
    public void sortChipsReorderTheGrid() throws Exception {
        MainActivityTabs home = discover(server.session(null));
        // The chip at position 1 changes the sort, so a different host moves to the first card.
        row(home.findViewById(R.id.rv_filters), 1).performClick();
        TestHost.waitFor(() -> name(home, 0).equals("Ethan, 31"));
    }

    @Test
    public void countryFilterShowsThatCountrysHostsAndBackClosesIt() throws Exception {
        MainActivityTabs home = discover(server.session(null));
        View flag = home.findViewById(R.id.iv_country), countries = home.findViewById(R.id.ll_countries);
        // The flag shows only once the countries have loaded. Opening the country list hides the
        // discovery button.
        TestHost.waitFor(() -> flag.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.fab_discovery).getVisibility());
        flag.performClick();
        assertEquals(View.VISIBLE, countries.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.fab_discovery).getVisibility());
        // The first back press closes the country list without leaving. The second shows the
        // press-again toast instead of finishing.
        home.onBackPressed();
        assertEquals(View.GONE, countries.getVisibility());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertEquals(app.getString(R.string.press_back_again_to_exit), toast());
        flag.performClick();
        // Row 1 is "Brazil (3)", and its count matches the 3 cards loaded after picking it.
        // Picking closes the list and stores that the filter was shown.
        View brazil = row(home.findViewById(R.id.rv_countries), 1);
        assertEquals("Brazil (3)", ((TextView) brazil).getText().toString());
        brazil.performClick();
        assertEquals(View.GONE, countries.getVisibility());
        TestHost.waitFor(() -> cards(home) == 3);
        assertEquals("Rafael, 28", name(home, 0));
        assertTrue(CHPreferenceManager.getAppPreferences().getBoolean("KEY_COUNTRY_FILTER_SHOWN"));
    }

    @Test
    public void pullToRefreshLoadsAfterAnOfflineStartAndShowsAFailure() throws Exception {
        // Home starts with the network down. A pull then only toasts about the connection and
        // stops the spinner.
        TestHost.loggedIn(server.session(null));
        offline();
        MainActivityTabs home = Robolectric.buildActivity(MainActivityTabs.class).setup().get();
        SwipeRefreshLayout refresh = home.findViewById(R.id.discover_refresh);
        pullToRefresh(refresh);
        assertEquals(app.getString(R.string.internet), toast());
        assertFalse(refresh.isRefreshing());
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Back on a connected wifi network, a pull loads 10 hosts. With the server stopped, the
        // next pull empties the grid and shows the empty view.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        pullToRefresh(refresh);
        TestHost.waitFor(() -> cards(home) == 10 && !refresh.isRefreshing());
        server.stop();
        pullToRefresh(refresh);
        TestHost.waitFor(() -> cards(home) == 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void aCardOpensTheHostsProfile() throws Exception {
        MainActivityTabs home = discover(server.session(null));
        // Row 1 is host 103. Tapping the card itself, not one of its icons, opens that host's
        // profile with the id extra.
        row(grid(home), 1).performClick();
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(MyProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("103", profile.getStringExtra("id"));
    }

    @Test
    public void videoCallNeedsCoinsAndTheServerChargesThem() throws Exception {
        JSONObject me = signUp("g-34a");
        MainActivityTabs home = newUser(me);
        // A coinless user's video-call tap opens a second plans dialog rather than a call.
        row(grid(home), 0).findViewById(R.id.iv_video_call).performClick();
        dialogWith(R.id.available_coin_balance, upsell);
        // After 40 coins are credited, a freshly opened discover lets the call to host 103 start.
        server.creditCoins(me.getInt("myId"), 40);
        MainActivityTabs rich = discover(token);
        row(grid(rich), 1).findViewById(R.id.iv_video_call).performClick();
        assertEquals("103", startedCall().getStringExtra("PEER_USER_ID"));
        // A call is started and finalized outside the app with a 30 duration. After that, the next
        // video-call tap in the app gets the coins dialog instead of a call.
        String paid = call("GET", "calls/start/106", token).getString("video_call_id");
        call("GET", "calls/" + paid + "?duration=30&final=1", token); // a minute on another phone uses the coins up
        row(grid(rich), 3).findViewById(R.id.iv_video_call).performClick();
        // The current latest dialog is passed as other, so the wait needs a new dialog holding the
        // get-coins button. That button opens GoProActivity with plan_type "coin".
        dialogWith(R.id.get_coins, ShadowDialog.getLatestDialog()).findViewById(R.id.get_coins).performClick();
        Intent plans = shadowOf(app).getNextStartedActivity();
        assertEquals(GoProActivity.class.getName(), plans.getComponent().getClassName());
        assertEquals("coin", plans.getStringExtra("plan_type"));
    }

    @Test
    public void aHostBusyByNowOffersOtherHosts() throws Exception {
        // Both users get 40 coins. The second user starts a call to host 101 first, so when the
        // first user taps host 101 the app offers a dialog listing 3 other hosts.
        JSONObject me = signUp("g-34b"), caller = signUp("g-34c");
        server.creditCoins(me.getInt("myId"), 40);
        server.creditCoins(caller.getInt("myId"), 40);
        MainActivityTabs home = discover(me.getString("token"));
        call("GET", "calls/start/101", caller.getString("token"));
        row(grid(home), 0).findViewById(R.id.iv_video_call).performClick();
        Dialog others = dialogWith(R.id.partner_recyclerView, ShadowDialog.getLatestDialog());
        RecyclerView partners = others.findViewById(R.id.partner_recyclerView);
        assertEquals(3, partners.getAdapter().getItemCount());
        // In that list, the photo opens profile 103. The video row dismisses the dialog and starts
        // a call to 103.
        row(partners, 0).findViewById(R.id.chat_partner_img).performClick();
        assertEquals("103", shadowOf(app).getNextStartedActivity().getStringExtra("id"));
        row(partners, 0).findViewById(R.id.video_chat_lyt).performClick();
        assertFalse(others.isShowing());
        assertEquals("103", startedCall().getStringExtra("PEER_USER_ID"));
    }

    @Test
    public void chatIconSpendsAFreeMessageOrAsksForCoins() throws Exception {
        MainActivityTabs home = newUser(signUp("g-35"));
        // With no free messages left, the chat icon opens the plans dialog.
        prefs.putString("message", "");
        row(grid(home), 0).findViewById(R.id.iv_chat).performClick();
        Dialog plans = dialogWith(R.id.available_coin_balance, upsell);
        // With "3" free messages, a chat tap spends one on the server, leaving 2, and no new
        // dialog appears.
        prefs.putString("message", "3");
        row(grid(home), 0).findViewById(R.id.iv_chat).performClick();
        TestHost.waitFor(() -> messagesLeft(token) == 2);
        assertEquals(plans, ShadowDialog.getLatestDialog());
        call("GET", "contacts/102", token);
        call("GET", "contacts/103", token);
        // After the two contact requests above, the chat tap on row 2 opens a new dialog holding
        // the get-coins button.
        row(grid(home), 2).findViewById(R.id.iv_chat).performClick();
        assertNotSame(plans, dialogWith(R.id.get_coins, plans));
    }

    /**
     * Reads the server's free-message count from home. The checked exception is rethrown as
     * AssertionError so the method can run inside a waitFor lambda.
     */
    private int messagesLeft(String token) {
        try {
            return call("GET", "home", token).getInt("message");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
