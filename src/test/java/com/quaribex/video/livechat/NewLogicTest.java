/*
 * Checks four pieces of app logic. CallDataParser must turn call metadata and refusal replies into
 * JSON and back, and AppUtils.createNotificationIntent must map a push bundle to a screen intent.
 * Two popup buttons must route to the offers tab or to the VIP plans. The first two tests call the
 * static helpers directly with the application context. The last two log in through the test
 * server, build an activity, click a dialog button, and then build the next activity from the
 * intent that TestHost.started() returns.
 */
package com.quaribex.video.livechat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.quaribex.video.livechat.activities.GoProActivity;
import com.quaribex.video.livechat.activities.MainActivityTabs;
import com.quaribex.video.livechat.activities.MessageTypeActivity;
import com.quaribex.video.livechat.activities.MyProfileActivity;
import com.quaribex.video.livechat.model.Call.CallMetaModel;
import com.quaribex.video.livechat.model.Call.CallRefuseMessageModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.gifts.OfferWallFragment;
import app.utility.AppUtils;
import utility.CallDataParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The new logic whose callers already run: call data, notification screens, the extras the screens pass (issue 5). */
public class NewLogicTest extends FlowSupport {

    @Test
    public void callDataParserReadsWhatTheCallSidesWrite() {
        // The nine strings are arbitrary. The test passes only if the model parsed back from
        // Gson's JSON equals the original under CallMetaModel's equals, so a field the parser
        // drops or renames fails it.
        CallMetaModel meta = new CallMetaModel("a.jpg", "b.jpg", "Ann", "Asha", "u101", "7", "ch-7", "t-1", "t-2");
        assertEquals(meta, CallDataParser.INSTANCE.parseCallMeta(new Gson().toJson(meta)));
        // createResponse with true must parse back to code 1 with the refused-call message. The
        // expected model reads the same string resource, so the text check holds in any locale.
        assertEquals(new CallRefuseMessageModel(1, app.getString(R.string.call_refused_message)),
                CallDataParser.INSTANCE.parseRefuseMessage(CallDataParser.INSTANCE.createResponse(app, true)));
        // With false, the reply parses back to code 2.
        assertEquals(2, CallDataParser.INSTANCE.parseRefuseMessage(CallDataParser.INSTANCE.createResponse(app, false)).getCode());
        // Text that is not a createResponse reply gives null rather than an exception, so callers
        // must check the result before using it.
        assertNull(CallDataParser.INSTANCE.parseRefuseMessage("refused"));
    }

    @Test
    public void notificationIntentOpensTheScreenOfItsType() {
        // A null bundle, a bundle with no "type" and a bundle with type "11" each give null, so a
        // caller must check for null before starting the intent.
        assertNull(AppUtils.createNotificationIntent(null, app));
        Bundle push = new Bundle();
        assertNull(AppUtils.createNotificationIntent(push, app));
        push.putString("type", "11");
        assertNull(AppUtils.createNotificationIntent(push, app));
        // For type "4", the push fields are copied under the screen's own extra names: userId goes
        // to fav_user_id, channelId to fav_agora_channel_id, and the type to fav_msg_type.
        push.putString("type", "4");
        push.putString("userId", "101");
        push.putString("channelId", "ch-7");
        Intent message = AppUtils.createNotificationIntent(push, app);
        assertEquals(MessageTypeActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("101", message.getStringExtra("fav_user_id"));
        assertEquals("4", message.getStringExtra("fav_msg_type"));
        assertEquals("ch-7", message.getStringExtra("fav_agora_channel_id"));
    }

    @Test
    public void getFreeCoinsInThePlansPopupOpensTheOffersTab() {
        // No click comes first because the home screen shows the plans popup by itself. The wait
        // also needs the free-coin row, since the latest dialog may not be the plans popup yet.
        TestHost.loggedIn(server.session(null));
        Robolectric.buildActivity(MainActivityTabs.class).setup();
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.get_free_coin_lyt) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.get_free_coin_lyt).performClick();
        // The click only starts an intent. A second home screen is built from that intent, and it
        // must select the free_coins tab and host OfferWallFragment in frame_container.
        MainActivityTabs home = Robolectric.buildActivity(MainActivityTabs.class, TestHost.started()).setup().get();
        assertEquals(R.id.free_coins, ((BottomNavigationView) home.findViewById(R.id.navigation)).getSelectedItemId());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof OfferWallFragment);
    }

    @Test
    public void becomeVipOnAProfileOpensTheVipPlans() {
        TestHost.loggedIn(server.session(null));
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class, new Intent().putExtra("id", "101")).setup().get();
        // The popup is called directly with an empty message. Its become_vip button must start
        // GoProActivity with extras that show the VIP monthly plans and hide the coin grid.
        profile.showProVipDialog("");
        ShadowDialog.getLatestDialog().findViewById(R.id.become_vip).performClick();
        GoProActivity plans = Robolectric.buildActivity(GoProActivity.class, TestHost.started()).setup().get();
        assertEquals(View.VISIBLE, plans.findViewById(R.id.vip_monthly_plan_lyt).getVisibility());
        assertEquals(View.GONE, plans.findViewById(R.id.coin_grid_lyt).getVisibility());
    }
}
