/*
 * Shows coin packs and VIP subscription plans loaded from a server, and runs the purchase of the
 * plan the user picks. onCreate sends a Volley request for the plan JSON. PlansFetchTask parses
 * the reply into goProData off the main thread. Its onPostExecute then fills the coin grid or the
 * VIP monthly and yearly cards, depending on which tab indicator is visible. Picking a plan stores
 * it in selectedPlan and the view model, and startPayment either opens a payment-modes sheet or
 * goes straight to Play Billing. The billing chain is connectBilling, then setup, then
 * restoreExistingPurchase or querySkuDetails, then the billing flow, then onPurchasesQueried, then
 * handlePurchase, then finishPurchase, and finally server verification. Every asynchronous step in
 * that chain reads the shared selectedPlan and billingClient2 fields.
 */
package com.quaribex.video.livechat.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import app.api.ApiClient;
import app.api.ApiConstants;
import app.util.ApiCallback;
import app.payment.PaymentModesSheet;
import app.utility.AppUtils;
import app.utility.ChatConstants;
import app.utility.ToastUtil;
import app.viewmodel.GoProViewModel;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quaribex.video.livechat.R;
import com.quaribex.video.livechat.model.GoProData.GoPlanData;
import com.quaribex.video.livechat.model.GoProData.GoProBean;
import com.quaribex.video.livechat.model.GoProData.GoProPlan;
import com.quaribex.video.livechat.model.GoProData.PaymentSuccessReqModel;
import com.quaribex.video.livechat.model.GoProData.PaymentSuccessResponseModel;
import com.quaribex.video.livechat.model.payment.PaymentModel;
import com.quaribex.video.livechat.provider.CHPreferenceManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements PaymentModesSheet.Listener so the bottom sheet shown by showPaymentModes reports the
 * chosen mode back through onPaymentModeSelected.
 */
public class GoProActivity extends BaseActivity implements PaymentModesSheet.Listener {

    private TextView titleText, subtitleText, featuresText, proInfoText, vipInfoText, vipDisclaimerText, vipMonthlyFare, vipMonthlyCurrency, vipYearlyCurrency;
    private ImageView tickIcon;
    private TextView vipMonthlySelectText, vipYearlySelectText;
    private ProgressDialog progressDialog;
    /**
     * selectedPaymentMode holds the label of the checked radio row. selectedVipText is overwritten
     * each time the adapter binds a row, so it holds the last bound row's banner text.
     */
    private String selectedPaymentMode, selectedVipText;
    private RelativeLayout paymentPopup, netBankingOption, paytmOption, phonePeOption, gPayOption, walletOption, playStoreOption, statementLayout;
    private RadioButton netBankingRadio, paytmRadio, phonePeRadio, gPayRadio, walletRadio, playStoreRadio;
    private TextView tab1Button, tab2Button;

    private RecyclerView coinsRecycler;
    private LinearLayout payButton, proMonthlyLayout, vipMonthlyLayout, vipYearlyLayout, yearlyPlanLayout, tab1Layout, tab2Layout;
    private LinearLayout tabLayout;
    private TextView vipMonthlySaving, proYearlyFare, proYearlySaving, vipYearlyFare, vipYearlySaving, proMonthlyFare, proMonthlySaving, proMonthlySelectText, proYearlySelectText;
    /**
     * Null until the first plan response parses. doInBackground assigns it on a worker thread, and
     * onPostExecute, cachePrices and the adapter read it afterwards on the main thread.
     */
    private GoProBean goProData;
    private PlanAdapter planAdapter;

    /**
     * monthlyVipId and yearlyVipId hold the string form of the VIP plan ids, set in onPostExecute.
     * The VIP card clicks copy one of them into selectedPlanSku.
     */
    private String initialTab, monthlyVipId, yearlyVipId, selectedPlanType, selectedPlanFare, selectedPlanSku;
    private ProgressBar progressBar;
    private Typeface monacoFont;
    private FrameLayout coinGridLayout;
    ArrayList<GoPlanData> coinPlans;
    /**
     * The adapter overwrites these for every row it binds, so after a scroll they describe the
     * last bound row, not a clicked one.
     */
    private String selectedPlanId, selectedCoins, selectedSaving;
    private Float selectedPrice;
    private RequestQueue requestQueue;
    private GoProViewModel viewModel;
    /**
     * A new client is built for each billing attempt by initBillingClient, and the previous one is
     * ended there. onDestroy ends the last one.
     */
    private BillingClient billingClient2;
    private SkuDetails selectedSkuDetails;
    /**
     * The plan that the billing callbacks, restoreExistingPurchase, querySkuDetails and
     * verifyPurchaseWithServer all act on. onBindViewHolder also writes it for each bound row, and
     * onPlanClicked sets it again just before payment starts.
     */
    private GoPlanData selectedPlan, vipMonthlyPlan, vipYearlyPlan;
    /**
     * Assigned by the PlanAdapter constructor. The adapter's item count and click handler both
     * read it from here.
     */
    private ArrayList<GoPlanData> planList;
    private View tab1Indicator, tab2Indicator;
    private PaymentModesSheet paymentModesSheet;
    /**
     * Main-thread handler whose only job is the delayed show of the progress dialog.
     * removeCallbacksAndMessages(null) cancels a show that is still pending.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_coins_vip);
        // Scoped to this activity, so the plan data and selected plan stored in it live as long as
        // the activity.
        viewModel = new ViewModelProvider(this).get(GoProViewModel.class);
        monacoFont = Typeface.createFromAsset(getAssets(), "fonts/monaco.ttf");
        // Must run before any payment path, because showProgressDelayed and dismissProgress
        // dereference progressDialog.
        setupProgressDialog();
        // The queue fetchPlans adds its requests to. It is created once here and reused on every
        // tab switch.
        requestQueue = Volley.newRequestQueue(this);

        // The extras are optional. Without them initialTab stays null and no tab switch happens
        // here.
        Bundle bundle = getIntent().getExtras();
        if(null != bundle) {
            initialTab = bundle.getString(ChatConstants.TAB_KEY);
        }

        titleText = findViewById(R.id.title);
        subtitleText = findViewById(R.id.subtitle);
        tickIcon = findViewById(R.id.tik);
        featuresText = findViewById(R.id.features);
        statementLayout = findViewById(R.id.stmt_lyt);
        proInfoText = findViewById(R.id.pro_info_txt);
        vipInfoText = findViewById(R.id.vip_info_txt);
        vipDisclaimerText = findViewById(R.id.vip_disclaimer_txt);

        coinGridLayout = findViewById(R.id.coin_grid_lyt);
        coinsRecycler = findViewById(R.id.recyclerView);

        proMonthlyLayout = findViewById(R.id.pro_monthly_plan_lyt);
        proMonthlyFare = findViewById(R.id.pro_monthly_plan_fare);
        proMonthlySaving = findViewById(R.id.pro_monthly_saving);
        proMonthlySelectText = findViewById(R.id.pro_monthly_btn_select_txt);

        yearlyPlanLayout = findViewById(R.id.pro_yearly_plan_lyt);
        proYearlyFare = findViewById(R.id.pro_yearly_plan_fare);
        proYearlySaving = findViewById(R.id.pro_yearly_saving);
        proYearlySelectText = findViewById(R.id.pro_yearly_btn_select_txt);

        vipMonthlyLayout = findViewById(R.id.vip_monthly_plan_lyt);
        vipMonthlyCurrency = findViewById(R.id.vip_currency_symbol_monthly);
        vipMonthlyFare = findViewById(R.id.vip_monthly_plan_fare);
        vipMonthlySaving = findViewById(R.id.vip_monthly_saving);
        vipMonthlySelectText = findViewById(R.id.vip_monthly_btn_select_txt);

        vipYearlyLayout = findViewById(R.id.vip_yearly_plan_lyt);
        vipYearlyCurrency = findViewById(R.id.vip_currency_symbol_yearly);
        vipYearlyFare = findViewById(R.id.vip_yearly_plan_fare);
        vipYearlySaving = findViewById(R.id.vip_yearly_saving);
        vipYearlySelectText =  findViewById(R.id.vip_yearly_btn_select_txt);
        progressBar = this.findViewById(R.id.progress);
        tabLayout = findViewById(R.id.mTab);
        tab1Layout = findViewById(R.id.tab1);
        tab2Layout = findViewById(R.id.tab2);
        tab1Button = findViewById(R.id.mBtm_Tab1);
        tab2Button = findViewById(R.id.mBtm_Tab2);
        tab1Indicator = findViewById(R.id.viewtab1);
        tab2Indicator = findViewById(R.id.viewtab2);

        //payment window
        paymentPopup =  findViewById(R.id.payment_popup_option_lyt);
        payButton =  findViewById(R.id.mPayButton);
        netBankingOption =  findViewById(R.id.net_banking_lyt);
        netBankingRadio =  findViewById(R.id.net_banking_btn);

        paytmOption =  findViewById(R.id.paytm_pay_lyt);
        paytmRadio =  findViewById(R.id.paytm_pay_btn);

        phonePeOption =  findViewById(R.id.phone_pay_lyt);
        phonePeRadio =  findViewById(R.id.phone_pay_btn);

        gPayOption =  findViewById(R.id.tez_pay_lyt);
        gPayRadio =  findViewById(R.id.tez_pay_btn);

        walletOption =  findViewById(R.id.wallet_pay_lyt);
        walletRadio =  findViewById(R.id.wallet_pay_btn);

        playStoreOption =  findViewById(R.id.g_pay_lyt);
        playStoreRadio =  findViewById(R.id.g_pay_btn);

        netBankingOption.setOnClickListener(this::selectNetBanking);
        paytmOption.setOnClickListener(this::selectPaytm);
        phonePeOption.setOnClickListener(this::selectPhonePe);
        gPayOption.setOnClickListener(this::selectGooglePay);
        walletOption.setOnClickListener(this::selectWallet);
        playStoreOption.setOnClickListener(this::selectPlayStore);
        payButton.setOnClickListener(this::onPayClicked);

            // The progress bar shown here is hidden again by parsePlansJson on success or by
            // handleFetchError on failure.
            if (!isNetworkAvailable()) {
                Toast.makeText(getApplicationContext(), getString(R.string.internet), Toast.LENGTH_LONG).show();
            } else {
                progressBar.setVisibility(View.VISIBLE);
                fetchPlans(ApiConstants.PLANS_URL);
            }

        //check if data is passed from intent
        //open specific tab
        try {
            // showCoinsTab and showVipTab each call fetchPlans themselves, so an intent with a tab
            // key sends a second plan request after the one above. Without a key, the indicator
            // visibility set by the layout decides which tab onPostExecute fills.
            if(initialTab != null) {
                if (initialTab.equalsIgnoreCase(ChatConstants.TAB_COINS)) {
                    showCoinsTab();
                }
                else if(initialTab.equalsIgnoreCase(ChatConstants.TAB_VIP)) {
                    showVipTab();
                }else if(initialTab.equalsIgnoreCase(ChatConstants.TAB_VIP_ONLY)) {
                    // The VIP-only mode hides the tab strip as well, so the user cannot switch to
                    // the coins tab.
                    showVipTab();
                    tabLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tab1Button.setOnClickListener(this::onCoinsTabClicked);
        tab2Button.setOnClickListener(this::onVipTabClicked);
        vipMonthlyLayout.setOnClickListener(this::onMonthlyVipClicked);
        vipYearlyLayout.setOnClickListener(this::onYearlyVipClicked);

    }

    /**
     * Copies the yearly card's data into the selection fields. vipYearlyPlan stays null until
     * onPostExecute has parsed the VIP group. The view model gets the plan before startPayment,
     * because createPaymentOrder and the payment sheet read their data back from the view model.
     */
    private void onYearlyVipClicked(View view) {
        if (!isNetworkAvailable()) {
            Toast.makeText(this, getString(R.string.internet), Toast.LENGTH_SHORT).show();
        } else {
            selectedPlanType = "Vip-AnnuallyPlan";
            selectedPlanFare = vipYearlyFare.getText().toString();
            selectedPlanSku = yearlyVipId;
            selectedPlan = vipYearlyPlan;
            viewModel.setSelectedPlan(selectedPlan);
            startPayment();
        }
    }

    /**
     * Mirror of onYearlyVipClicked for the monthly card: same network check, same order of setting
     * the selection fields, the view model, then startPayment.
     */
    private void onMonthlyVipClicked(View view) {
        if (!isNetworkAvailable()) {
            Toast.makeText(this, getString(R.string.internet), Toast.LENGTH_SHORT).show();
        } else {
            selectedPlanType = "Vip-MonthlyPlan";
            selectedPlanFare = vipMonthlyFare.getText().toString();
            selectedPlanSku = monthlyVipId;
            selectedPlan = vipMonthlyPlan;
            viewModel.setSelectedPlan(selectedPlan);
            startPayment();
        }
    }

    /**
     * When the view model reports other payment options, the user chooses in the sheet, and mode
     * "1" there leads back to connectBilling. Otherwise Play Billing starts at once.
     */
    private void startPayment() {
        if (viewModel.hasPaidOptions()) {
            showPaymentModes();
        } else {
            connectBilling();
        }
    }

    /**
     * Sets the coin indicator visible before calling fetchPlans. When the response arrives,
     * onPostExecute checks that visibility to choose the coin branch.
     */
    private void showCoinsTab() {
        coinGridLayout.setVisibility(View.VISIBLE);
        proMonthlyLayout.setVisibility(View.GONE);
        yearlyPlanLayout.setVisibility(View.GONE);
        vipMonthlyLayout.setVisibility(View.GONE);
        vipYearlyLayout.setVisibility(View.GONE);
        tab1Button.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        tab2Button.setTextColor(ContextCompat.getColor(this, R.color.grey_medium));
        statementLayout.setVisibility(View.GONE);
        featuresText.setText(R.string.coin_feature);
        proInfoText.setVisibility(View.VISIBLE);
        vipInfoText.setVisibility(View.GONE);
        vipDisclaimerText.setVisibility(View.GONE);
        tab1Indicator.setVisibility(View.VISIBLE);
        tab2Indicator.setVisibility(View.GONE);
        fetchPlans(ApiConstants.PLANS_URL);
    }

    /**
     * Same pattern as showCoinsTab, but the visible VIP indicator leads onPostExecute to fill the
     * VIP cards and the feature list.
     */
    private void showVipTab() {
        coinGridLayout.setVisibility(View.GONE);
        proMonthlyLayout.setVisibility(View.GONE);
        yearlyPlanLayout.setVisibility(View.GONE);
        vipMonthlyLayout.setVisibility(View.VISIBLE);
        vipYearlyLayout.setVisibility(View.VISIBLE);
        tab2Button.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        tab1Button.setTextColor(ContextCompat.getColor(this, R.color.grey_medium));
        statementLayout.setVisibility(View.VISIBLE);
        featuresText.setText(R.string.vip_feature);
        proInfoText.setVisibility(View.GONE);
        vipInfoText.setVisibility(View.VISIBLE);
        vipDisclaimerText.setVisibility(View.VISIBLE);
        tab1Indicator.setVisibility(View.GONE);
        tab2Indicator.setVisibility(View.VISIBLE);
        fetchPlans(ApiConstants.PLANS_URL);
    }

    /**
     * Subscription plans are acknowledged and all other plans are consumed, which under Play
     * Billing lets a consumable be bought again. The branch follows selectedPlan's sku type rather
     * than the purchase itself, so selectedPlan must be set. A purchase that is already
     * acknowledged goes straight to finishPurchase.
     */
    private void handlePurchase(Purchase purchase, boolean isRestoring) {
        if (selectedPlan.getSkuType().equalsIgnoreCase("subs")) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgeParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // The acknowledgement finishes asynchronously, and onSubsBillingResult carries on
                // from there.
                billingClient2.acknowledgePurchase(acknowledgeParams, billingResult -> onSubsBillingResult(purchase, isRestoring, billingResult));
            } else {
                finishPurchase(purchase, isRestoring);
            }
        } else {
            if (!purchase.isAcknowledged()) {
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                billingClient2.consumeAsync(consumeParams, (billingResult, token) -> onInAppBillingResult(purchase, isRestoring, billingResult, token));
            } else {
                finishPurchase(purchase, isRestoring);
            }
        }
    }

    /**
     * isRestoring marks a leftover purchase that restoreExistingPurchase found at setup. Once it
     * is cleared, the new purchase proceeds by querying sku details. A fresh purchase is sent to
     * the server for verification instead.
     */
    private void finishPurchase(Purchase purchase, boolean isRestoring) {
        if (isRestoring) {
            querySkuDetails();
        } else {
            verifyPurchaseWithServer(purchase);
        }
    }

    /**
     * Creates a server-side order for a non-Play payment mode, using the view model's current plan
     * id. Both callbacks dismiss the progress dialog first, so the delayed dialog cannot stay up
     * after the call ends.
     */
    private void createPaymentOrder(String payModeName, String payName) {
        ApiClient.getInstance().createPaymentOrder(viewModel.getCurrentPlan().getId(), payModeName, payName).enqueue(new ApiCallback<PaymentModel>() {
            @Override
            public void onError(retrofit2.Call<PaymentModel> call, Throwable t) {
                dismissProgress();
                if (t != null) {
                    ToastUtil.INSTANCE.showToast(t.getMessage());
                }
            }

            @Override
            public void onSuccess(retrofit2.Call<PaymentModel> call, Response<PaymentModel> response) {
                dismissProgress();
                PaymentModel paymentData = response.body();

                // Status 2 means the server refused the order, and its message is shown. Any other
                // body is treated as an order whose link opens with the receipt id.
                if (paymentData != null && paymentData.getStatus() != null && paymentData.getStatus() == 2) {
                    ToastUtil.INSTANCE.showToast(paymentData.getMessage());
                } else if (paymentData != null) {
                    // The receipt id travels with the link, so the page opened by
                    // AppUtils.openWebUrl gets it in its bundle.
                    Bundle bundle = new Bundle();
                    bundle.putString("receiptId", paymentData.getReceiptId());
                    AppUtils.openWebUrl(GoProActivity.this, paymentData.getLink(), bundle);
                }
            }
        });
    }

    /**
     * Cancels a pending delayed show first. Example: a call that returns 150 ms after
     * showProgressDelayed removes the 200 ms callback, so the dialog never appears.
     */
    private void dismissProgress() {
        handler.removeCallbacksAndMessages(null);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The sheet is dismissed for every outcome, including a null id, which then does nothing more.
     * Mode id "1" means Play Billing, and every other id creates a server order with the mode's
     * label.
     */
    @Override
    public void onPaymentModeSelected(String payModeId, String payModeLabel) {
        if (paymentModesSheet != null) {
            paymentModesSheet.dismiss();
        }
        if(payModeId == null) return;
        if(payModeId.equals("1")) {
            connectBilling();
        } else {
            showProgressDelayed();
            createPaymentOrder(payModeId, payModeLabel);
        }
    }

    private void initBillingClient() {
        // The previous attempt's client is ended, or it would handle this attempt's purchase too.
        if (billingClient2 != null) {
            billingClient2.endConnection();
        }
        // enablePendingPurchases lets the client accept pending purchases. The listener sends
        // every purchase update for this client to onPurchasesQueried.
        billingClient2 = BillingClient.newBuilder(GoProActivity.this).enablePendingPurchases().setListener((billingResult, list) -> onPurchasesQueried(billingResult, list)).build();
    }

    /**
     * Not cancelable, so the back key cannot dismiss it while a payment step is running. Only
     * dismissProgress closes it.
     */
    private void setupProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
    }

    /**
     * Returns true when it has dealt with the attempt itself, and startBillingConnection then
     * skips querySkuDetails. For a plan sku "x": a PENDING purchase of "x" goes to
     * onAlreadySubscribed. A PURCHASED but unacknowledged one is handled as a restore. An
     * acknowledged one is passed over, so false is returned and a new flow starts. A null
     * selectedPlan closes the screen and also returns true.
     */
    private boolean restoreExistingPurchase() {
        if (selectedPlan == null) {
            ToastUtil.INSTANCE.showToast("Something went wrong, retry later");
            finish();
            return true;
        }
        String skuType = selectedPlan.getSkuType().equalsIgnoreCase("subs") ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
        // Reads purchases from the client's local cache for the plan's sku type: subscriptions for
        // "subs", in-app products for anything else.
        List<Purchase> list = billingClient2.queryPurchases(skuType).getPurchasesList();
        if (list != null) {
            for (Purchase purchase : list) {
                if (purchase.getSkus().contains(selectedPlan.getSku())) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        onAlreadySubscribed();
                        return true;
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (!purchase.isAcknowledged()) {
                            handlePurchase(purchase, true);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Volley delivers the response on the main thread, so the JSON is handed as a string to
     * PlansFetchTask, which parses it on the thread pool.
     */
    private void parsePlansJson(JSONObject response) {
        try {
            progressBar.setVisibility(View.GONE);
            new PlansFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(response));
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * Throwable.toString() gives just the class name when the error has no message. So the exact
     * comparisons match only message-less timeout and server errors, which show the server toast.
     * Other errors show no toast, and any exception here is swallowed.
     */
    private void handleFetchError(VolleyError error) {
        try {
            progressBar.setVisibility(View.GONE);
            if (error != null && (error.toString().equals("com.android.volley.TimeoutError") || error.toString().equals("com.android.volley.ServerError"))) {
                Toast.makeText(this, getString(R.string.server), Toast.LENGTH_LONG).show();

            } else if (error.toString().contains("com.android.volley.NoConnectionError")) {
                Toast.makeText(this, getString(R.string.internet), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * finishPurchase runs whatever the acknowledgement result, so the flow continues to
     * verification or restore either way. The purchase is reported to analytics only when the
     * result is OK.
     */
    private void onSubsBillingResult(Purchase purchase, boolean isRestoring, BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            finishPurchase(purchase, isRestoring);
            Analytics.INSTANCE.trackPurchase(this, "subs", purchase);
        } else {
            finishPurchase(purchase, isRestoring);
        }

    }

    /**
     * Same as onSubsBillingResult for consumed purchases: finishPurchase runs either way, and
     * analytics records an "inapp" purchase only on OK.
     */
    private void onInAppBillingResult(Purchase purchase, boolean isRestoring, BillingResult billingResult, String token) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            finishPurchase(purchase, isRestoring);
            Analytics.INSTANCE.trackPurchase(this, "inapp", purchase);
        } else {
            finishPurchase(purchase, isRestoring);
        }
    }

    /**
     * Each selector clears every radio before checking its own, so at most one stays checked. It
     * also records a label in selectedPaymentMode.
     */
    private void selectNetBanking(View view) {
        clearPaymentSelection();
        netBankingRadio.setChecked(true);
        selectedPaymentMode = "Net Banking";
    }

    private void selectPaytm(View view) {
        clearPaymentSelection();
        paytmRadio.setChecked(true);
        selectedPaymentMode = "PayTm";
    }

    private void selectPhonePe(View view) {
        clearPaymentSelection();
        phonePeRadio.setChecked(true);
        selectedPaymentMode = "PhonePe";
    }

    private void selectGooglePay(View view) {
        clearPaymentSelection();
        gPayRadio.setChecked(true);
        selectedPaymentMode = "Google Pay";
    }

    private void selectWallet(View view) {
        clearPaymentSelection();
        walletRadio.setChecked(true);
        selectedPaymentMode = "Wallet";
    }

    private void selectPlayStore(View view) {
        clearPaymentSelection();
        playStoreRadio.setChecked(true);
        selectedPaymentMode = "Playstore";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * While the payment popup is open, back closes it with a slide-out animation, disables it and
     * clears the radio selection, instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (paymentPopup.getVisibility() == View.VISIBLE) {
            Animation hideMode = AnimationUtils.loadAnimation(this, R.anim.slide_out_down);
            paymentPopup.startAnimation(hideMode);
            paymentPopup.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            paymentPopup.setEnabled(false);
            paymentPopup.setClickable(false);
            clearPaymentSelection();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != billingClient2) {
            billingClient2.endConnection();
        }
    }

    private void onPayClicked(View view) {
        if (!isNetworkAvailable()) {
            Toast.makeText(getApplicationContext(), getString(R.string.internet), Toast.LENGTH_LONG).show();
        } else {
            playStoreRadio.isChecked();
        }
    }

    /**
     * Switching tabs sends a new plan request, so it is blocked when offline and only a toast
     * appears.
     */
    private void onCoinsTabClicked(View view) {
        if (!isNetworkAvailable()) {
            Toast.makeText(getApplicationContext(), getString(R.string.internet), Toast.LENGTH_LONG).show();
        } else {
            showCoinsTab();
        }
    }

    /**
     * Same guard as the coins tab: when offline the VIP tab is not shown and no request is sent.
     */
    private void onVipTabClicked(View view) {
        if (!isNetworkAvailable()) {
            Toast.makeText(getApplicationContext(), getString(R.string.internet), Toast.LENGTH_LONG).show();
        } else {
            showVipTab();
        }
    }

    /**
     * The progress dialog is dismissed before the Play purchase sheet opens. Only the first
     * returned SkuDetails is used. An error code, a null or empty list, or a failed launch all end
     * in onPaymentFailed.
     */
    private void onSkuDetails(BillingResult billingResult, List<SkuDetails> list) {
        dismissProgress();
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) {
            selectedSkuDetails = list.get(0);
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(selectedSkuDetails).build();
            BillingResult responseCode = billingClient2.launchBillingFlow(GoProActivity.this, billingFlowParams);
            if (responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                onPaymentFailed();
            }
        } else {
            onPaymentFailed();
        }
    }

    /**
     * Binds the coin-pack grid. Each row shows the coin count, the price with a currency prefix,
     * an optional banner and an optional discount badge.
     */
    private class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanViewHolder> {
        int resource;

        /**
         * Writes the activity's planList field rather than a field of its own. getItemCount and
         * onPlanClicked both read that shared list.
         */
        PlanAdapter(int resource, ArrayList<GoPlanData> plan) {
            planList = plan;
            this.resource = resource;
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(final PlanViewHolder viewHolder, final int pos) {
            // The try keeps one bad row from crashing the grid, which leaves that row partly
            // filled. The click listener is set after the try, so the row stays clickable.
            try {
                selectedPlan = planList.get(pos);
                selectedPlanId = String.valueOf(selectedPlan.getId());
                selectedPrice = selectedPlan.getPrice();
                // Objects.toString with a null default yields null when the plan has no coin
                // count, and the count text is then left untouched.
                selectedCoins = Objects.toString(selectedPlan.getCoins(), null);
                selectedVipText = selectedPlan.getVipText();
                selectedSaving = Objects.toString(selectedPlan.getSavings(), null);

                if (selectedCoins != null) {
                    viewHolder.coinCountText.setText(selectedCoins);
                    viewHolder.coinCountText.setTypeface(monacoFont);
                    viewHolder.coinCountLabel.setTypeface(monacoFont);
                }

                String currency = CHPreferenceManager.getInstance().getCurrency();
                // For INR the rupee symbol resource is the prefix. For any other or missing
                // currency, the currency string from goProData is placed in front of the formatted
                // price.
                if (currency != null && !currency.equals("") && currency.equalsIgnoreCase("INR")) {
                    viewHolder.coinRateText.setText(getString(R.string.rupee_symbol) + AppUtils.formatFloat(selectedPrice));
                } else {
                    viewHolder.coinRateText.setText(String.valueOf(goProData.getCurrency() + AppUtils.formatFloat(selectedPrice)));
                }

                if (selectedVipText != null && !selectedVipText.equalsIgnoreCase("")) {
                    viewHolder.bannerText.setVisibility(View.VISIBLE);
                    viewHolder.bannerText.setText(selectedVipText);
                } else {
                    viewHolder.bannerText.setVisibility(View.GONE);
                }

                // A savings value of "0" or null hides the badge. Example: savings 20 passes "20"
                // into the percent_off format string.
                if (selectedSaving != null && !selectedSaving.equals("0")) {
                    viewHolder.discountText.setVisibility(View.VISIBLE);
                    viewHolder.discountText.setText(String.format(getResources().getString(R.string.percent_off), selectedSaving));
                } else {
                    viewHolder.discountText.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The listener captures the position at bind time, and the click looks the plan up in
            // planList again.
            viewHolder.coinCard.setOnClickListener(view -> onPlanClicked(pos, view));
        }

        /**
         * The plan is stored in the field and the view model before the network check. So an
         * offline tap still changes the selection, but only shows a toast.
         */
        private void onPlanClicked(int pos, View view) {
            selectedPlan = planList.get(pos);
            viewModel.setSelectedPlan(planList.get(pos));
            if (!isNetworkAvailable()) {

                Toast.makeText(getApplicationContext(), getString(R.string.internet), Toast.LENGTH_LONG).show();
            } else {
                startPayment();
            }
        }

        @Override
        public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.get_coins, parent, false);
            PlanViewHolder viewHolder = new PlanViewHolder(listItem);
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            return planList.size();
        }

        private class PlanViewHolder extends RecyclerView.ViewHolder {
            public ImageView coinImage;
            public TextView coinCountText, coinRateText, discountText, bannerText, coinCountLabel;
            public CardView coinCard;

            PlanViewHolder(View view) {
                super(view);
                this.coinCard = view.findViewById(R.id.coin_card);
                this.coinImage = view.findViewById(R.id.coin_img);
                this.coinCountText = view.findViewById(R.id.no_of_coins);
                this.coinCountLabel = view.findViewById(R.id.no_of_coins_txt);
                this.bannerText = view.findViewById(R.id.banner);
                this.coinRateText = view.findViewById(R.id.coin_rate);
                this.discountText = view.findViewById(R.id.discount_text);
            }
        }
    }

    private void showProgress() {
        progressDialog.show();
    }

    /**
     * A GET request whose headers carry the stored token as "userid" plus fixed app-version and
     * platform values. Success goes to parsePlansJson and failure to handleFetchError.
     */
    public void fetchPlans(String url) {
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, url, null,
                GoProActivity.this::parsePlansJson,
                GoProActivity.this::handleFetchError) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("userid", CHPreferenceManager.getInstance().getToken());
                headers.put("appversion", String.valueOf(30));
                headers.put("platform", "3");
                return headers;
            }
        };

        int socketTimeout = ApiConstants.RETRY_TIMEOUT_MS;
        // With a max retry count of -1, Volley makes a single attempt with the configured timeout
        // and does not retry.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, -1, 1.0F);
        request.setRetryPolicy(policy);
        // Tagging with the activity allows the queue to cancel all of this screen's requests by
        // tag.
        request.setTag(this);
        requestQueue.add(request);
    }

    /**
     * Sends the purchase's fields to the server, together with selectedPlan's id and a fixed 1.
     * The skus list is sent in its toString form, for example "[x]" for one sku. A successful body
     * opens the payment result screen with the server's message and status. A network failure, a
     * non-2xx reply or an empty body ends in onPaymentFailed.
     */
    private void verifyPurchaseWithServer(Purchase purchase) {
        PaymentSuccessReqModel paymentSuccessReqModel = new PaymentSuccessReqModel(
                purchase.isAcknowledged(),
                purchase.getDeveloperPayload(),
                purchase.getOrderId(),
                purchase.getPackageName(),
                purchase.getSkus().toString(),
                purchase.getPurchaseState(),
                purchase.getPurchaseTime(),
                purchase.getPurchaseToken(),
                selectedPlan.getId(),
                Integer.valueOf(1)
        );

        ApiClient.getInstance().verifyPurchase(paymentSuccessReqModel).enqueue(new Callback<PaymentSuccessResponseModel>() {
            @Override
            public void onFailure(retrofit2.Call<PaymentSuccessResponseModel> call, Throwable t) {
                onPaymentFailed();
            }

            @Override
            public void onResponse(retrofit2.Call<PaymentSuccessResponseModel> call, Response<PaymentSuccessResponseModel> response) {
                PaymentSuccessResponseModel responseModel = response.body();
                if (response.isSuccessful() && responseModel != null) {
                    AppUtils.openPaymentSuccessful(GoProActivity.this, responseModel.getMessage(), responseModel.getStatus());
                } else {
                    onPaymentFailed();
                }
            }
        });
    }

    /**
     * The purchases-updated listener, and only the first purchase in the list is looked at. A
     * PURCHASED purchase is acknowledged or consumed first. Pending and other states go to server
     * verification without that step. An empty list or a user cancel dismisses the progress
     * dialog.
     */
    private void onPurchasesQueried(BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            if (!list.isEmpty()) {
                Purchase purchase = list.get(0);
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    handlePurchase(purchase, false);
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    verifyPurchaseWithServer(purchase);
                } else {
                    verifyPurchaseWithServer(purchase);
                }
            } else {
                onPaymentFailed();
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            onPaymentFailed();
        }
    }

    /**
     * The delayed progress is queued first, then a new client is built and connected. Each call
     * ends the previous client before replacing billingClient2, and onDestroy ends the last one.
     */
    private void connectBilling() {
        showProgressDelayed();
        initBillingClient();
        startBillingConnection();
    }

    /**
     * Queries details for selectedPlan's sku with the matching sku type. The result arrives in
     * onSkuDetails. An exception here, such as selectedPlan being null, also ends in
     * onPaymentFailed.
     */
    private void querySkuDetails() {
        try {
            List<String> skuList = new ArrayList<>();
            skuList.add(selectedPlan.getSku());
            skuList.add(selectedPlan.getSku());
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            String skuType = selectedPlan.getSkuType().equalsIgnoreCase("subs") ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
            params.setSkusList(skuList).setType(skuType);
            billingClient2.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> onSkuDetails(billingResult, skuDetailsList));
        } catch (Exception e) {
            e.printStackTrace();
            onPaymentFailed();
        }
    }

    /**
     * Builds a sku-to-price map over the plans of every group and stores it in preferences. A sku
     * that appears twice keeps the price of its later entry.
     */
    private void cachePrices() {
        try {
            HashMap<String, String> skuPrices = new HashMap<>();
            for (GoProPlan goProPlan : goProData.getData()) {
                for (GoPlanData goPlanData : goProPlan.getPlan()) {
                    skuPrices.put(goPlanData.getSku(), String.valueOf(goPlanData.getPrice()));
                }
            }
            CHPreferenceManager.getInstance().putSkuPrices(skuPrices);
        } catch (Exception e) {
            // On failure the whole goProData is recorded as JSON beside the exception, and the
            // stored prices are left unchanged.
            FirebaseCrashlytics.getInstance().recordException(new Exception(new Gson().toJson(goProData)));
            FirebaseCrashlytics.getInstance().recordException(new Exception(e));
        }
    }

    private void clearPaymentSelection() {
        netBankingRadio.setChecked(false);
        paytmRadio.setChecked(false);
        phonePeRadio.setChecked(false);
        gPayRadio.setChecked(false);
        walletRadio.setChecked(false);
        playStoreRadio.setChecked(false);
    }

    /**
     * showNow adds the sheet at once, so it is visible as soon as this returns. Its choice comes
     * back through onPaymentModeSelected.
     */
    private void showPaymentModes() {
        paymentModesSheet = PaymentModesSheet.Companion.newInstance(viewModel.getOptions(), viewModel.getPriceText(), viewModel.getPlanLabel(), this);
        paymentModesSheet.showNow(getSupportFragmentManager(), "Payment Modes");
    }

    /**
     * Does nothing while the dialog is already showing. Otherwise any earlier pending show is
     * dropped and a new one is posted 200 ms out, so steps that finish sooner never flash the
     * dialog.
     */
    private void showProgressDelayed() {
        if (progressDialog.isShowing()) return;
        handler.removeCallbacksAndMessages(null);
        if (null != progressDialog) {
            handler.postDelayed(GoProActivity.this::showProgress, 200L);
        }
    }

    /**
     * After a successful setup a leftover purchase is checked first, and only if none was handled
     * does the sku query start. A failed setup just dismisses progress. A disconnect is ignored.
     */
    private void startBillingConnection() {
        billingClient2.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    if (!restoreExistingPurchase()) {
                        querySkuDetails();
                    }
                } else {
                    onPaymentFailed();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Only closes the progress dialog. The user gets no message, and the screen stays open for
     * another attempt.
     */
    private void onPaymentFailed() {
        dismissProgress();
    }

    /**
     * Opens the payment result screen with the plan title and a status of "-2" instead of starting
     * a new purchase.
     */
    private void onAlreadySubscribed() {
        dismissProgress();
        AppUtils.openPaymentSuccessful(GoProActivity.this, viewModel.getCurrentPlanTitle(), "-2");
    }

    /**
     * An inner class that holds a reference to the activity while it runs, which is why the
     * static-leak lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private class PlansFetchTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... dataObject) {
            // Runs on the thread-pool executor. Parse errors are printed and leave goProData as it
            // was, which is null on a first failure. The raw string is returned in every case.
            String data = dataObject[0];
            org.codehaus.jackson.map.ObjectMapper mapper = new org.codehaus.jackson.map.ObjectMapper();
            JsonFactory factory = new JsonFactory();
            JsonParser parser;

            try {
                mapper.configure(org.codehaus.jackson.map.DeserializationConfig.Feature.USE_JAVA_ARRAY_FOR_JSON_ARRAY, true);
                parser = factory.createJsonParser(data);
                // Ignoring unknown properties lets the server add fields without breaking parsing
                // into GoProBean.
                mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                goProData = mapper.readValue(parser, GoProBean.class);
                // The view model receives the same parsed object, so the payment sheet and plan
                // helpers work from this response.
                viewModel.setGoProData(goProData);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                if (goProData != null) {
                    cachePrices();
                    if (tab1Indicator.getVisibility() == View.VISIBLE) {
                        if (goProData.getData().get(0) != null) {
                            if (goProData.getData().get(0).getName().equalsIgnoreCase("Coins")) {
                                coinPlans = new ArrayList<>(goProData.getData().get(0).getPlan());
                                coinGridLayout.setVisibility(View.VISIBLE);
                                proMonthlyLayout.setVisibility(View.GONE);
                                yearlyPlanLayout.setVisibility(View.GONE);
                                vipMonthlyLayout.setVisibility(View.GONE);
                                vipYearlyLayout.setVisibility(View.GONE);
                                // A two-column grid. A new adapter is created on every response,
                                // which replaces the rows from the previous fetch.
                                coinsRecycler.setLayoutManager(new GridLayoutManager(GoProActivity.this, 2));
                                planAdapter = new PlanAdapter(R.layout.get_coins, coinPlans);
                                coinsRecycler.setAdapter(planAdapter);
                            } else {
                                coinGridLayout.setVisibility(View.GONE);
                            }
                        }

                    } else {
                        if(tab2Indicator.getVisibility() == View.VISIBLE) {
                            if (goProData.getData().get(1) != null) {
                                if (goProData.getData().get(1).getName().equalsIgnoreCase("Vip")) {
                                    // The monthly plan is kept in a field, because
                                    // onMonthlyVipClicked selects this object for payment.
                                    vipMonthlyPlan = goProData.getData().get(1).getPlan().get(0);

                                    // show monthly price if given
                                    if (vipMonthlyPlan.getId() != null) {
                                        try {
                                            String currency = CHPreferenceManager.getInstance().getCurrency();
                                            // For INR only the fare text is set, and the currency
                                            // symbol view keeps its layout text. Any other
                                            // currency gets the server's currency string in that
                                            // view.
                                            if (currency != null && !currency.equals("") && currency.equalsIgnoreCase("INR")) {
                                                vipMonthlyFare.setText(AppUtils.formatFloat(vipMonthlyPlan.getPrice()));
                                                monthlyVipId = String.valueOf(vipMonthlyPlan.getId());
                                            } else {
                                                vipMonthlyCurrency.setText(goProData.getCurrency());
                                                vipMonthlyFare.setText(AppUtils.formatFloat(vipMonthlyPlan.getPrice()));
                                                monthlyVipId = String.valueOf(vipMonthlyPlan.getId());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    //show yearly price if given
                                    vipYearlyPlan = goProData.getData().get(1).getPlan().get(1);
                                    if (vipYearlyPlan.getId() != null) {
                                        try {
                                            String currency = CHPreferenceManager.getInstance().getCurrency();
                                            if (currency != null && !currency.equals("") && currency.equalsIgnoreCase("INR")) {

                                                vipYearlyFare.setText(AppUtils.formatFloat(vipYearlyPlan.getPrice()));
                                                yearlyVipId = String.valueOf(vipYearlyPlan.getId());
                                            } else {
                                                vipYearlyCurrency.setText(goProData.getCurrency());
                                                vipYearlyFare.setText(AppUtils.formatFloat(vipYearlyPlan.getPrice()));
                                                yearlyVipId = String.valueOf(vipYearlyPlan.getId());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                try {
                                    goProData.getData().get(1).getFeature().size();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                //showing vip features
                                if (goProData.getData().get(1).getFeature() != null) {
                                    SpannableStringBuilder spannable = new SpannableStringBuilder();
                                    for (String feature : goProData.getData().get(1).getFeature()) {
                                        spannable.append("\u2713" + " " + feature + "." + "\n\n");
                                    }
                                    proInfoText.setVisibility(View.GONE);
                                    vipInfoText.setVisibility(View.VISIBLE);
                                    vipDisclaimerText.setVisibility(View.VISIBLE);
                                    vipInfoText.setText(spannable.toString());

                                }
                            }
                        }
                    }

                    //show subscribed button
                    try {
                        if (goProData.getData().get(0).getPlan().get(0).getIsSubscribed()) {
                            proMonthlySelectText.setText(R.string.txt_selected);
                            proYearlySelectText.setText(R.string.txt_upgrade);
                            vipMonthlySelectText.setText(R.string.txt_upgrade);
                            vipYearlySelectText.setText(R.string.txt_upgrade);
                        } else if (goProData.getData().get(0).getPlan().get(1).getIsSubscribed()) {
                            proMonthlySelectText.setText(R.string.txt_downgrade);
                            proYearlySelectText.setText(R.string.txt_selected);
                            vipMonthlySelectText.setText(R.string.txt_upgrade);
                            vipYearlySelectText.setText(R.string.txt_upgrade);
                        } else if (goProData.getData().get(1).getPlan().get(0).getIsSubscribed()) {
                            proMonthlySelectText.setText(R.string.txt_downgrade);
                            proYearlySelectText.setText(R.string.txt_downgrade);
                            vipMonthlySelectText.setText(R.string.txt_selected);
                            vipYearlySelectText.setText(R.string.txt_upgrade);
                        } else if (goProData.getData().get(1).getPlan().get(1).getIsSubscribed()) {
                            proMonthlySelectText.setText(R.string.txt_downgrade);
                            proYearlySelectText.setText(R.string.txt_downgrade);
                            vipMonthlySelectText.setText(R.string.txt_downgrade);
                            vipYearlySelectText.setText(R.string.txt_selected);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(s);
        }
    }
}
