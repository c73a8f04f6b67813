/*
 * Runs the login screen, which offers four sign-in routes and, for the guest and Google routes,
 * turns a server reply into a stored session. Each button first checks the network, the disclaimer
 * box and a consent dialog. Guest login does a GET for a guest identity, then POSTs it to the
 * login endpoint. Google login starts the sign-in activity and POSTs the account details from the
 * result. Both replies go through LoginResponseTask, which parses a LoginBean off the main thread,
 * saves token and user fields to preferences and routes to the next screen. A sticky EventBus
 * state decides which buttons are visible.
 */
package com.quaribex.video.livechat.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.utility.AppUtils;
import app.utility.DialogHelper;
import app.utility.ToastUtil;

import app.api.ApiClient;
import network.LoginOptionState;

import app.api.ApiConstants;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.VolleyError;
import com.quaribex.video.livechat.R;
import com.quaribex.video.livechat.model.loginData.LoginBean;
import com.quaribex.video.livechat.model.referrer.PostReferrerDetailsModel;
import com.quaribex.video.livechat.provider.CHPreferenceManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.ResponseBody;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class Login extends BaseActivity {
    private ImageView appLogo;
    private LinearLayout loginWithFacebookButton;
    private LinearLayout loginWithVisitorButton;
    private LinearLayout loginWithEmailButton;
    private TextView disclaimerText;
    private CheckBox disclaimerCheckBox;
    private LinearLayout loginWithGoogleButton;
    private ProgressBar progressBar;
    private RequestQueue requestQueue;
    /**
     * Request code passed to startActivityForResult for Google sign-in; onActivityResult only
     * handles results that carry this code.
     */
    private static final int RC_SIGN_IN = 21;
    private GoogleSignInClient googleSignInClient;
    private String guestToken;
    private String responseJson;
    private String token;
    private String userId;
    private String userName;
    /**
     * Written by LoginResponseTask on a worker thread and read back on the main thread in
     * onPostExecute and by the redirect helpers. A failed parse leaves it as it was.
     */
    private LoginBean loginBean;
    public String androidId;
    /**
     * Set only when the active network is Wi-Fi or mobile; otherwise it stays null when the login
     * URLs are built.
     */
    private String ipAddress;
    private String deviceModel;
    /**
     * Holds the SDK code name followed by the release string, built once in onCreate and sent as
     * the os parameter.
     */
    private StringBuilder osVersion;
    ProgressDialog guestProgressDialog;
    private final String guestLoginTag = "GUEST_LOGIN";
    private ProgressDialog googleProgressDialog;
    /**
     * A Boolean rather than a boolean so that null can mean no extras were passed; only an
     * explicit true triggers the automatic Google sign-in.
     */
    private Boolean guestReLogin;
    private String accountId;
    /**
     * Read in onCreate; together with accountId it decides where the Facebook button leads.
     */
    private boolean isReturningUser;
    private String googleFirstName;
    private String googleProfileImage;
    private InstallReferrerClient referrerClient;

    /**
     * Inner, non-static task, so it can write the activity's fields directly. doInBackground
     * parses the JSON string on the executor it is started on, and onPostExecute applies the
     * result on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoginResponseTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            responseJson = params[0];
            ObjectMapper objectMapper = new ObjectMapper();
            JsonFactory jf = new JsonFactory();
            JsonParser jp;
            try {
                // Maps JSON arrays to Java arrays instead of lists, and ignores fields that
                // LoginBean does not declare, so extra server fields do not make the parse fail.
                objectMapper.configure(DeserializationConfig.Feature.USE_JAVA_ARRAY_FOR_JSON_ARRAY, true);
                jp = jf.createJsonParser(responseJson);
                objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                loginBean = objectMapper.readValue(jp, LoginBean.class);

            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseJson;
        }

        @Override
        protected void onPostExecute(String s) {
            // Both indicators are hidden because this task finishes the guest flow and the Google
            // flow alike, and it does not know which one started it.
            hideProgress();
            hideGoogleProgress();
            try {
                if (loginBean != null) {
                    token = loginBean.getToken();

                    // Nothing is stored without a token. The user sees a toast and stays on this
                    // screen.
                    if (TextUtils.isEmpty(token)) {
                        ToastUtil.INSTANCE.showToast("ERR_TOKEN: Please try again!");
                        return;
                    }
                    // These preference writes must come before the redirect, because the next
                    // screen finishes this activity and reads its session from preferences.
                    CHPreferenceManager.getInstance().putString("KEY_MY_UID", loginBean.getMyId());
                    CHPreferenceManager.getInstance().putString("token", token);
                    CHPreferenceManager.getInstance().putString("currency", loginBean.getCurrency());
                    CHPreferenceManager.getInstance().putString("redirect", loginBean.getRedirect());
                    CHPreferenceManager.getInstance().putString("user_type", loginBean.getUserType());

                    redirectAfterLogin();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The permission check finishes the activity if permissions are denied, through
        // finishIfDenied. The install referrer lookup runs asynchronously and does not block the
        // rest of setup.
        requestRequiredPermissions();
        startInstallReferrer();

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // A true guest_reLogin extra makes onCreate launch Google sign-in straight away,
            // further down.
            guestReLogin = b.getBoolean("guest_reLogin");
        }

        try {
            // Any failure while creating the queue, including an Error, is swallowed.
            requestQueue = Volley.newRequestQueue(this);
        } catch (Exception ignored) {
        } catch (Error error) {
        }

        try {
            accountId = CHPreferenceManager.getInstance().getString("uid");
            // The preference key is the literal string "true"; the boolean stored under it becomes
            // isReturningUser.
            String returningUser = "true";
            isReturningUser = CHPreferenceManager.getInstance().getBoolean(returningUser);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            checkNetworkType();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            deviceModel = Build.MANUFACTURER + Build.MODEL;
            // Upper-cases only the first character of the joined text. For example, "samsung" plus
            // "SM-G991B" gives "SamsungSM-G991B", with no separator.
            deviceModel = deviceModel.substring(0, 1).toUpperCase() + deviceModel.substring(1);

            // Look up the version code name matching the running SDK level
            osVersion = new StringBuilder();
            // Walks the public constants of Build.VERSION_CODES and keeps each name whose value
            // equals the running SDK level.
            for (Field code : Build.VERSION_CODES.class.getFields()) {
                String name = code.getName();
                int value = -1;
                try {
                    // These fields are static, so the receiver object is ignored. If reading a
                    // field fails, value stays at -1, which never matches SDK_INT.
                    value = code.getInt(new Object());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (value == Build.VERSION.SDK_INT) {
                    // Appending "" adds nothing, so the name and the release run together: on SDK
                    // 30 the constant R matches, giving "R11".
                    osVersion.append(name).append("");
                    osVersion.append(Build.VERSION.RELEASE).append("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        progressBar = findViewById(R.id.progress);
        appLogo = findViewById(R.id.app_logo);
        disclaimerText = findViewById(R.id.disclaimer);
        disclaimerCheckBox = findViewById(R.id.disclaimer_checkbox);

        try {
            // The span offsets below are hard-coded to these text lengths. The prefix is 70
            // characters, "Terms of usage" ends at 84, " and " ends at 89 and "Privacy Policy"
            // ends at 103. Any change to the wording must update 70, 84 and 89.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("By logging into our platform, you agree to have read and accepted our ");

            spannableStringBuilder.append("Terms of usage");
            int color = getResources().getColor(R.color.BLue);
            // Makes only the last 14 characters, "Terms of usage", clickable; they open the terms
            // page in a browser.
            spannableStringBuilder.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View textView) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://legal.example/terms-of-usage"));
                    startActivity(intent);
                }
            }, spannableStringBuilder.length() - "Terms of usage".length(), spannableStringBuilder.length(), 0);
            // Colours characters 70 to 84 with the link colour, the same range as the clickable
            // span.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(color), 70, spannableStringBuilder.length(), 0);

            spannableStringBuilder.append(" and ");
            // Colours the joining " and " (84 to 89) white so it does not look like a link.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), 84, spannableStringBuilder.length(), 0);

            spannableStringBuilder.append("Privacy Policy");
            // Clickable range is the last 14 characters, which is the length of "Privacy Policy".
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://legal.example/privacy-policy"));
                    startActivity(intent);
                }
            }, spannableStringBuilder.length() - 14, spannableStringBuilder.length(), 0);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(color), 89, spannableStringBuilder.length(), 0);

            // Without LinkMovementMethod, taps on the ClickableSpans would not reach their
            // onClick.
            disclaimerText.setMovementMethod(LinkMovementMethod.getInstance());
            disclaimerText.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }


        loginWithFacebookButton = findViewById(R.id.login_with_facebook);
        loginWithFacebookButton.setOnClickListener(this::onFacebookLoginClick);

        loginWithVisitorButton = findViewById(R.id.login_with_visitor);
        loginWithVisitorButton.setOnClickListener(this::onGuestLoginClick);

        loginWithEmailButton = findViewById(R.id.login_with_email);
        loginWithEmailButton.setOnClickListener(this::onEmailLoginClick);

        // The dialog and the sign-in client must exist before the guest re-login branch below uses
        // googleSignInClient.
        createGoogleProgressDialog();
        configureGoogleSignIn();

        // This path skips the network check, the disclaimer checkbox and the consent dialog that
        // the Google button enforces.
        if ((guestReLogin != null) && guestReLogin) {
            progressBar.setVisibility(View.GONE);
            Intent signInIntent = googleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, RC_SIGN_IN);
        }

        loginWithGoogleButton = findViewById(R.id.login_with_google);
        loginWithGoogleButton.setOnClickListener(this::onGoogleLoginClick);

        // Registered once the login buttons are bound: a sticky option state is handed over here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            // Hands the result to handleGoogleSignInResult even on cancel; failure is reported
            // there as an ApiException.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        }

    }

    /**
     * Reads install attribution once per creation of the screen and posts it to the server. The
     * connection is ended only after a successful read and post; other response codes and
     * disconnects are ignored.
     */
    private void startInstallReferrer() {
        referrerClient = InstallReferrerClient.newBuilder(this).build();

        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        ReferrerDetails response = referrerClient.getInstallReferrer();
                        String referrerUrl = response.getInstallReferrer();
                        long referrerClickTime = response.getReferrerClickTimestampSeconds();
                        long appInstallTime = response.getInstallBeginTimestampSeconds();
                        boolean isGooglePlayInstant = response.getGooglePlayInstantParam();

                        postReferrerDetails(referrerUrl, referrerClickTime, appInstallTime, isGooglePlayInstant);
                        referrerClient.endConnection();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    private void readWifiIpAddress() {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        this.ipAddress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
    }

    /**
     * Only chooses where ipAddress comes from: Wi-Fi reads it from WifiManager, mobile scans
     * network interfaces, and other network types leave it unset. A disconnected network also
     * triggers the no-internet toast.
     */
    private void checkNetworkType() {
        ConnectivityManager cm =
                (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if (!isConnected) {
            ToastUtil.INSTANCE.showToast(Login.this.getResources().getString(R.string.internet));
        }

        boolean isWiFi = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
        if (isWiFi) {
            readWifiIpAddress();
        }

        boolean isMobile = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
        if (isMobile) {
            readIpv4Address();
        }
    }

    /**
     * Finishing this activity keeps the back button from returning to the login screen after a
     * successful login.
     */
    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivityTabs.class);
        intent.putExtra("redirect", loginBean.getRedirect());
        startActivity(intent);
        finish();
    }

    private void openEditPersonalInfo() {
        Intent intent = new Intent(this, EditPersonalInfo.class);
        // Hands the fresh token to the profile screen under the "user_token" key.
        intent.putExtra("user_token", token);
        startActivity(intent);
        finish();
    }

    /**
     * Compares redirect case-insensitively. "Host" or "Home" opens the main tabs and "Info" opens
     * profile editing; null or any other value leaves the user here with the progress indicators
     * already hidden.
     */
    private void redirectAfterLogin() {
        try {
            if (loginBean.getRedirect() != null) {
                if (loginBean.getRedirect().equalsIgnoreCase("Host") || loginBean.getRedirect().equalsIgnoreCase("Home")) {
                    openMainActivity();
                } else if (loginBean.getRedirect().equalsIgnoreCase("Info")) {
                    openEditPersonalInfo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // The dialog is shown before the result is checked, so every failure path has to
            // dismiss it; showGoogleLoginError does that.
            googleProgressDialog.show();

            // Throws ApiException when the user cancelled sign-in or it failed.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            handleGoogleAccount(account);
        } catch (ApiException e) {
            e.printStackTrace();
            showGoogleLoginError(null);
        }
    }

    private void hideGoogleProgress() {
        try {
            // Any exception from dismiss is swallowed so that the error and success paths calling
            // this can continue.
            googleProgressDialog.dismiss();
        } catch (Exception e) {
        }
    }

    private void configureGoogleSignIn() {
        // Asks for email and profile, because handleGoogleAccount rejects accounts without an
        // email and reads the photo URL.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestProfile().build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    private void createGoogleProgressDialog() {
        googleProgressDialog = new ProgressDialog(this);
        googleProgressDialog.setCanceledOnTouchOutside(false);
        googleProgressDialog.setMessage("Logging...");
    }

    private void requestRequiredPermissions() {
        // The callback finishes the activity when permissions are not granted.
        DialogHelper.INSTANCE.checkPermissionsOrFinish(this, isGranted -> finishIfDenied(isGranted));
    }

    private void parseGuestResponse(JSONObject response) {
        try {
            // Copies the response through its string form before reading fields from it.
            JSONObject userObj = new JSONObject(String.valueOf(response));
            userId = userObj.getString("uid");
            userName = userObj.getString("name");
            // The value is discarded, but getInt throws if status is missing or not a number. In
            // that case, as with a missing uid or name, the exception is caught and registration
            // is skipped.
            userObj.getInt("status");

            // Register the guest user
            registerGuestUser();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleGuestResponse(JSONObject response) {
        // The thread pool executor lets the parse run alongside other AsyncTasks instead of
        // waiting behind them on the serial executor.
        new LoginResponseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(response));
    }

    private void hideProgressAndShowError(VolleyError error) {
        try {
            hideProgress();

            if (error != null) {
                // An exact equals only matches errors with no message, because Throwable.toString
                // adds ": message" when one is present. NoConnectionError uses contains, so it
                // also matches with a message. Other errors hide the progress without a toast.
                if (error.toString().equals("com.android.volley.TimeoutError") ||
                        error.toString().equals("com.android.volley.ServerError")) {
                    ToastUtil.INSTANCE.showToast(Login.this.getResources().getString(R.string.server));
                } else if (error.toString().contains("com.android.volley.NoConnectionError")) {
                    ToastUtil.INSTANCE.showToast(Login.this.getResources().getString(R.string.internet));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The Unit return type lets this method serve as the Kotlin callback; the value returned is
     * null.
     */
    private Unit finishIfDenied(Boolean isGranted) {
        if (!isGranted) {
            finish();
        }

        return null;
    }

    private void handleGoogleResponse(JSONObject response) {
        new LoginResponseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(response));
    }

    private void hideProgressAndShowGoogleError(VolleyError error) {
        try {
            hideGoogleProgress();
            if (error != null) {
                if (error.toString().equals("com.android.volley.TimeoutError") ||
                        error.toString().equals("com.android.volley.ServerError")) {
                    ToastUtil.INSTANCE.showToast(Login.this.getResources().getString(R.string.server));
                } else if (error.toString().contains("com.android.volley.NoConnectionError")) {
                    ToastUtil.INSTANCE.showToast(Login.this.getResources().getString(R.string.internet));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * A first-time user always goes to FacebookActivity. A returning user with a non-empty
     * accountId goes straight to the main tabs, and one without an id goes to FacebookActivity.
     * This activity is not finished here, unlike openMainActivity.
     */
    private Unit afterFacebookConsent(Boolean isConfirmed) {
        if (isConfirmed) {
            if (!isReturningUser) {
                Intent intent = new Intent(this, FacebookActivity.class);
                intent.putExtra("account_id", accountId);
                startActivity(intent);
            } else {
                if ((accountId != null) && (!accountId.equals(""))) {
                    Intent intent = new Intent(this, MainActivityTabs.class);
                    intent.putExtra("account_id", accountId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, FacebookActivity.class);
                    intent.putExtra("account_id", accountId);
                    startActivity(intent);
                }
            }
        }

        return null;
    }

    /**
     * All four login buttons follow the same gate: network first, then the disclaimer checkbox,
     * then a consent dialog whose answer goes to the matching handler.
     */
    private void onFacebookLoginClick(View view) {
        if (!isNetworkAvailable()) {
            ToastUtil.INSTANCE.showToast(getResources().getString(R.string.internet));
        } else if (disclaimerCheckBox.isChecked()) {
            DialogHelper.INSTANCE.confirmConsent(this, isConfirmed -> afterFacebookConsent(isConfirmed));
        } else {
            ToastUtil.INSTANCE.showToast(getString(R.string.check_conditions));
        }
    }

    private Unit startGuestLogin(Boolean isConfirmed) {
        if (isConfirmed) {
            progressBar.setVisibility(View.GONE);
            try {
                // The dialog cannot be cancelled, so it stays until hideProgress runs on success
                // or on a request error.
                guestProgressDialog = new ProgressDialog(this);
                guestProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                guestProgressDialog.setMessage(getResources().getString(R.string.signing_in_as_guest));
                guestProgressDialog.setCancelable(false);
                if (guestProgressDialog != null) {
                    guestProgressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Starts the two-step guest flow: this GET returns the guest identity, and
            // parseGuestResponse then registers it with a POST.
            requestGuestLogin(ApiConstants.guestLoginUrl);
        }

        return null;
    }

    private void onGuestLoginClick(View view) {
        if (!isNetworkAvailable()) {
            ToastUtil.INSTANCE.showToast(getResources().getString(R.string.internet));
        } else if (disclaimerCheckBox.isChecked()) {
            DialogHelper.INSTANCE.confirmConsent(this, isConfirmed -> startGuestLogin(isConfirmed));
        } else {
            ToastUtil.INSTANCE.showToast(getString(R.string.check_conditions));
        }
    }

    private Unit openEmailLogin(Boolean isConfirmed) {
        if (isConfirmed) {
            progressBar.setVisibility(View.GONE);
            Intent intent = new Intent(this, LoginWithEmail.class);
            startActivity(intent);
        }

        return null;
    }

    private void onEmailLoginClick(View view) {
        if (!isNetworkAvailable()) {
            ToastUtil.INSTANCE.showToast(getResources().getString(R.string.internet));
        } else if (disclaimerCheckBox.isChecked()) {
            DialogHelper.INSTANCE.confirmConsent(this, isConfirmed -> openEmailLogin(isConfirmed));
        } else {
            ToastUtil.INSTANCE.showToast(getString(R.string.check_conditions));
        }
    }

    private Unit startGoogleSignIn(Boolean isConfirmed) {
        if (isConfirmed) {
            progressBar.setVisibility(View.GONE);

            Intent signInIntent = googleSignInClient.getSignInIntent();
            // The result arrives in onActivityResult under RC_SIGN_IN.
            startActivityForResult(signInIntent, RC_SIGN_IN);
        }

        return null;
    }

    private void onGoogleLoginClick(View view) {
        if (!isNetworkAvailable()) {
            ToastUtil.INSTANCE.showToast(getResources().getString(R.string.internet));
        } else if (disclaimerCheckBox.isChecked()) {
            DialogHelper.INSTANCE.confirmConsent(this, isConfirmed -> startGoogleSignIn(isConfirmed));
        } else {
            ToastUtil.INSTANCE.showToast(getString(R.string.check_conditions));
        }
    }

    private void sendGoogleLogin(GoogleSignInAccount account) {
        if (account.getGivenName() != null) {
            googleFirstName = account.getGivenName();
        }

        if (account.getEmail() != null) {
            // The email is saved to preferences before the login request is sent, whatever the
            // server answers.
            CHPreferenceManager.getInstance().putString("email", account.getEmail());
        }

        String loginUrl = ApiConstants.loginUrl;
        String googleLoginUrl;
        String gaid = CHPreferenceManager.getAppPreferences().getString("gaid");
        // Every value travels in the query string and the request body is null. Each value goes
        // through Uri.encode, so a given name of "Ann Lee" is sent as "Ann%20Lee". is_guest is 0
        // and source is google, unlike the guest flow.
        googleLoginUrl = loginUrl + "?first_name=" + Uri.encode(account.getGivenName())
                + "&last_name=" + Uri.encode(account.getFamilyName())
                + "&email=" + Uri.encode(account.getEmail())
                + "&is_guest=" + "0" + "&uid="
                + Uri.encode(account.getId()) + "&device_id="
                + Uri.encode(androidId) + "&image="
                + Uri.encode(googleProfileImage) + "&os="
                + Uri.encode(String.valueOf(osVersion)) + "&model="
                + Uri.encode(deviceModel) + "&user_type="
                + "0" + "&guest_token="
                + Uri.encode(guestToken) + "&ip="
                + Uri.encode(ipAddress) + "&source="
                + "google" + "&platform=" + "3" + "&gaid=" + Uri.encode(gaid);

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST,
                googleLoginUrl, null,
                response -> handleGoogleResponse(response),
                error -> hideProgressAndShowGoogleError(error)
        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                // The same three headers are sent by every Volley request in this class.
                params.put("appversion", String.valueOf(30));
                params.put("platform", "3");
                return params;
            }
        };
        // With a maximum of -1 retries, Volley makes a single attempt, and a backoff multiplier of
        // 1.0 keeps the timeout unchanged.
        request.setRetryPolicy(new DefaultRetryPolicy(ApiConstants.requestTimeoutMs, -1, 1.0F));
        // Tagging with the activity lets RequestQueue.cancelAll(this) find these requests as a
        // group.
        request.setTag(this);
        requestQueue.add(request);
    }

    private void handleGoogleAccount(GoogleSignInAccount account) {
        // An empty email ends the flow with the generic Google error, so no request is made.
        if (TextUtils.isEmpty(account.getEmail())) {
            showGoogleLoginError(null);
            return;
        }

        if (account.getPhotoUrl() != null) {
            googleProfileImage = account.getPhotoUrl().toString();
        }

        try {
            // Whatever token the preference manager currently holds is sent as guest_token; a
            // failure to read it leaves guestToken as before.
            guestToken = CHPreferenceManager.getInstance().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }

        sendGoogleLogin(account);
    }

    private void postReferrerDetails(String referrerUrl, long referrerClickTime, long appInstallTime, boolean isGooglePlayInstant) {
        // Builds the body from the current user id plus the referrer URL, the click time and
        // install-begin time in seconds, and the instant-app flag.
        PostReferrerDetailsModel referrer = new PostReferrerDetailsModel(AppUtils.getUserId(), referrerUrl, referrerClickTime, appInstallTime, isGooglePlayInstant);
        ApiClient.getService().postReferrerDetails(referrer).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The success status is read but not acted on, and onFailure does nothing, so this
                // report never affects the login screen.
                response.isSuccessful();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    private void showGoogleLoginError(String message) {
        // Every caller in this class passes null, so the toast always reads "Google login
        // failed!".
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.INSTANCE.showToast(message);
        } else {
            ToastUtil.INSTANCE.showToast("Google login failed!");
        }

        hideGoogleProgress();
    }

    /**
     * The response goes to parseGuestResponse and errors to hideProgressAndShowError. The retry,
     * tag and header setup matches the other requests.
     */
    public void requestGuestLogin(String url) {
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET,
                url, null,
                response -> parseGuestResponse(response),
                error -> hideProgressAndShowError(error)
        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("appversion", String.valueOf(30));
                params.put("platform", "3");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(ApiConstants.requestTimeoutMs, -1, 1.0F));
        request.setTag(this);
        requestQueue.add(request);
    }

    private void registerGuestUser() {
        String loginUrl = ApiConstants.loginUrl;
        String gaid = CHPreferenceManager.getAppPreferences().getString("gaid");
        // Guest registration sends is_guest=1 and source=guest with the uid from the guest
        // response. It has no name, email or guest_token fields, unlike the Google URL.
        String guestUrl = loginUrl + "?is_guest=" + "1" + "&uid=" + Uri.encode(userId) + "&device_id=" + Uri.encode(androidId) + "&os=" + Uri.encode(String.valueOf(osVersion)) + "&model=" + Uri.encode(deviceModel) + "&user_type=0&ip=" + Uri.encode(ipAddress) + "&source=guest" + "&platform=" + "3" + "&gaid=" + Uri.encode(gaid);

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST,
                guestUrl, null,
                response -> handleGuestResponse(response),
                error -> hideProgressAndShowError(error)
        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("appversion", String.valueOf(30));
                params.put("platform", "3");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(ApiConstants.requestTimeoutMs, -1, 1.0F));
        request.setTag(this);
        requestQueue.add(request);
    }

    private void hideProgress() {
        try {
            // The guest dialog exists only after a guest login started, hence the null check; the
            // Google flow reaches this with it still null.
            if (guestProgressDialog != null) {
                guestProgressDialog.dismiss();
            }
            progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    private void readIpv4Address() {
        try {
            // Scans every interface and keeps the last non-loopback IPv4 address found, so later
            // interfaces override earlier ones.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddress = intf.getInetAddresses(); enumIpAddress.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        ipAddress = inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Being sticky, the last posted LoginOptionState is delivered as soon as onCreate registers,
     * which is why the buttons must be bound first. Each of the four flags maps to VISIBLE when
     * true and GONE when false.
     */
    @Subscribe(sticky = true)
    public void listenLoginOptionButtonVisibility(LoginOptionState option) {
        if (option.isFacebookVisible()) {
            loginWithFacebookButton.setVisibility(View.VISIBLE);
        } else {
            loginWithFacebookButton.setVisibility(View.GONE);
        }

        if (option.isGoogleVisible()) {
            loginWithGoogleButton.setVisibility(View.VISIBLE);
        } else {
            loginWithGoogleButton.setVisibility(View.GONE);
        }

        if (option.isEmailVisible()) {
            loginWithEmailButton.setVisibility(View.VISIBLE);
        } else {
            loginWithEmailButton.setVisibility(View.GONE);
        }

        if (option.isVisitorVisible()) {
            loginWithVisitorButton.setVisibility(View.VISIBLE);
        } else {
            loginWithVisitorButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering releases EventBus's reference to this activity so no events reach it after
        // destruction.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The returned account is not kept; sign-in still goes through the Google button or the
        // re-login extra.
        GoogleSignIn.getLastSignedInAccount(this);
    }

}
