/*
 * Opens WebViewActivity the way order screens do, through AppUtils.openWebUrl with a receipt id,
 * and checks each branch of the payment page. The branches are UPI links handed to an installed
 * app, the Paytm link, a Razorpay invoice read by injected script, links the page tries to load,
 * and the result screen for each status. installApp registers a VIEW handler with Robolectric's
 * package manager so that intents for a scheme resolve. appAnswers returns a result for the page's
 * last startActivityForResult. processingFor checks that the PaymentProcessingActivity intent
 * carries the receipt id and the wait in seconds.
 */
package com.quaribex.video.livechat;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.quaribex.video.livechat.activities.MainActivityTabs;
import com.quaribex.video.livechat.activities.PaymentProcessingActivity;
import com.quaribex.video.livechat.activities.PaymentSuccessfulActivity;
import com.quaribex.video.livechat.activities.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.time.Duration;

import app.utility.AppUtils;
import im.crisp.client.ChatActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The payment page's branches and the result screen for each status. */
public class PaymentPagesTest extends FlowSupport {

    /** The payment page of an order, opened as the order screens open it. */
    private WebViewActivity page(String url) {
        Bundle extras = new Bundle();
        extras.putString("receiptId", "rcpt-9");
        // openWebUrl only starts an intent on app. TestHost.started() returns that intent so the
        // page is built with the same extras.
        AppUtils.openWebUrl(app, url, extras);
        return Robolectric.buildActivity(WebViewActivity.class, TestHost.started()).setup().get();
    }

    /** An app on the phone that opens links of this scheme. */
    private void installApp(String scheme) {
        // The component's package and class are arbitrary. Resolution only needs an activity
        // registered with a VIEW filter for the scheme in the default category.
        ComponentName handler = new ComponentName("com.example." + scheme, "com.example." + scheme + ".Pay");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    /** The processing screen the page opened, with the wait it was given. */
    private static void processingFor(int seconds) {
        Intent next = TestHost.started();
        assertEquals(PaymentProcessingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("rcpt-9", next.getStringExtra("receiptId"));
        assertEquals(seconds, next.getIntExtra("waitDuration", 0));
    }

    /** The app the page opened for a result answers. */
    private static void appAnswers(WebViewActivity page, int resultCode) {
        ShadowActivity shadow = shadowOf(page);
        // Takes the last intent started for a result and delivers resultCode, with no data, back
        // to the page.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, resultCode, null);
    }

    @Test
    public void upiLinkGoesToAUpiAppAndWaitsForItsAnswer() {
        // With no UPI handler, the page toasts and finishes at once. After installApp, RESULT_OK
        // leads to processing with a 30-second wait, while RESULT_CANCELED toasts a failure and
        // finishes.
        assertTrue(page("upi://pay?pa=shop@bank").isFinishing());
        assertEquals(app.getString(R.string.no_upi_app), toast());
        installApp("upi");
        appAnswers(page("upi://pay?pa=shop@bank"), Activity.RESULT_OK);
        processingFor(30);
        WebViewActivity cancelled = page("upi://pay?pa=shop@bank");
        appAnswers(cancelled, Activity.RESULT_CANCELED);
        assertEquals(app.getString(R.string.transaction_failed), toast());
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void paytmLinkAndAPaidInvoiceGoOnToProcessing() {
        // Installing a package under this name is enough for the Paytm branch. Even a cancelled
        // result goes on to processing, here with 180 seconds.
        PackageInfo paytm = new PackageInfo();
        paytm.packageName = "net.one97.paytm";
        shadowOf(app.getPackageManager()).installPackage(paytm);
        appAnswers(page("https://paytm.me/x-1"), Activity.RESULT_CANCELED);
        processingFor(180);

        WebView view = page(server.base() + "pay/rcpt-9").findViewById(R.id.webView);
        ShadowWebView engine = shadowOf(view);
        String invoice = "https://razorpay.com/payment-link/inv_7";
        // The invoice URL is put in the shadow's history before onPageFinished runs. The page must
        // then load a javascript: URL that calls RAZORPAY_CALLBACK.processContent.
        engine.pushEntryToHistory(invoice);
        engine.getWebViewClient().onPageFinished(view, invoice);
        assertTrue(engine.getLastLoadedUrl().startsWith("javascript:window.RAZORPAY_CALLBACK.processContent("));
        engine.pushEntryToHistory(invoice); // a script run leaves a real WebView on its page
        ((WebViewActivity.PaymentJsInterface) engine.getJavascriptInterface("RAZORPAY_CALLBACK")).processContent("Invoice inv_7 PAID");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        processingFor(30);
    }

    @Test
    public void linksOnThePageOpenTheAppsThatTakeThem() {
        WebViewActivity page = page(server.base() + "pay/rcpt-9");
        WebView view = page.findViewById(R.id.webView);
        installApp("tez");
        // Returning false leaves an ordinary https page to the web view. A tez link is claimed and
        // opened in the installed app, and a scheme nothing handles toasts "Error".
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link("https://bank.example/otp")));
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link("tez://upi/pay?pa=shop@bank")));
        assertEquals("tez://upi/pay?pa=shop@bank", shadowOf(page).getNextStartedActivity().getDataString());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link("nobody://pay"));
        assertEquals("Error", toast());
    }

    private static WebResourceRequest link(String url) {
        // WebResourceRequest is built as a dynamic proxy whose every method returns the parsed
        // Uri, so getUrl yields the link.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (request, method, args) -> Uri.parse(url));
    }

    @Test
    public void resultScreenShowsEachStatusAndLeavesForHome() {
        // Each pair holds a status code and the name of the string resource its greeting must
        // show, looked up with getIdentifier. Only status "0" shows the continue row.
        String[][] results = {{"0", "congratulation"}, {"1", "processing"}, {"-2", "process_transaction"}, {"2", "transaction_failed"}};
        PaymentSuccessfulActivity screen = null;
        for (String[] status : results) {
            AppUtils.openPaymentSuccessful(app, "500 coins", status[0]);
            screen = PurchaseTest.result();
            assertEquals(app.getString(app.getResources().getIdentifier(status[1], "string", app.getPackageName())),
                    text(screen, R.id.greeting_txt));
            assertEquals(status[0].equals("0") ? View.VISIBLE : View.GONE, screen.findViewById(R.id.continue_lyt).getVisibility());
        }
        // For status "-2", the info message fills both of its placeholders with the product text.
        AppUtils.openPaymentSuccessful(app, "500 coins", "-2");
        assertEquals(app.getString(R.string.greeting_info_msg, "500 coins", "500 coins"), text(PurchaseTest.result(), R.id.info_msg));
        // These clicks go to the screen from the loop's last pass, which has status "2". The
        // payment-failed button opens Crisp's ChatActivity, and go-back opens home and finishes
        // the screen.
        screen.findViewById(R.id.btn_payment_failed).performClick();
        assertEquals(ChatActivity.class.getName(), TestHost.started().getComponent().getClassName());
        screen.findViewById(R.id.tv_go_back).performClick();
        assertEquals(MainActivityTabs.class.getName(), TestHost.started().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
