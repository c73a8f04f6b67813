/*
 * Signs the user in with Facebook and trades the resulting profile for an app session token.
 * onCreate gathers device details (IP address, Android ID, model, OS name), clears any cached
 * Facebook session and starts a read-permission login. On success the callback asks the Graph API
 * for id, names and email, and that reply triggers sendLoginRequest, which POSTs everything to the
 * login endpoint with Volley. The JSON answer is parsed into loginBean by ProfileLoginTask, which
 * stores the token and profile in preferences and routes by the redirect value. The profile
 * fields, loginBean and userToken are shared state filled in that order, so each step depends on
 * the earlier ones having run.
 */
package com.quaribex.video.livechat.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;
import android.widget.Toast;

import app.utility.ToastUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quaribex.video.livechat.R;
import com.quaribex.video.livechat.model.loginData.LoginBean;
import com.quaribex.video.livechat.provider.CHPreferenceManager;
import com.facebook.FacebookSdk;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.FacebookException;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import app.api.ApiConstants;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class FacebookActivity extends BaseActivity {

    /**
     * Created in onCreate; sendLoginRequest adds the login call to it, tagged with this activity.
     */
    private RequestQueue requestQueue;
    /**
     * Token read from preferences in onCreate and sent as guest_token; stays null if reading it
     * throws.
     */
    private String guestToken;
    /**
     * Session token taken from loginBean in onPostExecute and handed on to EditPersonalInfo.
     */
    private String userToken;
    /**
     * Set by checkNetwork according to the active connection type; left unset for other connection
     * types.
     */
    private String ipAddress;
    /**
     * Large Graph profile picture URL, built in sendLoginRequest only when facebookId is known.
     */
    private String imageUrl;
    ProgressDialog progressDialog;
    /**
     * Parsed login reply, written by doInBackground on a worker thread and read on the main thread
     * by onPostExecute and the redirect methods.
     */
    private LoginBean loginBean;
    /**
     * Name of each VERSION_CODES constant whose value equals SDK_INT, each followed by the release
     * string; sent as the os parameter.
     */
    private StringBuilder osVersion;
    private String deviceModel;
    /**
     * Raw JSON text of the login reply, handed to ProfileLoginTask.
     */
    private String responseJson;
    private final String TAG = FacebookActivity.class.getSimpleName();
    /**
     * ANDROID_ID from secure settings, sent as device_id.
     */
    public String deviceId;
    /**
     * Created in onCreate; onActivityResult feeds it so it can dispatch the login outcome to the
     * FacebookCallback registered with it.
     */
    CallbackManager callbackManager;

    /**
     * Passes the redirect and user type to the tab screen and finishes this activity so Back does
     * not return to the sign-in spinner.
     */
    private void openMainActivity() {
        Intent intent = new Intent(FacebookActivity.this, MainActivityTabs.class);
        intent.putExtra("redirect", loginBean.getRedirect());
        intent.putExtra("user_type", loginBean.getUserType());
        startActivity(intent);
        finish();
    }

    /**
     * Used for the "Info" redirect: forwards the Facebook profile and the new user token so the
     * edit screen can prefill them; avatarUrl is rebuilt here from facebookId as the profile page
     * URL.
     */
    private void openEditPersonalInfo() {
        Intent intent = new Intent(FacebookActivity.this, EditPersonalInfo.class);
        intent.putExtra("redirect", loginBean.getRedirect());
        intent.putExtra("user_type", loginBean.getUserType());
        intent.putExtra("user_token", userToken);
        intent.putExtra("email", facebookEmail);
        intent.putExtra("Fname", facebookFirstName);
        intent.putExtra("Lname", facebookLastName);
        intent.putExtra("account_id", facebookId);
        avatarUrl ="https://www.facebook.com/" + facebookId + "/";
        intent.putExtra("avatar", avatarUrl);
        startActivity(intent);
        finish();
    }

    /**
     * "Host" or "Home", compared ignoring case, open the main tabs; "Info" opens the edit screen.
     * A null or any other redirect value navigates nowhere. Exceptions such as a null loginBean
     * are caught and printed.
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

    /**
     * Volley success listener. The JSON object is turned back into text and parsed on the
     * thread-pool executor instead of AsyncTask's serial default.
     */
    private void onUserInfoReceived(JSONObject response) {
        new ProfileLoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(response)
        );
    }

    /**
     * Dismisses the spinner, then classifies the error by its toString text. A Volley error with
     * no message prints only its class name, so a bare TimeoutError gives exactly
     * "com.android.volley.TimeoutError" and matches the first test, showing the server message;
     * no-connection errors show the internet message. Both cases finish the activity, other errors
     * leave it open, and exceptions raised here are swallowed.
     */
    private void onLoginError(VolleyError error) {
        try {
            dismissProgress();
            if (error != null && (error.toString().equals("com.android.volley.TimeoutError") || error.toString().equals("com.android.volley.ServerError"))) {
                ToastUtil.INSTANCE.showToast(getResources().getString(R.string.server));
                FacebookActivity.this.finish();
            } else if (error.toString().contains("com.android.volley.NoConnectionError")) {
                ToastUtil.INSTANCE.showToast(getResources().getString(R.string.internet));
                FacebookActivity.this.finish();
            }
        } catch (Exception ex) {
        }
    }

    private void sendLoginRequest(String loginUrl) {
        try {
            // The picture URL is built only once the Graph callback has supplied an id.
            if (facebookId != null) {
                imageUrl = "https://graph.facebook.com/" + facebookId + "/picture?type=large";
            }
            String deviceName = osVersion.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // gaid comes from the non-deleting preference instance, unlike the tokens read through
        // getInstance.
        String storedGaid = CHPreferenceManager.getNonDeletingInstance().getString("gaid");

        // All values travel in the query string, each passed through Uri.encode, and the request
        // body is null. For example, a first name "Ana María" is sent as "Ana%20Mar%C3%ADa".
        String url = loginUrl + "?first_name=" + Uri.encode(facebookFirstName) + "&last_name=" + Uri.encode(facebookLastName) + "&email=" + Uri.encode(facebookEmail) + "&uid=" + Uri.encode(facebookId) +
                "&image=" + Uri.encode(imageUrl) + "&device_id=" + Uri.encode(deviceId) + "&source=facebook&os=" + Uri.encode(String.valueOf(osVersion))
                + "&model=" + Uri.encode(deviceModel) + "&ip=" + Uri.encode(ipAddress) + "&user_type=0&is_guest=0" +
                "&guest_token=" + Uri.encode(guestToken) + "&platform=3&gaid=" + Uri.encode(storedGaid);
        Request<JSONObject> jsObjRequest = new JsonObjectRequest(
                Request.Method.POST, url, null,
                FacebookActivity.this::onUserInfoReceived,
                FacebookActivity.this::onLoginError) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Fixed headers sent with every login request; the Content-Type claims form
                // encoding even though the parameters are in the URL.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("appversion", String.valueOf(30));
                headers.put("platform", "3");
                return headers;
            }
        };
        // Uses ApiConstants.TIMEOUT_MS as the timeout with a backoff multiplier of 1.0. With -1
        // retries, DefaultRetryPolicy retries nothing, so the first timeout goes straight to
        // onLoginError.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(ApiConstants.TIMEOUT_MS,
                -1,
                1.0f));
        // Tagging with the activity lets the queue cancel this activity's requests by tag.
        jsObjRequest.setTag(this);
        requestQueue.add(jsObjRequest);
    }

    /**
     * Picks the IP lookup by active network type: Wi-Fi reads the WifiManager address, mobile
     * scans the network interfaces, and any other type leaves ipAddress unset. onCreate wraps this
     * call in try/catch.
     */
    private void checkNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        if (!isConnected) {
            ToastUtil.INSTANCE.showToast(getResources().getString(R.string.internet));
        }
        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            fetchWifiIpAddress();
        }
        if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
            fetchIpv4Address();
        }
    }

    /**
     * Called from several exit paths; exceptions from dismiss are ignored.
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Walks every interface and address, skipping loopback and non-IPv4 entries. Each match
     * overwrites ipAddress, so when two interfaces are up, the IPv4 address enumerated last wins.
     */
    private void fetchIpv4Address() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = addr instanceof Inet4Address;
                        if (isIPv4)
                            ipAddress = sAddr;
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
    }

    private void fetchWifiIpAddress() {
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        ipAddress = Formatter.formatIpAddress(wifiInfo.getIpAddress());
    }

    /**
     * Handing the result to callbackManager is what reaches the callback registered in onCreate;
     * without it onSuccess, onCancel and onError would never run.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back closes the spinner and finishes, so the user leaves the sign-in flow.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismissProgress();
        new Intent(FacebookActivity.this, Login.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
    }

    @Override
    @SuppressLint("HardwareIds")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Runs first so ipAddress is set before any login request is built.
            checkNetwork();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The Facebook SDK is initialised here, after the Volley queue is created and before any
        // token or login call below.
        requestQueue = Volley.newRequestQueue(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        // Clearing the cached token and profile forces a fresh login every time; with both now
        // null, the check below always passes and callbackManager is always created.
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        if (AccessToken.getCurrentAccessToken() == null && Profile.getCurrentProfile() == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        progressDialog = new ProgressDialog(this);
        Bundle bundle = getIntent().getExtras();
        // Computes the Base64 SHA digest of each signing certificate, keeping the last one; if the
        // package lookup or digest fails, keyHash stays null.
        String keyHash = null;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.quaribex.video.livechat", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
        try {
            guestToken = CHPreferenceManager.getInstance().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to the stored FCM token when no device_id was saved.
        storedDeviceId = CHPreferenceManager.getInstance().getString("device_id");
        if (storedDeviceId.equals("")) {
            storedDeviceId = CHPreferenceManager.getNonDeletingInstance().getString("FCM_TOKEN");
        }
        try {
            deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Manufacturer and model are joined without a separator and the first letter is
            // uppercased, so "xyz" plus "Phone1" becomes "XyzPhone1".
            deviceModel = Build.MANUFACTURER + Build.MODEL;
            deviceModel = deviceModel.substring(0, 1).toUpperCase() + deviceModel.substring(1);
            osVersion = new StringBuilder();
            // Reads every public VERSION_CODES field by reflection; getInt ignores the instance
            // argument for static fields. Fields that are not ints throw and keep -1, which never
            // matches SDK_INT. On SDK 30 with release "11", the constant R matches and osVersion
            // becomes "R11".
            Field[] fields = Build.VERSION_CODES.class.getFields();
            for (Field field : fields) {
                String osName = field.getName();
                int osValue = -1;
                try {
                    osValue = field.getInt(new Object());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (osValue == android.os.Build.VERSION.SDK_INT) {
                    osVersion.append(osName).append("");
                    osVersion.append(Build.VERSION.RELEASE)
                            .append("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The spinner is shown before the Facebook login screen and cannot be cancelled by the
            // user.
            if (progressDialog != null) {
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getResources().getString(R.string.signing_in));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The login result comes back later through onActivityResult, so registering the callback
        // right after starting the login still catches it.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (progressDialog != null) {
                    progressDialog.show();
                }
                // Runs when the Graph request finishes. Fields are read in order, and a missing
                // one throws and skips the rest; email is read last, so if email permission is
                // denied, id and names are still kept. The login request is sent either way.
                GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), (object, response) -> {
                    try {
                        facebookId = object.getString("id");
                        facebookFirstName = object.getString("first_name");
                        facebookLastName = object.getString("last_name");
                        avatarUrl = "https://www.facebook.com/" + facebookId + "/";
                        facebookEmail = object.getString("email");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    sendLoginRequest(ApiConstants.LOGIN_URL);
                });
                Bundle parameters = new Bundle();
                // Only these four fields are requested; email is returned only if that permission
                // was granted.
                parameters.putString("fields", "id, first_name, last_name, email");
                graphRequest.setParameters(parameters);
                graphRequest.executeAsync();
            }

            @Override
            public void onCancel() {
                try {
                    dismissProgress();
                    if (facebookId != null && facebookEmail != null) {
                        Toast.makeText(FacebookActivity.this, "Login Failed,please try again", Toast.LENGTH_SHORT).show();
                        new Intent(FacebookActivity.this, Login.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                    } else {
                        Toast.makeText(FacebookActivity.this, "We are unable to fetch required info from Facebook. Please provide additional info to proceed.", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(FacebookActivity.this, Login.class);
                        Map<String, String> params = new HashMap<>();
                        params.put("email", facebookEmail);
                        params.put("name", facebookFirstName);
                        params.put("account_id", facebookId);
                        if (facebookId != null) {
                            params.put("avatar", "https://graph.facebook.com/" + facebookId + "/picture?type=large");
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    Toast.makeText(FacebookActivity.this, "Login Failed,please try again", Toast.LENGTH_SHORT).show();
                    new Intent(FacebookActivity.this, Login.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(FacebookException exception) {
                try {
                    dismissProgress();
                    if (facebookId != null && facebookEmail != null) {
                        Toast.makeText(FacebookActivity.this, "Login Failed,please try again", Toast.LENGTH_SHORT).show();
                        new Intent(FacebookActivity.this, Login.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                    } else {
                        Toast.makeText(FacebookActivity.this, "We are unable to fetch required info from Facebook. Please provide additional info to proceed.", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(FacebookActivity.this, Login.class);
                        Map<String, String> params = new HashMap<>();
                        params.put("email", facebookEmail);
                        params.put("name", facebookFirstName);
                        params.put("account_id", facebookId);
                        if (facebookId != null) {
                            params.put("avatar", "https://graph.facebook.com/" + facebookId + "/picture?type=large");
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    Toast.makeText(FacebookActivity.this, "Login Failed,please try again", Toast.LENGTH_SHORT).show();
                    new Intent(FacebookActivity.this, Login.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                    e.printStackTrace();
                }
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private class ProfileLoginTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            responseJson = args[0];
            ObjectMapper mapper = new ObjectMapper();
            JsonFactory factory = new JsonFactory();
            try {
                mapper.configure(DeserializationConfig.Feature.USE_JAVA_ARRAY_FOR_JSON_ARRAY, true);
                JsonParser parser = factory.createJsonParser(responseJson);
                mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                loginBean = mapper.readValue(parser, LoginBean.class);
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
        protected void onPostExecute(String result) {
            dismissProgress();
            try {
                if (loginBean != null) {
                    userToken = loginBean.getToken();
                    if (!TextUtils.isEmpty(userToken)) {
                        CHPreferenceManager.getInstance().putString("fname", facebookFirstName);
                        CHPreferenceManager.getInstance().putString("lname", facebookLastName);
                        CHPreferenceManager.getInstance().putString("gender", facebookGender);
                        CHPreferenceManager.getInstance().putString("email", facebookEmail);
                        CHPreferenceManager.getInstance().putString("uid", facebookId);
                        CHPreferenceManager.getInstance().putString("KEY_MY_UID", loginBean.getMyId());
                        CHPreferenceManager.getInstance().putString("currency", loginBean.getCurrency());
                        CHPreferenceManager.getInstance().putString("token", userToken);
                        CHPreferenceManager.getInstance().putString("redirect", loginBean.getRedirect());
                        CHPreferenceManager.getInstance()
                                .putString("user_type", loginBean.getUserType());
                        redirectAfterLogin();
                    } else {
                        ToastUtil.INSTANCE.showToast("ERR_TOKEN: Please try again!");
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * These lifecycle overrides only delegate to the superclass and add no behaviour.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
