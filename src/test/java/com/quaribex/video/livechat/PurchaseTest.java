/*
 * Drives the app's purchase flows under Robolectric against the test server from the base class:
 * the plans screen and the low-coin popup, the payment sheet, link orders through their web page
 * and processing screen to the result screen, and Google Play. Helpers build each step. plans and
 * home open screens, row and sheet reach rows once laid out, and choose taps a payment mode; in
 * these tests row 0 is Google Play and row 1 the payment link. Play is faked in two ways.
 * playReturns broadcasts a purchase straight to the app. PlayStore, bound by playAnswers, answers
 * the library's service calls, and payInPlay closes its purchase screen. Both tests that use
 * PlayStore install it before opening any screen.
 */
package com.quaribex.video.livechat;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProxyBillingActivity;
import com.quaribex.video.livechat.activities.GoProActivity;
import com.quaribex.video.livechat.activities.MainActivityTabs;
import com.quaribex.video.livechat.activities.PaymentProcessingActivity;
import com.quaribex.video.livechat.activities.PaymentSuccessfulActivity;
import com.quaribex.video.livechat.activities.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.utility.ChatConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plans and purchases: the plans screen and the low-coin popup from the server, the payment
 * sheet, payment orders from their page to their result, and Google Play, which answers that billing is unavailable
 * unless a test puts a Play Store on the phone (PlayStore).
 */
public class PurchaseTest extends FlowSupport {

    /**
     * Builds the plans screen through setup, so it is created, started and resumed. A null tab
     * sends no TAB_KEY extra; the VIP tests pass ChatConstants.TAB_VIP to land on the VIP cards.
     */
    private GoProActivity plans(String tab) {
        Intent start = new Intent(app, GoProActivity.class);
        if (tab != null) start.putExtra(ChatConstants.TAB_KEY, tab);
        return Robolectric.buildActivity(GoProActivity.class, start).setup().get();
    }

    /** The home screen of a logged-in user; what it asks at its start (the location permission) left aside. */
    private MainActivityTabs home(String token) {
        TestHost.loggedIn(token);
        // The home is fully set up here, so everything it starts on its own is already queued when
        // the next loop runs.
        MainActivityTabs home = Robolectric.buildActivity(MainActivityTabs.class).setup().get();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // The empty loop above pops each activity the home started during setup. Later calls to
        // TestHost.started() or getNextStartedActivity therefore see only what the test's own taps
        // start.
        return home;
    }



    /** A row of a list, once the list has it laid out. */
    static View row(RecyclerView list, int position) {
        // Waits until the adapter exists and holds more than position items, so position 1 needs
        // at least two. Scrolling, then idling the main looper 20 ms, lets the RecyclerView bind
        // that row. Without this, findViewHolderForAdapterPosition returns null for a row not laid
        // out.
        TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The payment sheet of the chosen plan: its rows. */
    static RecyclerView sheet(FragmentActivity screen) {
        // The sheet is the DialogFragment tagged "Payment Modes" in the screen's fragment manager.
        // The cast and getDialog assume it is already shown, so call this only after a plan or
        // card has been tapped.
        Dialog sheet = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("Payment Modes")).getDialog();
        return sheet.findViewById(R.id.rv_payment_modes);
    }

    /**
     * Clicks the option area of the sheet row at index mode, not the row itself; row waits for the
     * sheet's list to bind that row first.
     */
    static void choose(FragmentActivity screen, int mode) {
        row(sheet(screen), mode).findViewById(R.id.cl_payment_option).performClick();
    }

    /** A VIP card, once the server's prices are on it. */
    static void tapVip(GoProActivity plans, int fare, int card) {
        // The card is tapped only once the fare view's text is non-empty, that is after the
        // server's prices reached the screen; an earlier tap would order before the plan data
        // exists.
        TestHost.waitFor(() -> !text(plans, fare).isEmpty());
        plans.findViewById(card).performClick();
    }

    /**
     * What Play's purchase screen hands back through the library's proxy screen, as on a phone: the purchase data
     * (a purchase of this app, not yet acknowledged) and its signature. The library makes its Purchase of them.
     */
    Intent purchase(String sku, int state, String token) throws Exception {
        // Builds the purchase JSON the billing library parses. The tests pass state 0 for a bought
        // purchase and 4 for the one they call pending, and acknowledged false leaves the purchase
        // for the app to settle.
        JSONObject purchase = new JSONObject().put("orderId", "GPA.0001").put("packageName", app.getPackageName())
                .put("productId", sku).put("purchaseTime", 1700000000000L).put("purchaseState", state)
                .put("purchaseToken", token).put("acknowledged", false);
        // RESPONSE_CODE 0 is the library's OK code. The data and signature lists are parallel, one
        // entry each, and the signature is a fixed string.
        return new Intent().putExtra("RESPONSE_CODE", 0)
                .putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(List.of(purchase.toString())))
                .putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(List.of("c2lnbmF0dXJl")));
    }

    /**
     * Sends the purchase as the PURCHASES_UPDATED broadcast, limited to this app's package,
     * bypassing any billing service. A receiver must already be registered;
     * everyResumeAsksPlayForUnsettledPurchases shows a resumed result screen registers one.
     */
    void playReturns(String sku, int state, String token) throws Exception {
        app.sendBroadcast(purchase(sku, state, token).setAction("com.android.vending.billing.PURCHASES_UPDATED")
                .setPackage(app.getPackageName()));
    }

    /**
     * Google Play on the phone, answering the library's billing service calls (IInAppBillingService, by their
     * transaction codes): billing supported, no purchase left unsettled, each product at one price, a purchase
     * screen; it records each purchase token it is asked to settle (consume or acknowledge).
     */
    class PlayStore extends Binder {
        /**
         * Synchronized because onTransact runs on whatever thread the library calls from, while
         * the test thread reads the list afterwards. Tests compare it to a one-element list to
         * show a token was settled exactly once.
         */
        final List<String> settled = Collections.synchronizedList(new ArrayList<>());

        /**
         * Reads arguments in the order the service stub writes them: interface token, API version,
         * package, then the call's own arguments. Every Bundle answer starts with RESPONSE_CODE 0.
         */
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface("com.android.vending.billing.IInAppBillingService");
            data.readInt(); // the API version
            data.readString(); // the app's package
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            // Three empty parallel lists mean no owned purchases, so the library finds nothing
            // left unsettled when it queries.
            if (code == 11) { // getPurchasesExtraParams
                for (String list : new String[]{"INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST", "INAPP_DATA_SIGNATURE_LIST"})
                    answer.putStringArrayList(list, new ArrayList<>());
            } else if (code == 901) { // getSkuDetailsExtraParams
                // After the product type comes the SKU Bundle as a flagged Parcelable. Each
                // requested SKU gets one JSON detail. 3990000 micros is 3.99 × 1,000,000, matching
                // the "USD3.99" price string.
                String type = data.readString();
                ArrayList<String> details = new ArrayList<>();
                for (String sku : Bundle.CREATOR.createFromParcel(skipFlag(data)).getStringArrayList("ITEM_ID_LIST"))
                    details.add("{\"productId\":\"" + sku + "\",\"type\":\"" + type
                            + "\",\"price\":\"USD3.99\",\"price_amount_micros\":3990000,\"price_currency_code\":\"USD\"}");
                answer.putStringArrayList("DETAILS_LIST", details);
            } else if (code == 8) { // getBuyIntentExtraParams
                // The buy intent is an immutable PendingIntent for a PURCHASE action. The proxy
                // screen starts it, and payInPlay takes that start and returns the result to the
                // proxy.
                answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0,
                        new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
            } else if (code == 12 || code == 902) { // consumePurchaseExtraParams, acknowledgePurchaseExtraParams
                // For both consume and acknowledge, the next argument is the purchase token.
                // Recording it lets a test check which tokens the app settled and how often.
                settled.add(data.readString());
            } else if (code != 1) { // isBillingSupported: yes, for every version and type
                // Any other transaction throws. An unexpected billing call then surfaces as an
                // error instead of a made-up success.
                throw new UnsupportedOperationException("Play billing call " + code);
            }
            // Reply layout: no exception first. isBillingSupported then gets a plain int 0 (OK).
            // Every other call gets a 1 marker before the Bundle, which is how a non-null
            // Parcelable return is written.
            reply.writeNoException();
            if (code == 1) {
                reply.writeInt(0);
            } else {
                reply.writeInt(1);
                answer.writeToParcel(reply, 0);
            }
            return true;
        }

        private Parcel skipFlag(Parcel data) {
            // A Parcelable argument is preceded by an int presence flag, which must be consumed
            // before Bundle.CREATOR reads the Bundle's own data.
            data.readInt(); // a Parcelable argument's presence
            return data;
        }
    }

    /** Puts Google Play on the phone, for the library to bind. */
    PlayStore playAnswers() {
        // Registers a Play billing service component, gives it an intent filter for the BIND
        // action, and makes bindService with that intent return this binder. setComponent changes
        // bind before it is registered, so the registered intent carries both package and
        // component.
        PlayStore play = new PlayStore();
        ComponentName service = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(service.getPackageName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(bind.getAction()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind.setComponent(service), service, play);
        return play;
    }

    /**
     * Google Play chosen in the payment sheet of the screen's plan: Play's purchase screen, which the library's proxy
     * screen starts, closes with this purchase or, with none, as the user cancels.
     */
    static void payInPlay(FragmentActivity screen, Intent purchase) {
        // Row 0 is Google Play. The first started activity is taken as the proxy screen's intent,
        // and the next one, started by the proxy, as Play's purchase screen. Its result goes back
        // as RESULT_OK with the purchase, or RESULT_CANCELED with RESPONSE_CODE 1, the
        // user-cancelled code.
        choose(screen, 0);
        Activity proxy = Robolectric.buildActivity(ProxyBillingActivity.class, TestHost.started()).setup().get();
        shadowOf(proxy).receiveResult(TestHost.started(), purchase != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                purchase != null ? purchase : new Intent().putExtra("RESPONSE_CODE", 1));
    }

    /** The one result screen the app opens: no other follows once the replies are in. */
    static void oneResult() throws Exception {
        // The first started activity must be the result screen. The 300 ms real sleep and the
        // looper idle let any late background replies post their work. If that started a second
        // screen, the final assertNull fails, which catches a purchase handled twice.
        assertEquals(PaymentSuccessfulActivity.class.getName(), TestHost.started().getComponent().getClassName());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The result screen the app opens next, with its greeting and message. */
    static PaymentSuccessfulActivity result() {
        // Takes the next started intent, checks it targets the result screen, and builds that
        // screen from it so its texts can be read.
        Intent next = TestHost.started();
        assertEquals(PaymentSuccessfulActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PaymentSuccessfulActivity.class, next).setup().get();
    }

    @Test
    public void drawersPurchaseShowsTheServersCoinAndVipPlans() {
        // Opens the drawer without animation and clicks its third entry, which starts the plans
        // screen. The grid holds the server's three coin packs; row 1 shows a discount, and row 0
        // hides its discount text.
        MainActivityTabs home = home(server.session(null));
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(home.findViewById(R.id.nav_view), false);
        ((ExpandableListView) home.findViewById(R.id.expandableListView)).getChildAt(2).performClick();
        GoProActivity plans = Robolectric.buildActivity(GoProActivity.class, TestHost.started()).setup().get();
        RecyclerView grid = plans.findViewById(R.id.recyclerView);
        View pack = row(grid, 1);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("500", text(pack, R.id.no_of_coins));
        assertEquals("USD3.99", text(pack, R.id.coin_rate));
        assertEquals("20% off", text(pack, R.id.discount_text));
        assertEquals(View.GONE, row(grid, 0).findViewById(R.id.discount_text).getVisibility());
        // mBtm_Tab2 switches to the VIP tab. Its fares arrive asynchronously, so the test waits
        // for the yearly fare before reading the monthly one and the perks text.
        plans.findViewById(R.id.mBtm_Tab2).performClick();
        TestHost.waitFor(() -> text(plans, R.id.vip_yearly_plan_fare).equals("59.99"));
        assertEquals("9.99", text(plans, R.id.vip_monthly_plan_fare));
        assertEquals("\u2713 Unlimited messages.\n\n\u2713 VIP badge on your profile.\n\n", text(plans, R.id.vip_info_txt));
    }

    @Test
    public void offlineThePlansScreenAsksForAConnection() {
        // With no connection the plans screen shows the internet toast and never sets an adapter
        // on its grid.
        offline();
        GoProActivity plans = plans(null);
        assertEquals(app.getString(R.string.internet), toast());
        assertNull(((RecyclerView) plans.findViewById(R.id.recyclerView)).getAdapter());
    }

    /** Taps a coin pack and pays by payment link: the order's page, which the app opens. */
    static Intent orderPage(GoProActivity plans, int pack) {
        // Tapping a pack opens the sheet, and choose(plans, 1) picks the payment link. The order's
        // web page must be the next started activity.
        row(plans.findViewById(R.id.recyclerView), pack).performClick();
        choose(plans, 1);
        Intent page = TestHost.started();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        return page;
    }

    /** The payment site sends its page on to the confirmation address: the screen the app opens then. */
    static Intent confirmed(Intent page) {
        // Loading the WebViewActivity must load the WEB_URL extra. Starting a page at the
        // payment_confirm address makes the app start the processing screen with the same
        // receiptId and a waitDuration of 30.
        WebView view = Robolectric.buildActivity(WebViewActivity.class, page).setup().get().findViewById(R.id.webView);
        assertEquals(page.getStringExtra("WEB_URL"), shadowOf(view).getLastLoadedUrl());
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://payments.example/payment_confirm?id=1", null);
        Intent processing = TestHost.started();
        assertEquals(page.getStringExtra("receiptId"), processing.getStringExtra("receiptId"));
        assertEquals(30, processing.getIntExtra("waitDuration", 0));
        return processing;
    }

    @Test
    public void headerPlanTapOpensTheSheetAndAPaymentLinkOrdersAndOpensItsPage() throws Exception {
        String token = server.session(null);
        MainActivityTabs home = home(token);
        // The header tap opens the plans screen. Tapping the first pack then opens the sheet,
        // where Google Play shows no offer and the payment link shows +10.
        home.findViewById(R.id.header_frgment).performClick();
        GoProActivity plans = Robolectric.buildActivity(GoProActivity.class, TestHost.started()).setup().get();
        row(plans.findViewById(R.id.recyclerView), 0).performClick();
        View play = row(sheet(plans), 0), link = row(sheet(plans), 1);
        assertEquals("Google Play", text(play, R.id.tv_option_name));
        assertEquals(View.GONE, play.findViewById(R.id.tv_offer_text).getVisibility());
        assertEquals("+10", text(link, R.id.tv_offer_text));
        choose(plans, 1);
        Intent page = TestHost.started();
        String receipt = page.getStringExtra("receiptId");
        // The page is the server's pay/ address for the receipt id. The server already lists that
        // order, with status 1, before anything is paid.
        assertEquals(server.base() + "pay/" + receipt, page.getStringExtra("WEB_URL"));
        assertEquals(1, call("GET", "payments?receipt_id=" + receipt, token).getInt("status"));
    }

    @Test
    public void anOrderTheTestMarkedPaidEndsOnTheSuccessScreenWithItsCoins() throws Exception {
        String token = server.session(null);
        TestHost.loggedIn(token);
        Intent page = orderPage(plans(null), 1);
        assertTrue(server.markPaid(page.getStringExtra("receiptId")));
        Robolectric.buildActivity(PaymentProcessingActivity.class, confirmed(page)).setup();
        PaymentSuccessfulActivity result = result();
        assertEquals(app.getString(R.string.congratulation), text(result, R.id.greeting_txt));
        assertEquals("Payment successful", text(result, R.id.info_msg));
        assertEquals(500, call("GET", "plans", token).getInt("availableCoins"));
    }

    @Test
    public void anUnpaidOrderEndsOnTheFailedResultWhenTheWaitRunsOut() throws Exception {
        String token = server.session(null);
        TestHost.loggedIn(token);
        Robolectric.buildActivity(PaymentProcessingActivity.class, confirmed(orderPage(plans(null), 0))).setup();
        // Ten rounds of 3 virtual seconds add up to the 30-second waitDuration that confirmed
        // asserts. After that the processing screen gives up and opens the failed result.
        for (int second = 0; second < 30; second += 3) { // each check's reply comes in before the next
            Thread.sleep(150);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        PaymentSuccessfulActivity result = result();
        // The unpaid outcome uses the processing greeting, shows the failed-payment button and
        // leaves the balance at 0.
        assertEquals(app.getString(R.string.processing), text(result, R.id.greeting_txt));
        assertEquals("Payment not received yet", text(result, R.id.info_msg));
        assertEquals(View.VISIBLE, result.findViewById(R.id.btn_payment_failed).getVisibility());
        assertEquals(0, call("GET", "plans", token).getInt("availableCoins"));
    }

    @Test
    public void lowCoinPopupListsBothPlanGroupsAndOrdersWithProgressShown() throws Exception {
        MainActivityTabs home = home(server.session(null));
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.coin_recycler_lyt) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        // The popup appears on its own for a user with 0 coins. Rows 0 to 2 are coin packs and
        // rows 3 and 4 VIP plans (row 3 monthly, row 4 yearly). VIP rows hide the coins label.
        assertEquals("0", text(popup.getWindow().getDecorView(), R.id.available_coin_balance));
        RecyclerView list = popup.findViewById(R.id.coin_recycler_lyt);
        assertEquals("100", text(row(list, 0), R.id.no_of_coins));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.no_of_coins_txt).getVisibility());
        View vip = row(list, 4);
        assertEquals("VIP for a year", text(vip, R.id.no_of_coins));
        assertEquals(View.GONE, vip.findViewById(R.id.no_of_coins_txt).getVisibility());
        vip.findViewById(R.id.coin_card).performClick();
        // Inside the block the order's reply cannot arrive, so a ProgressDialog must be showing.
        // Once the block ends the reply comes in, the page opens and the dialog is dismissed.
        synchronized (server) { // the server holds the order's reply: the app shows its progress meanwhile
            choose(home, 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        }
        Intent page = TestHost.started();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aVipOrderOfAVipIsRefused() throws Exception {
        // The user is made VIP on the server before the plans screen opens. Ordering monthly VIP
        // by link is then refused with a toast, and no page opens.
        JSONObject me = loggedIn("g-vip");
        server.setVip(me.getInt("myId"), true);
        GoProActivity plans = plans(ChatConstants.TAB_VIP);
        tapVip(plans, R.id.vip_monthly_plan_fare, R.id.vip_monthly_plan_lyt);
        choose(plans, 1);
        TestHost.waitFor(() -> "You are already VIP".equals(toast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void googlePlayIsUnavailableAndAPurchasePlayReturnsIsReportedUnpaid() throws Exception {
        TestHost.loggedIn(server.session(null));
        GoProActivity plans = plans(ChatConstants.TAB_VIP);
        tapVip(plans, R.id.vip_yearly_plan_fare, R.id.vip_yearly_plan_lyt);
        // No billing service is bound here, so choosing Google Play starts nothing and leaves no
        // progress dialog showing.
        choose(plans, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());

        // A purchase broadcast still reaches the app and opens the result screen in its processing
        // state. markPaid returning true shows the server holds an order under the Play token.
        playReturns("vip_year", 0, "play-token-1");
        PaymentSuccessfulActivity result = result();
        assertEquals(app.getString(R.string.processing), text(result, R.id.greeting_txt));
        assertEquals("We are confirming your payment", text(result, R.id.info_msg));
        assertTrue(server.markPaid("play-token-1"));
    }

    @Test
    public void aPendingPurchaseFromThePopupsPlanIsReportedAsItIs() throws Exception {
        MainActivityTabs home = home(server.session(null));
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.coin_recycler_lyt) != null);
        // Row 1 of the popup is the 500-coin pack. State 4 gets the same "confirming" message as a
        // completed purchase.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.coin_recycler_lyt), 1).findViewById(R.id.coin_card).performClick();
        choose(home, 0);
        playReturns("coins_500", 4, "play-token-2");
        assertEquals("We are confirming your payment", text(result(), R.id.info_msg));
        assertTrue(server.markPaid("play-token-2"));
    }

    @Test
    public void afterACancelledPlayAttemptThePlansScreenHandlesOnePurchaseOnce() throws Exception {
        PlayStore play = playAnswers();
        String token = server.session(null);
        TestHost.loggedIn(token);
        GoProActivity plans = plans(null);
        // The first pass cancels in Play and the second buys 500 coins, both from the same plans
        // screen. oneResult proves the cancelled attempt leaves nothing behind that handles the
        // later purchase a second time.
        for (Intent purchase : new Intent[]{null, purchase("coins_500", 0, "play-token-3")}) {
            row(plans.findViewById(R.id.recyclerView), 1).performClick();
            payInPlay(plans, purchase);
        }
        oneResult();
        // Play was asked to settle only the bought token, exactly once. The 500 coins are credited
        // only after the server marks it paid.
        assertEquals(List.of("play-token-3"), play.settled);
        assertTrue(server.markPaid("play-token-3"));
        assertEquals(500, call("GET", "plans", token).getInt("availableCoins"));
    }

    @Test
    public void afterACancelledPlayAttemptTheLowCoinPopupHandlesOnePurchaseOnce() throws Exception {
        PlayStore play = playAnswers();
        String token = server.session(null);
        MainActivityTabs home = home(token);
        // dialogWith returns the popup once it holds the coin list. Both Play attempts here are
        // made from that same popup.
        RecyclerView list = dialogWith(R.id.coin_recycler_lyt).findViewById(R.id.coin_recycler_lyt);
        row(list, 1).findViewById(R.id.coin_card).performClick(); // 500 coins, then cancelled in Play
        payInPlay(home, null);
        row(list, 3).findViewById(R.id.coin_card).performClick(); // VIP for a month, bought
        payInPlay(home, purchase("vip_month", 0, "play-token-4"));
        oneResult();
        assertEquals(List.of("play-token-4"), play.settled);
        assertTrue(server.markPaid("play-token-4"));
        // The monthly VIP purchase makes the user VIP and credits no coins.
        assertTrue(call("GET", "home", token).getBoolean("isVip"));
        assertEquals(0, call("GET", "plans", token).getInt("availableCoins"));
    }

    @Test
    public void everyResumeAsksPlayForUnsettledPurchases() {
        Intent updates = new Intent("com.android.vending.billing.PURCHASES_UPDATED");
        // Creating and starting without resuming registers no PURCHASES_UPDATED receiver. A full
        // setup, which also resumes, does register one, and starts no other screen.
        Robolectric.buildActivity(PaymentSuccessfulActivity.class).create().start();
        assertFalse(shadowOf(app).hasReceiverForIntent(updates));
        Robolectric.buildActivity(PaymentSuccessfulActivity.class).setup();
        assertTrue(shadowOf(app).hasReceiverForIntent(updates));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
