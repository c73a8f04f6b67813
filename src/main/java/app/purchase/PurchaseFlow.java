/*
 * Runs the purchase of one plan, either straight through the billing library or after the user
 * picks a payment mode in a sheet. Mode "1" takes the billing path, and other modes ask the server
 * for a payment link that opens in a web page. The billing path connects a new client, checks for
 * an existing purchase of the plan's sku, queries sku details and launches the billing flow.
 * Updates arrive in onPurchasesUpdated, which acknowledges or consumes the purchase and then
 * reports it to the server. A progress dialog appears after a short delay and is hidden at each
 * end.
 */
package app.purchase;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentManager;

import analytics.Analytics;
import app.api.ApiClient;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.payment.PaymentModesSheet;
import app.utility.AppUtils;
import app.utility.ToastUtil;
import app.util.ApiCallback;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.quaribex.video.livechat.model.GoProData.GoPlanData;
import com.quaribex.video.livechat.model.GoProData.OptionsBean;
import com.quaribex.video.livechat.model.GoProData.PaymentSuccessReqModel;
import com.quaribex.video.livechat.model.GoProData.PaymentSuccessResponseModel;
import com.quaribex.video.livechat.model.payment.PaymentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * This object is passed to the sheet as its listener, so onPaymentModeSelected is how the sheet
 * hands control back to this flow.
 */
public class PurchaseFlow implements PaymentModesSheet.Listener {

    private final Context context;
    private final FragmentManager fragmentManager;
    private final GoPlanData plan;
    private final String source;
    private final String message;
    private final String campaign;
    /**
     * Read only in start; options are used only to build the sheet.
     */
    private final boolean usePaymentModes;
    private final List<OptionsBean> options;

    /**
     * A new client is built on each startPurchaseFlow. It stays null before that, which endBilling
     * checks.
     */
    private BillingClient billingClient;
    private ProgressDialog progressDialog;
    /**
     * Created with the constructing thread's looper, so delayed dialog shows run on that thread.
     */
    private final Handler handler = new Handler();
    private PaymentModesSheet paymentSheet;
    /**
     * Holds the first details result; it is written just before the billing flow launches.
     */
    private SkuDetails skuDetails;

    public PurchaseFlow(Context context, FragmentManager fragmentManager, 
                       GoPlanData plan, String source, String message, 
                       String campaign, boolean usePaymentModes, 
                       List<OptionsBean> options) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.plan = plan;
        this.source = source;
        this.message = message;
        this.campaign = campaign;
        this.usePaymentModes = usePaymentModes;
        this.options = options;
        // Built once and reused; the other methods only show and dismiss it, and it is never
        // replaced.
        this.progressDialog = new ProgressDialog(context);
    }

    /**
     * Entry point: with payment modes the sheet decides the path, otherwise billing starts at
     * once.
     */
    public void start() {
        if (usePaymentModes) {
            showPaymentModes();
        } else {
            startPurchaseFlow();
        }
    }

    private void showPaymentModes() {
        paymentSheet = PaymentModesSheet.Companion.newInstance(options, source, campaign, this);
        paymentSheet.showNow(fragmentManager, "Payment Modes");
    }

    @Override
    public void onPaymentModeSelected(String paymentMode, String paymentId) {
        // The sheet is dismissed before anything else, even when paymentMode is null and the
        // method returns without starting a payment.
        if (paymentSheet != null) {
            paymentSheet.dismiss();
        }

        if (paymentMode == null) return;

        // Any non-null mode other than "1" goes to the server together with its paymentId.
        if (paymentMode.equals("1")) {
            // Google Play payment
            startPurchaseFlow();
        } else {
            // The show is scheduled before the request, so a server that answers within 200 ms
            // never shows the dialog.
            scheduleProgressShow();
            requestPayment(paymentMode, paymentId);
        }
    }

    private void requestPayment(String paymentMode, String paymentId) {
        ApiClient.getApi().createPayment(plan.getId(), paymentMode, paymentId)
                .enqueue(new ApiCallback<PaymentModel>() {
                    @Override
                    public void onSuccess(Call<PaymentModel> call, 
                                        Response<PaymentModel> response) {
                        // The dialog is hidden on every response before the body is read.
                        hideProgress();
                        PaymentModel body = response.body();
                        // Status 2 shows the server message as a toast. Any other status,
                        // including null, opens the returned link with the receipt id in a bundle
                        // under "receiptId". A null body only hides the dialog.
                        if (body != null && body.getStatus() != null && 
                            body.getStatus() == 2) {
                            ToastUtil.INSTANCE.showToast(body.getMessage());
                        } else if (body != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("receiptId", body.getReceiptId());
                            AppUtils.openWebUrl(context, body.getLink(), bundle);
                        }
                    }

                    @Override
                    public void onError(Call<PaymentModel> call, 
                                      Throwable error) {
                        hideProgress();
                        // A null error hides the dialog silently.
                        if (error != null) {
                            ToastUtil.INSTANCE.showToast(error.getMessage());
                        }
                    }
                });
    }

    /**
     * Queued callbacks are cleared first, so repeated calls leave at most one delayed show.
     * Because of the 200 ms delay, a response that arrives sooner cancels the show through
     * hideProgress before the dialog appears.
     */
    private void scheduleProgressShow() {
        // If the dialog is already showing nothing is queued, so a repeat call neither restarts
        // nor stacks the show.
        if (progressDialog == null || !progressDialog.isShowing()) {
            handler.removeCallbacksAndMessages(null);
            if (progressDialog != null) {
                handler.postDelayed(() -> showProgress(), 200);
            }
        }
    }

    private void hideProgress() {
        // Queued shows are cleared before dismissing, so a pending 200 ms show cannot pop up after
        // the flow ends.
        handler.removeCallbacksAndMessages(null);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgress() {
        // Runs only from the handler, and only when scheduleProgressShow found a non-null dialog.
        progressDialog.show();
    }

    private void onPurchaseFailed() {
        // Only the dialog is hidden. The billing client stays connected unless the caller also
        // calls endBilling, as the result 1 branch and the server callbacks do.
        hideProgress();
    }

    /**
     * Ends this flow's billing client once the flow is over, so a later flow's purchase is not
     * handled here too.
     */
    private void endBilling() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    private void onAlreadyPurchased() {
        hideProgress();
        endBilling();
        // Opens the success screen with this flow's message and the status string "-2", without
        // contacting the server.
        AppUtils.openPaymentSuccessful(context, message, "-2");
    }

    private void initBillingClient() {
        // The update listener is attached before build, so purchase results for this client reach
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this::onPurchasesUpdated)
                .build();
    }

    private void startPurchaseFlow() {
        // The order matters: the delayed dialog is queued, a fresh client replaces any earlier
        // one, and only then does the connection start.
        scheduleProgressShow();
        initBillingClient();
        startBillingConnection();
    }

    /**
     * The flow continues in onBillingSetupFinished. A result of 0 checks for an existing purchase of this
     * plan and queries details only when none was handled. Any other result ends the flow as
     * failed.
     */
    private void startBillingConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    if (!handleExistingPurchase()) {
                        querySkuDetails();
                    }
                } else {
                    onPurchaseFailed();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Returns true when no new purchase should start: after a toast on a null plan, for a matching
     * purchase whose getPurchaseState() is 2, or for one whose getPurchaseState() is 1 and isAcknowledged() is false. Other purchases, or
     * none, return false. getSkuType() must not be null; "subs" in any case selects subs, anything
     * else selects inapp.
     */
    private boolean handleExistingPurchase() {
        if (plan == null) {
            ToastUtil.INSTANCE.showToast("Something went wrong, retry later");
            return true;
        }

        String skuType = plan.getSkuType().equalsIgnoreCase("subs") ? "subs" : "inapp";
        // queryPurchases returns its list directly, so this check completes inside the setup
        // callback before any details query starts.
        List<Purchase> purchases = billingClient
                .queryPurchases(skuType)
                .getPurchasesList();

        if (purchases != null) {
            for (Purchase purchase : purchases) {
                // The loop stops at the first matching purchase it handles. A matching state 1
                // purchase that is already acknowledged is skipped, so the details query and
                // billing launch still run for it.
                if (purchase.getSkus().contains(plan.getSku())) {
                    if (purchase.getPurchaseState() == 2) {
                        onAlreadyPurchased();
                        return true;
                    } else if (purchase.getPurchaseState() == 1 && 
                              !purchase.isAcknowledged()) {
                        // isExisting is true here, so once acknowledged or consumed,
                        // finishPurchase queries details again and the user still reaches the
                        // billing flow.
                        processPurchase(purchase, true);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void querySkuDetails() {
        try {
            // Any exception while building the query, such as a null sku type, is caught below and
            // ends the flow as failed.
            List<String> skuList = new ArrayList<>();
            skuList.add(plan.getSku());
            skuList.add(plan.getSku());

            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            String skuType = plan.getSkuType().equalsIgnoreCase("subs") ? 
                           "subs" : "inapp";

            params.setSkusList(skuList).setType(skuType);
            // The result arrives asynchronously in onSkuDetailsResponse.
            billingClient.querySkuDetailsAsync(params.build(), this::onSkuDetailsResponse);
        } catch (Exception e) {
            e.printStackTrace();
            onPurchaseFailed();
        }
    }

    private void onSkuDetailsResponse(com.android.billingclient.api.BillingResult billingResult, 
                                    List skuDetailsList) {
        // The dialog is hidden before checking the result, because either the billing screen or a
        // failure follows.
        hideProgress();

        if (billingResult.getResponseCode() == 0) {
            if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                // Only the first details entry is used.
                skuDetails = (SkuDetails) skuDetailsList.get(0);

                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();

                // context must be an Activity here; the cast is outside any try, so another
                // Context type throws.
                int response = billingClient.launchBillingFlow((Activity) context, params).getResponseCode();
                // Result 0 means the billing screen opened, and the outcome arrives later in
                // onPurchasesUpdated.
                if (response != 0) {
                    onPurchaseFailed();
                }
            } else {
                onPurchaseFailed();
            }
        } else {
            onPurchaseFailed();
        }
    }

    /**
     * Only the first purchase is handled. A getPurchaseState() of 1 goes through processPurchase; every other
     * value is reported straight to the server. An empty list with result 0 counts as failed, and
     * so does result 1. Other results, and a null list with result 0, do nothing here.
     */
    private void onPurchasesUpdated(com.android.billingclient.api.BillingResult billingResult, 
                                  List<Purchase> purchases) {
        if (billingResult.getResponseCode() == 0 && 
            purchases != null) {
            if (!purchases.isEmpty()) {
                Purchase purchase = purchases.get(0);
                if (purchase.getPurchaseState() == 1) {
                    processPurchase(purchase, false);
                } else if (purchase.getPurchaseState() == 2) {
                    reportPurchase(purchase);
                } else {
                    reportPurchase(purchase);
                }
            } else {
                onPurchaseFailed();
            }
        } else if (billingResult.getResponseCode() == 1) {
            // Result 1 hides the dialog and also closes the client, while the empty-list failure
            // above leaves the client connected.
            onPurchaseFailed();
            endBilling();
        }
    }

    /**
     * Subscriptions go through AcknowledgePurchaseParams and in-app items through ConsumeParams, both
     * keyed by purchase.getPurchaseToken(). This happens only while isAcknowledged() is false; otherwise the purchase finishes
     * at once. plan must not be null.
     */
    private void processPurchase(Purchase purchase, boolean isExisting) {
        // The type comes from the plan, not from the purchase, matching the choice made in
        // handleExistingPurchase.
        if (plan.getSkuType().equalsIgnoreCase("subs")) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                // The acknowledgement result comes back asynchronously in onSubsAcknowledged.
                billingClient.acknowledgePurchase(params, (result) -> 
                    onSubsAcknowledged(purchase, isExisting, result));
            } else {
                finishPurchase(purchase, isExisting);
            }
        } else {
            if (!purchase.isAcknowledged()) {
                ConsumeParams params = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                // The consume result and its token string come back asynchronously in
                // onInAppAcknowledged.
                billingClient.consumeAsync(params, (result, message) -> 
                    onInAppAcknowledged(purchase, isExisting, result, message));
            } else {
                finishPurchase(purchase, isExisting);
            }
        }
    }

    private void finishPurchase(Purchase purchase, boolean isExisting) {
        // True only when called from the check before launch, so the normal path resumes with a
        // details query. False comes from a live update, and the purchase is then reported to the
        // server.
        if (isExisting) {
            querySkuDetails();
        } else {
            reportPurchase(purchase);
        }
    }

    private void onSubsAcknowledged(Purchase purchase, boolean isExisting, 
                                  com.android.billingclient.api.BillingResult result) {
        // Both results finish the purchase. Only result 0 also records it in Analytics, and only
        // after finishing.
        if (result.getResponseCode() == 0) {
            finishPurchase(purchase, isExisting);
            Analytics.INSTANCE.trackPurchase(context, "subs", purchase);
        } else {
            finishPurchase(purchase, isExisting);
        }
    }

    private void onInAppAcknowledged(Purchase purchase, boolean isExisting, 
                                   com.android.billingclient.api.BillingResult result, 
                                   String message) {
        // Same rule as for subscriptions: finishing never depends on the result, only the "inapp"
        // tracking does.
        if (result.getResponseCode() == 0) {
            finishPurchase(purchase, isExisting);
            Analytics.INSTANCE.trackPurchase(context, "inapp", purchase);
        } else {
            finishPurchase(purchase, isExisting);
        }
    }

    private void reportPurchase(Purchase purchase) {
        // Built from the purchase fields plus the plan id and the fixed value 1. getSkus() is sent
        // in its list string form, so a single sku "gold" becomes "[gold]".
        PaymentSuccessReqModel model = new PaymentSuccessReqModel(
                purchase.isAcknowledged(),
                purchase.getDeveloperPayload(),
                purchase.getOrderId(),
                purchase.getPackageName(),
                purchase.getSkus().toString(),
                purchase.getPurchaseState(),
                purchase.getPurchaseTime(),
                purchase.getPurchaseToken(),
                plan.getId(),
                1);

        ApiClient.getApi().sendPaymentSuccess(model)
                .enqueue(new Callback<PaymentSuccessResponseModel>() {
                    @Override
                    public void onResponse(Call<PaymentSuccessResponseModel> call, 
                                         Response<PaymentSuccessResponseModel> response) {
                        // The client is ended on every server answer, before the result screen
                        // opens or the failure is handled.
                        endBilling();
                        PaymentSuccessResponseModel body = response.body();
                        // Both an HTTP success and a non-null body are needed, so a success status
                        // with an empty body counts as failed.
                        if (response.isSuccessful() && body != null) {
                            AppUtils.openPaymentSuccessful(context, 
                                body.getMessage(), body.getStatus());
                        } else {
                            onPurchaseFailed();
                        }
                    }

                    @Override
                    public void onFailure(Call<PaymentSuccessResponseModel> call, 
                                        Throwable t) {
                        // A network failure also closes the client and hides the dialog, and the
                        // user sees no message.
                        endBilling();
                        onPurchaseFailed();
                    }
                });
    }
}
