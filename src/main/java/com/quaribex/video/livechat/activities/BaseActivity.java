/*
 * Base activity that handles shared billing clean-up, server-driven app settings and a popup for
 * buying coin and subscription plans. onCreate applies the theme, marks the window secure and
 * builds the BillingClient. onStart observes the force-update settings once. Each onResume reloads
 * the session token and reconnects billing to finish purchases left unconsumed or unacknowledged.
 * fetchGoProPlans loads plans from the API into a GoProViewModel and shows a popup whose rows
 * start a PurchaseFlow; popupDialog holds that popup until it is replaced or dismissed in
 * onDestroy.
 */
package com.quaribex.video.livechat.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import utility.ActivityUtils;
import app.utility.AppUtils;
import app.utility.ChatConstants;
import app.utility.UserUtils;
import app.api.NetworkChecker;
import adapter.GoPlanAdapter;
import app.purchase.PurchaseFlow;
import app.remote.ForceUpdateRepository;
import app.remote.PurchaseRepository;
import app.util.ImageUrlTransformer;
import app.viewmodel.GoProViewModel;

import app.api.ApiClient;
import network.LoginOptionState;
import app.call.CallServiceLocator;
import analytics.Analytics;

import org.greenrobot.eventbus.EventBus;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.quaribex.video.livechat.R;
import com.quaribex.video.livechat.model.GoProData.GoPlanData;
import com.quaribex.video.livechat.model.GoProData.GoProBean;
import com.quaribex.video.livechat.model.GoProData.GoProPlan;
import com.quaribex.video.livechat.model.forceUpdate.ForceUpdateModel;
import com.quaribex.video.livechat.provider.CHPreferenceManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseActivity extends AppCompatActivity {

    /**
     * Created on first use by isNetworkAvailable; it is public and stays null until that first
     * call.
     */
    public NetworkChecker networkChecker;

    /**
     * Of these fields, the code here writes only userSession (in onResume) and internetLabel (in
     * onCreate); the others keep their initial values unless other code sets them.
     */
    public String userSession, avatarUrl, title = null, facebookId = null, message = null, internetLabel =
            null, facebookFirstName = null, facebookLastName = null, storedDeviceId = null, facebookGender = null, facebookEmail = null;
    /**
     * Built in onCreate, connected again by queryExistingPurchases on each resume, and closed in
     * onDestroy.
     */
    private BillingClient billingClient;
    /**
     * Null until the first low-balance popup is built and replaced on each later one, so
     * dismissPopup and showPopup check it before use.
     */
    private Dialog popupDialog;
    private RecyclerView         coinRecycler;
    private GoPlanAdapter inAppAdapter, subsAdapter;
    /**
     * Created on the first successful plan fetch; plan taps read it, and they can only come from a
     * popup built after it is set.
     */
    private GoProViewModel goProViewModel;
    /**
     * Set on the first onStart so the LiveData gets one observer for the activity's lifetime.
     */
    private boolean forceUpdateObserved;
    /**
     * Observes with this activity as lifecycle owner, so applyForceUpdate runs only while the
     * activity is at least started. It is called from onStart and observes on the first start
     * only, so a return to the activity adds no second observer.
     */
    private void observeForceUpdate() {
        if (forceUpdateObserved) {
            return;
        }
        forceUpdateObserved = true;
        ForceUpdateRepository.Companion.getInstance().fetchForceUpdate()
                .observe(this, this::applyForceUpdate);
    }
    /**
     * Any exception from dismiss is swallowed so onDestroy and a new popup can carry on.
     */
    private void dismissPopup() {
        try {if (popupDialog != null && popupDialog.isShowing()) {popupDialog.dismiss();} } catch (Exception ignore) {}
    }
    /**
     * True when any one Build value matches a known emulator pattern; for example, a fingerprint
     * beginning with "generic" returns true at the first test, and a device needs every test false
     * to count as real.
     */
    public static boolean isEmulator() {
        if (Build.FINGERPRINT.startsWith("generic") ||
                Build.FINGERPRINT.startsWith("unknown") ||
                Build.MODEL.contains("google_sdk") ||
                Build.MODEL.contains("Emulator") ||
                Build.MODEL.contains("Android SDK built for x86") ||
                Build.MANUFACTURER.contains("Genymotion") ||
                (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) ||
                "google_sdk".equals(Build.PRODUCT)
        ) {
            return true;
        }
        return false;
    }

    /**
     * Runs after a consume call; only an OK result reports the token and order id to
     * PurchaseRepository and logs an "inapp" purchase. Other results do nothing, so the purchase
     * stays unconsumed and comes back on the next queryExistingPurchases.
     */
    private void onInAppConsumed(
            Purchase purchase,
            BillingResult billingResult,
            String outToken
    ) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            PurchaseRepository.Companion.getInstance().acknowledgePurchase(purchase.getPurchaseToken(), purchase.getOrderId());
            Analytics.INSTANCE.trackPurchase(this, "inapp",purchase);
        }

    }
    /**
     * Same steps as onInAppConsumed, for subscriptions, logged as "subs"; a failed acknowledgement
     * is tried again on the next resume.
     */
    private void onSubsAcknowledged(
            Purchase purchase,
            BillingResult billingResult
    ) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            PurchaseRepository.Companion.getInstance().acknowledgePurchase(purchase.getPurchaseToken(), purchase.getOrderId());
            Analytics.INSTANCE.trackPurchase(this, "subs",purchase);
        }
    }

    /**
     * Applies one settings object from the force-update feed: app id first, then image URL values,
     * then the login options event, and last either logout or the update dialog.
     */
    private void applyForceUpdate(ForceUpdateModel bean) {
        // App ID
        CallServiceLocator.INSTANCE.setAppId(bean.getVideocallAppid());

        // S3 / file endpoint replacement
        ImageUrlTransformer t = ImageUrlTransformer.INSTANCE;
        // Stored on the shared ImageUrlTransformer instance, so any code that uses it afterwards
        // sees the new values.
        t.setReplaceFrom(bean.getAwsBucket());
        t.setReplaceTo(bean.getFileEndpoint());

        // Login options broadcast
        EventBus.getDefault().post(
                new LoginOptionState(bean.getFacebookLogin(),
                        bean.getGoogleLogin(),
                        bean.getEmailLogin(),
                        bean.getGuestLogin()));

        // Dialog / logout logic
        if (bean.getDoLogout() != null && bean.getDoLogout()) {
            // doLogout is checked first, so a reply with both flags true logs out and shows no
            // dialog; a null flag counts as false.
            UserUtils.INSTANCE.logout(this);
        }

        else if (bean.getForce_update() != null && bean.getForce_update()) showUpdateDialog();
    }

    /**
     * Opens a billing connection and, once setup finishes, finishes any paid purchase the app has
     * not yet handled.
     */
    private void queryExistingPurchases() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult br) {
                // queryPurchases returns results directly with no callback, so both queries can
                // run one after the other inside the setup callback.
                Purchase.PurchasesResult inAppResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                Purchase.PurchasesResult subsResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);

                List<Purchase> inAppPurchases = inAppResult.getPurchasesList();
                List<Purchase> subsPurchases = subsResult.getPurchasesList();

                if (inAppPurchases != null) {
                    for (Purchase purchase : inAppPurchases) {
                        // PENDING purchases fail the state test and are left until paid;
                        // acknowledged ones are skipped so they are not handled twice.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                            // In-app items are consumed rather than acknowledged; consuming also
                            // acknowledges them and lets the same item be bought again.
                            consumeInAppPurchase(purchase);
                        }
                    }
                }
                if (subsPurchases != null) {
                    for (Purchase purchase : subsPurchases) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                            acknowledgeSubscription(purchase);
                        }
                    }
                }
            }
            @Override public void onBillingServiceDisconnected() {}
        });
    }

    /**
     * Returns false for every key, so the dialog's own key handling still runs; since the update
     * dialog is not cancelable, Back does not close it.
     */
    private static boolean handleBackKey(DialogInterface dlg, int keyCode, KeyEvent e) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            e.getAction();
        }
        return false;
    }

    /**
     * Subscriptions are acknowledged, not consumed, so they stay owned; the result goes to
     * onSubsAcknowledged.
     */
    private void acknowledgeSubscription(Purchase purchase) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.acknowledgePurchase(params, br ->
                onSubsAcknowledged(purchase, br));
    }

    private static void onPurchasesUpdated(
            BillingResult billingResult,
            @Nullable
            List<Purchase> purchases
    ) {

    }

    /**
     * The consume result and token go to onInAppConsumed.
     */
    private void consumeInAppPurchase(Purchase purchase) {
        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.consumeAsync(params, (br, token) ->
                onInAppConsumed(purchase, br, token));
    }
    /**
     * Builds a blocking update prompt from the alert_popup layout.
     */
    private void showUpdateDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_popup);
        dialog.setCanceledOnTouchOutside(false);
        // Together with hiding the cancel button, this leaves Update as the only action; it opens
        // the store without dismissing, so the prompt is still shown when the user comes back.
        dialog.setCancelable(false);
        dialog.setOnKeyListener((dlg, keyCode, event) -> BaseActivity.handleBackKey(dlg, keyCode, event));
        TextView tvTitle = dialog.findViewById(R.id.popup_title);
        TextView tvMessage = dialog.findViewById(R.id.popup_txt);
        TextView btnOk = dialog.findViewById(R.id.dialogButtonYes);
        TextView btnCancel = dialog.findViewById(R.id.dialogButtonNo);

        tvTitle.setText(getResources().getString(R.string.update_title));
        tvMessage.setText(getResources().getString(R.string.update_msg));
        btnOk.setText(getResources().getString(R.string.btn_update));
        btnCancel.setVisibility(View.GONE);
        btnOk.setOnClickListener(view ->openUpdateStore(view));

        // Showing a dialog on a finishing or destroyed activity's window throws, so both states
        // are checked and any other show error is swallowed.
        if (!isFinishing() && !isDestroyed()) {
            try {
                dialog.show();
            } catch (Exception ignore) {
            }
        }
    }
    private void openUpdateStore(View v) {
        AppUtils.openPlayStore(this);
    }
    private void showPopup() {
        try {
        if (popupDialog != null) {
            popupDialog.show();
        }}catch (Exception ignore) {
        }
    }

    /**
     * Opens MainActivityTabs on the offers tab, then closes the popup; popupDialog is set here
     * because this listener belongs to that popup.
     */
    private void onFreeCoinClicked(View v) {
        Intent intent = new Intent(this, MainActivityTabs.class);
        intent.putExtra(ChatConstants.EXTRA_START_TAB, ChatConstants.TAB_OFFERS);
        startActivity(intent);
        popupDialog.dismiss();
    }

    /**
     * Stores the tapped plan in the view model, then starts a PurchaseFlow with the view model's
     * price text, title, label, paid-options flag and options.
     */
    private void onPlanSelected(GoPlanData plan) {
        goProViewModel.setSelectedPlan(plan);
        new PurchaseFlow(this, getSupportFragmentManager(),plan,goProViewModel.getPriceText(),
                goProViewModel.getCurrentPlanTitle(),
                goProViewModel.getPlanLabel(),
                goProViewModel.hasPaidOptions(),
                goProViewModel.getOptions()).start();
    }
    /**
     * Same steps as onPlanSelected, for rows from the subscription adapter.
     */
    private void onSubsPlanSelected(GoPlanData plan) {
        goProViewModel.setSelectedPlan(plan);
        new PurchaseFlow(this, getSupportFragmentManager(),plan,goProViewModel.getPriceText(),
                goProViewModel.getCurrentPlanTitle(),
                goProViewModel.getPlanLabel(),
                goProViewModel.hasPaidOptions(),
                goProViewModel.getOptions()).start();
    }

    private void onCloseClicked(View v) {
        popupDialog.dismiss();
    }
    /**
     * Builds and shows the low-balance popup with the coin text, a free-coin link and one list
     * holding both plan groups.
     */
    private void showLowCoinBalancePopup(String coinBalance,
                                         ArrayList<GoPlanData> plans,ArrayList<GoPlanData> subsplans) {
        // The old popup is dismissed before popupDialog is replaced; otherwise it would stay on
        // screen with no field left to close it.
        dismissPopup();
        popupDialog = new Dialog(this);
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupDialog.setCanceledOnTouchOutside(false);
        popupDialog.setContentView(R.layout.low_coin_balance_popup);
        // Set after setContentView so the popup spans the full screen width and is only as tall as
        // its content.
        popupDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView btnClose = popupDialog.findViewById(R.id.close_popup);
        TextView balanceTv = popupDialog.findViewById(R.id.available_coin_balance);
        RelativeLayout freeCoinLayout = popupDialog.findViewById(R.id.get_free_coin_lyt);

        balanceTv.setText(coinBalance);
        freeCoinLayout.setOnClickListener(this::onFreeCoinClicked);
        coinRecycler = popupDialog.findViewById(R.id.coin_recycler_lyt);

        inAppAdapter = new GoPlanAdapter(
                this,
                plans,
                this::onPlanSelected
        );
        subsAdapter = new GoPlanAdapter(
                this,
                subsplans,
                this::onSubsPlanSelected
        );

        // In-app rows come first, then subscription rows; for example, 3 coin plans and 2 VIP
        // plans give 5 rows, with positions 0 to 2 going to onPlanSelected and 3 to 4 to
        // onSubsPlanSelected.
        ConcatAdapter concatAdapter = new ConcatAdapter(inAppAdapter, subsAdapter);
        coinRecycler.setAdapter(concatAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        coinRecycler.setLayoutManager(manager);

        btnClose.setOnClickListener(this::onCloseClicked);
        showPopup();
    }
    /**
     * coins is only displayed, as text. The in-app plans are the group named Coins and the
     * subscription plans the group named Vip. A non-2xx reply shows the raw response in a
     * toast, and a network failure shows nothing.
     */
    public void fetchGoProPlans(Integer coins) {
        // Enqueued, so the callbacks below run on the main thread after the reply and may touch
        // views.
        Call<GoProBean> goProBean = ApiClient.getInstance().getGoProPlans("yes");
        goProBean.enqueue(new Callback<GoProBean>() {
            @Override
            public void onResponse(@NonNull Call<GoProBean> call, @NonNull Response<GoProBean> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().getData() != null) {
                        if (response.body().getData().get(0) != null) {

                            // Initialize ViewModel if needed and setup plans
                            if (goProViewModel == null) {
                                // Scoped to this activity, so later fetches reuse the same view
                                // model and replace its data.
                                goProViewModel = new ViewModelProvider(BaseActivity.this).get(GoProViewModel.class);
                            }
                            goProViewModel.setGoProData(response.body());
                            // String.valueOf turns coins into the shown text, such as 20 into "20"
                            // and null into "null".
                            showLowCoinBalancePopup(String.valueOf(coins),
                                    plansOf(goProViewModel.getCoinsPlan()),
                                    plansOf(goProViewModel.getVipPlan()));
                        }
                    }
                } else {
                    Toast.makeText(BaseActivity.this, response.toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<GoProBean> call, @NonNull Throwable t) {
            }
        });
    }

    /** The plans of a group; none when the server sent no such group. */
    private static ArrayList<GoPlanData> plansOf(GoProPlan group) {
        // Copies the group's plans into a new list so each adapter gets its own ArrayList; a null
        // group gives an empty list, so that adapter shows no rows.
        return group == null ? new ArrayList<>() : new ArrayList<>(group.getPlan());
    }

    // Creates the network checker on first use and returns whether it finds a connection
    public boolean isNetworkAvailable() {
        if (networkChecker == null)
            networkChecker = new NetworkChecker(this);
        return networkChecker.isConnected();
    }

    /**
     * The theme is applied right after super.onCreate, before any window or billing setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        internetLabel = getString(R.string.internet);
        ActivityUtils.applyTheme(this);
        // finish() does not leave this method, so the secure flag and billing client below are
        // still set up.
        if (isEmulator()) {
            BaseActivity.this.finish();
        }
        // FLAG_SECURE blocks screenshots and display on non-secure screens for every subclass
        // screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Pending purchases must be enabled before build. Purchase updates go to
        // onPurchasesUpdated, which does nothing with them, so new purchases are handled when
        // queryExistingPurchases next runs.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener((billingResult, list) -> BaseActivity.onPurchasesUpdated(billingResult, list))
                .build();
    }

    /**
     * Closes the popup before the window goes away and ends the billing connection opened in
     * onResume.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissPopup();
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Read on each resume so userSession follows the latest stored token; if reading
            // fails, the previous value is kept.
            userSession = CHPreferenceManager.getInstance().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on each resume, so a purchase left unfinished by a crash or a failed call is
        // handled the next time a screen comes to the front.
        queryExistingPurchases();
    }
    @Override
    protected void onStart() {
        super.onStart();
        observeForceUpdate();
    }

}
