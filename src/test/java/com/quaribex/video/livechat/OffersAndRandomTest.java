/*
 * Exercises the offers tab of MainActivityTabs and the random-call gender picker against the test
 * server. offers() opens home with a session, switches the bottom navigation to free_coins and
 * waits for the progress bar to hide, so every offer test starts on a loaded list. The offer tests
 * check the rows, paging, pull-to-refresh and return from the back stack. They also check the
 * empty-state message that appears once the server's offerWall config is switched off. The random
 * test checks the GENDER extra each spinner choice sends to RandomCallActivity.
 */
package com.quaribex.video.livechat;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.gifts.OfferWallFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quaribex.video.livechat.activities.MainActivityTabs;
import com.quaribex.video.livechat.activities.RandomCallActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Offers tab and the random-call picker. */
public class OffersAndRandomTest extends FlowSupport {

    private MainActivityTabs offers() throws Exception {
        MainActivityTabs home = home(server.session(null), null).get();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.free_coins);
        // The progress bar can be absent until the fragment's view is inflated, so the wait checks
        // for null before reading its visibility.
        TestHost.waitFor(() -> home.findViewById(R.id.progress_bar) != null
                && home.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return home;
    }


    @Test
    public void offerWallListsTheOffersWithTheirStepsAndOpensOne() throws Exception {
        MainActivityTabs home = offers();
        RecyclerView list = home.findViewById(R.id.rv_offers);
        // This session's server answer holds two offers. The first row must show the name, the
        // coin text and a nested list of two steps.
        assertEquals(2, list.getAdapter().getItemCount());
        View quiz = DiscoverTest.row(list, 0);
        assertEquals("Quiz Night", text(quiz, R.id.tv_offer_name));
        assertEquals("30 coins", text(quiz, R.id.tv_offer_coins));
        assertEquals(2, ((RecyclerView) quiz.findViewById(R.id.rv_offer_steps)).getAdapter().getItemCount());
        // Tapping a row starts a view intent whose data is the offer's link.
        quiz.performClick();
        assertEquals("https://offers.invalid/quiz-night", shadowOf(app).getNextStartedActivity().getDataString());
        // Scrolling far past the end and then idling half a second of main-looper time must leave
        // the count at 2. Loading past the last page must neither duplicate nor drop rows.
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, list.getAdapter().getItemCount());
        SwipeRefreshLayout refresh = home.findViewById(R.id.offer_swipe_refresh);
        // A refresh replaces the rows rather than appending to them, so the count is still 2 once
        // refreshing stops.
        pullToRefresh(refresh);
        TestHost.waitFor(() -> !refresh.isRefreshing());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void offersRefreshAfterTheTabComesBackFromTheBackStack() throws Exception {
        MainActivityTabs home = offers();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_recommended);
        shadowOf(Looper.getMainLooper()).idle();
        // Popping the back stack restores the offers fragment with both offers still in its list.
        home.getSupportFragmentManager().popBackStackImmediate();
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.rv_offers)).getAdapter().getItemCount());
        // the returning view asks for the next page: its answer is let in before the pull, since two answers posted
        // at once reach the list as the later one only
        Field offers = OfferWallFragment.class.getDeclaredField("offers");
        offers.setAccessible(true);
        LiveData<?> pages = (LiveData<?>) offers.get(home.getSupportFragmentManager().findFragmentById(R.id.frame_container));
        TestHost.waitFor(() -> ((kotlin.Pair<?, ?>) pages.getValue()).getFirst().equals(2));
        // The offer wall is switched off only after page 2 has arrived, so the refresh's empty
        // answer is the one the screen ends on.
        server.setConfig("offerWall", false);
        pullToRefresh(home.findViewById(R.id.offer_swipe_refresh));
        TestHost.waitFor(() -> text(home.getWindow().getDecorView(), R.id.tv_no_data).equals("No offers right now, come back later"));
    }

    @Test
    public void anOfferMessageTakesThePlaceOfTheList() throws Exception {
        // The config is switched off before the tab opens, so the first load already shows the
        // message and hides rv_offers.
        server.setConfig("offerWall", false);
        MainActivityTabs home = offers();
        TestHost.waitFor(() -> text(home.getWindow().getDecorView(), R.id.tv_no_data).equals("No offers right now, come back later"));
        assertEquals(View.GONE, home.findViewById(R.id.rv_offers).getVisibility());
    }

    @Test
    public void randomChatStartsWithTheChosenGender() throws Exception {
        MainActivityTabs home = home(server.session(null), null).get();
        // mBtm_Tab1 opens the picker. The spinner starts at position 2, whose row hides the coin
        // cost.
        home.findViewById(R.id.mBtm_Tab1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Spinner genders = home.findViewById(R.id.spinner_gender);
        assertEquals(2, genders.getSelectedItemPosition());
        View anybody = genders.getSelectedView();
        assertEquals(View.GONE, anybody.findViewById(R.id.tv_find_coins).getVisibility());
        home.findViewById(R.id.tv_find_start).performClick();
        // Position 2 sends GENDER 0, while position 0 shows a cost of "10" and sends GENDER 2.
        // Reordering the spinner entries would break these pairs.
        assertEquals(0, gender(shadowOf(app).getNextStartedActivity()));
        genders.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("10", text(genders.getSelectedView(), R.id.tv_find_coins));
        home.findViewById(R.id.tv_find_start).performClick();
        Intent women = shadowOf(app).getNextStartedActivity();
        assertEquals(RandomCallActivity.class.getName(), women.getComponent().getClassName());
        assertEquals(2, gender(women));
        // Starting a random call leaves the home screen open.
        assertFalse(home.isFinishing());
    }

    private static int gender(Intent random) {
        // The -1 default marks a missing extra, and none of the assertions expects it.
        return random.getIntExtra("GENDER", -1);
    }
}
