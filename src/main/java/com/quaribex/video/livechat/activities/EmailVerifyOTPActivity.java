/*
 * Runs the email OTP login screen. onCreate reads the email from the intent extras and collects
 * the guest token, device id, model and OS string, then calls requestOtp, which stores the
 * server's otpId. The pin field enables Submit only at six characters. submitOtp sends everything
 * in a Volley POST query string, and a successful reply goes through onLoginSuccess to LoginTask.
 * LoginTask parses the reply into loginBean off the main thread, saves it and opens a screen
 * chosen by its redirect value. Resend reuses the stored otpId, and all callbacks share the
 * activity's fields.
 */
package com.quaribex.video.livechat.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.utility.ToastUtil;
import app.utility.UserUtils;
import app.utility.AppUtils;

import app.api.ApiClient;

import app.api.ApiConstants;

import encoding.OtpEncoder;

import com.alimuzaffar.lib.pin.PinEntryEditText;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quaribex.video.livechat.R;
import com.quaribex.video.livechat.model.loginData.LoginBean;
import com.quaribex.video.livechat.model.resentOtp.ResendOtpValue;
import com.quaribex.video.livechat.model.verifyOtp.VerifyOtpValue;
import com.quaribex.video.livechat.provider.CHPreferenceManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class EmailVerifyOTPActivity extends BaseActivity {

    private final String loginTag = "COMET_LOGIN";
    public OtpEncoder otpEncoder = new OtpEncoder();
    public String deviceId;
    private String encodedOtp;
    private RequestQueue requestQueue;
    /**
     * Written by LoginTask on a background thread and read in onPostExecute on the main thread. A
     * failed parse leaves any bean from an earlier attempt in place.
     */
    private LoginBean loginBean;
    private String userToken;

    private ProgressBar progressBar;
    private TextView submitButton;
    private PinEntryEditText otpInput;
    /**
     * Set only when requestOtp gets a response with a non-empty id. resendOtp and submitOtp both
     * send whatever value it holds at that moment, which is null before the first success.
     */
    private String otpId;
    private TextView resendButton;

    private String email;
    private TextView emailView;

    private String otpText;
    private String responseMessage;

    private ProgressDialog fetchDialog;
    private static Activity currentActivity;

    private String guestToken;
    private String responseJson;
    private StringBuilder osVersionInfo;
    private String deviceModel;
    /**
     * A new dialog is created for each submit. It is dismissed by onRequestError or by
     * LoginTask.onPostExecute, whichever side the request ends on.
     */
    private ProgressDialog loginDialog;

    /**
     * The progress bar that onResendClick shows is hidden on every outcome. A 400 shows no
     * message. Any other response toasts the body's message only when one exists, and Retrofit's
     * body() is null for non-2xx codes, so those errors show nothing either.
     */
    private void resendOtp() {
        ApiClient.getApi().resendOtp(otpId).enqueue(new retrofit2.Callback<ResendOtpValue>() {
            @Override
            public void onResponse(retrofit2.Call<ResendOtpValue> call, Response<ResendOtpValue> response) {
                if (response.code() == 400) {
                    progressBar.setVisibility(View.GONE);
                    String resendResponse = response.errorBody().toString();
                } else {
                    progressBar.setVisibility(View.GONE);
                    if (response.body() != null && response.body().getMessage() != null) {
                        ToastUtil.INSTANCE.showToast(response.body().getMessage());
                    }
                }

            }

            @Override
            public void onFailure(retrofit2.Call<ResendOtpValue> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                ToastUtil.INSTANCE.showToast(getString(R.string.internet));
            }
        });


    }

    /**
     * The response is copied through its string form to read "message" for a toast. A missing key
     * throws a JSONException, which is caught, and LoginTask still runs with the full response
     * text.
     */
    private void onLoginSuccess(JSONObject response) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            Toast.makeText(EmailVerifyOTPActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new LoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(response));
    }

    /**
     * Throwable.toString yields just the class name when there is no message. So timeout and
     * server errors get the server toast only on that exact text, while NoConnectionError is
     * matched with contains and still works with a message attached. Any other error only closes
     * the login dialog.
     */
    private void onRequestError(VolleyError error) {
        try {
            if (loginDialog != null)
                loginDialog.dismiss();
            if (error != null) {
                if (error.toString().equals("com.android.volley.TimeoutError") || error.toString().equals("com.android.volley.ServerError")) {
                    Toast.makeText(EmailVerifyOTPActivity.this, getString(R.string.server), Toast.LENGTH_LONG).show();
                } else if (error.toString().contains("com.android.volley.NoConnectionError")) {
                    Toast.makeText(EmailVerifyOTPActivity.this, getString(R.string.internet), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Submit is reachable only once afterTextChanged has enabled the button at six characters, and
     * it also needs a network connection.
     */
    private void onSubmitClick(View view) {
        if (!isNetworkAvailable())
            Toast.makeText(getApplicationContext(),
                    getString(R.string.internet), Toast.LENGTH_LONG).show();
        else {
            submitOtp(ApiConstants.LOGIN_URL);
        }
    }

    private void onResendClick(View view) {
        if (!isNetworkAvailable())
            Toast.makeText(getApplicationContext(),
                    getString(R.string.internet), Toast.LENGTH_LONG).show();
        else {
            progressBar.setVisibility(View.VISIBLE);
            resendOtp();
        }
    }

    /**
     * The OTP is read straight from the pin field, not from otpText. Success is routed to
     * onLoginSuccess and failure to onRequestError.
     */
    private void submitOtp(String url) {
        try {
            loginDialog = new ProgressDialog(EmailVerifyOTPActivity.this);
            loginDialog.setCanceledOnTouchOutside(false);
            loginDialog.setMessage("Logging...");
            loginDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String gaid = CHPreferenceManager.getNonDeletingInstance().getString("gaid");
        // user_type, is_guest, source and platform are fixed values, and uid is sent empty. gaid
        // comes from the non-deleting preference instance, so it is not tied to the guest token's
        // store.
        String loginUrl = url + "?device_id=" + Uri.encode(deviceId) + "&os=" + Uri.encode(String.valueOf(osVersionInfo)) + "&model=" + Uri.encode(deviceModel) + "&platform=3&inp_otp=" + Uri.encode(otpInput.getText().toString().trim()) + "&otp_id=" + Uri.encode(otpId)
                + "&user_type=0&email=" + Uri.encode(email) + "&guest_token=" + Uri.encode(guestToken) + "&gaid=" + Uri.encode(gaid) + "&ip=" + Uri.encode(AppUtils.getIpAddress(this)) + "&is_guest=0&source=email&uid=";


        // All parameters travel in the query string, and the body is null.
        Request<JSONObject> loginRequest = new JsonObjectRequest(Request.Method.POST, loginUrl, null,
                response -> EmailVerifyOTPActivity.this.onLoginSuccess(response),
                error -> EmailVerifyOTPActivity.this.onRequestError(error)) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                // appversion "30" and platform "3" match getAppVersion and getPlatformId in
                // QuariBexApplication, as well as the platform=3 query parameter.
                headers.put("appversion", String.valueOf(30));
                headers.put("platform", "3");
                return headers;
            }
        };

        // Volley retries while its retry count stays at or below the maximum. With -1 the first
        // timeout fails at once and goes to onRequestError.
        loginRequest.setRetryPolicy(new DefaultRetryPolicy(
                ApiConstants.TIMEOUT_MS,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        // Tagging with this activity instance lets RequestQueue.cancelAll find these requests by
        // tag.
        loginRequest.setTag(EmailVerifyOTPActivity.this);
        requestQueue.add(loginRequest);

    }

    private void setClickListeners() {
        submitButton.setOnClickListener(this::onSubmitClick);
        resendButton.setOnClickListener(this::onResendClick);
    }

    private void bindViews() {
        emailView = findViewById(R.id.email_id_reg);
        otpInput = findViewById(R.id.otp_edit);
        resendButton = findViewById(R.id.btn_resend);
        submitButton = findViewById(R.id.btn_submit);
        progressBar = findViewById(R.id.progress);
    }

    /**
     * Shows a blocking dialog and asks the server to mail a code to the current email. Every
     * branch dismisses the dialog and hides the progress bar. A successful reply with a usable id
     * is the only path that sets otpId.
     */
    public void requestOtp() {
        try {
            fetchDialog = new ProgressDialog(EmailVerifyOTPActivity.this);
            fetchDialog.setCanceledOnTouchOutside(false);
            fetchDialog.setMessage("Fetching OTP...");
            fetchDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiClient.getApi().requestEmailOtp(email).enqueue(new retrofit2.Callback<VerifyOtpValue>() {
            @Override
            public void onResponse(retrofit2.Call<VerifyOtpValue> call, Response<VerifyOtpValue> response) {
                if (response.code() == 400) {
                    try {
                        progressBar.setVisibility(View.GONE);
                        fetchDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // errorBody().string() reads the body stream, and the server's raw error
                        // text becomes the toast.
                        Toast.makeText(EmailVerifyOTPActivity.this, response.errorBody().string(), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    String resendResponse = response.errorBody().toString();
                } else {
                    try {
                        progressBar.setVisibility(View.GONE);
                        fetchDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A 2xx reply with no parsable body, or any non-400 error code, ends here with
                    // a generic toast.
                    if (response.body() == null) {
                        ToastUtil.INSTANCE.showToast("Error!");
                        return;
                    }
                    responseMessage = response.body().getMessage();
                    VerifyOtpValue verifyOtpValue = response.body();
                    // A missing id, or one whose string form is empty, stops here, and otpId keeps
                    // its previous value.
                    if (verifyOtpValue.getId() == null || TextUtils.isEmpty(verifyOtpValue.getId().toString())) {
                        ToastUtil.INSTANCE.showToast("ERR_OTP_ID: Please try again!");
                        return;
                    }
                    otpId = String.valueOf(verifyOtpValue.getId());
                    Toast.makeText(EmailVerifyOTPActivity.this, verifyOtpValue.getMessage(), Toast.LENGTH_SHORT).show();
                    try {
                        progressBar.setVisibility(View.GONE);
                        fetchDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<VerifyOtpValue> call, Throwable t) {
                try {
                    progressBar.setVisibility(View.GONE);
                    fetchDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(EmailVerifyOTPActivity.this, getString(R.string.internet), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_verify_otp);
        requestQueue = Volley.newRequestQueue(this);
        currentActivity = this;
        bindViews();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            email = extras.getString("email");
        }
        try {
            guestToken = CHPreferenceManager.getInstance().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // If the lookup throws, deviceId stays null and the login query carries that value.
            deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The manufacturer and model are joined with no separator and the first letter is
            // capitalised. For example, "samsung" plus "SM-G991B" becomes "SamsungSM-G991B".
            deviceModel = Build.MANUFACTURER + Build.MODEL;
            deviceModel = deviceModel.substring(0, 1).toUpperCase() + deviceModel.substring(1);
            osVersionInfo = new StringBuilder();
            // Find the VERSION_CODES name matching the running SDK level
            Field[] fields = Build.VERSION_CODES.class.getFields();
            for (Field field : fields) {
                String fieldName = field.getName();
                int fieldValue = -1;

                try {
                    // These constants are static, so the object argument is ignored. A field that
                    // cannot be read keeps -1, which never equals a real SDK level.
                    fieldValue = field.getInt(new Object());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // For each matching code name, the name is appended, then the release string. On
                // SDK 33 with release "13" this gives "TIRAMISU13".
                if (fieldValue == Build.VERSION.SDK_INT) {
                    osVersionInfo.append(fieldName).append("");
                    osVersionInfo.append(Build.VERSION.RELEASE).append("");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            progressBar.setVisibility(View.GONE);
            // This runs after bindViews because requestOtp's callbacks touch progressBar and the
            // dialog. It runs whether or not an email arrived in the extras.
            requestOtp();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A non-empty email is shown and saved to preferences. Otherwise the email label is
            // hidden, but requestOtp has already been sent with the null or empty value.
            if (email != null && !email.equals("")) {
                emailView.setText(email);
                CHPreferenceManager.getInstance().putString("email", email);
            } else {
                emailView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        otpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Here the field still holds the text from before the edit. The later callbacks
                // overwrite otpText and encodedOtp with the new text.
                otpText = otpInput.getText().toString();
                encodedOtp = otpEncoder.encode(otpText);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                otpText = otpInput.getText().toString();
                encodedOtp = otpEncoder.encode(otpText);
            }

            @Override
            public void afterTextChanged(Editable s) {
                otpText = otpInput.getText().toString();
                encodedOtp = otpEncoder.encode(otpText);

                try {
                    // Exactly six characters enable Submit. "12345" or a seventh character leaves
                    // it disabled and grey.
                    if (s.length() == 6) {
                        submitButton.setEnabled(true);
                        submitButton.setClickable(true);
                        submitButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                        submitButton.setBackground(getResources().getDrawable(R.drawable.btn_border_round_box));
                    } else {
                        submitButton.setEnabled(false);
                        submitButton.setClickable(false);
                        submitButton.setTextColor(getResources().getColor(R.color.stmt_grey));
                        submitButton.setBackground(getResources().getDrawable(R.drawable.outline_roundcorner_box));
                    }

                } catch (Exception e) {
                    // If reading colours or drawables throws, the button is left enabled, so a
                    // resource failure cannot block submitting.
                    submitButton.setEnabled(true);
                    submitButton.setClickable(true);
                    submitButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    submitButton.setBackground(getResources().getDrawable(R.drawable.btn_border_round_box));
                    e.printStackTrace();
                }

            }
        });
        setClickListeners();
    }

    @SuppressLint("StaticFieldLeak")
    private class LoginTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            responseJson = strings[0];

            ObjectMapper objectMapper = new ObjectMapper();
            JsonFactory jFactory = new JsonFactory();
            JsonParser jsonParser;
            try {
                // Both features are set before readValue, where they take effect. Untyped JSON
                // arrays become Object[], and unknown response fields are skipped instead of
                // failing the parse.
                objectMapper.configure(DeserializationConfig.Feature.USE_JAVA_ARRAY_FOR_JSON_ARRAY, true);
                jsonParser = jFactory.createJsonParser(responseJson);
                objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                loginBean = objectMapper.readValue(jsonParser, LoginBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseJson;
        }

        @Override
        protected void onPostExecute(String s) {
            if (loginDialog != null)
                loginDialog.dismiss();
            // An empty token stops here with no redirect. A null bean skips saving, and
            // redirectByType then throws inside its own try, so the user stays on this screen.
            if (loginBean != null) {
                userToken = loginBean.getToken();
                if (TextUtils.isEmpty(userToken)) {
                    ToastUtil.INSTANCE.showToast("ERR_TOKEN: Please try again!");
                    return;
                }
                UserUtils.INSTANCE.saveLoginData(loginBean);
            }
            redirectByType();
            super.onPostExecute(s);
        }

        /**
         * The redirect is matched case-insensitively. "Host" or "Home" opens the tabs screen with
         * the redirect value, and "Info" opens personal info editing with the token. Any other
         * value leaves the user here.
         */
        private void redirectByType() {
            try {
                if (loginBean.getRedirect() != null) {
                    if (loginBean.getRedirect().equalsIgnoreCase("Host") || loginBean.getRedirect().equalsIgnoreCase("Home"))
                        openHome();
                    else if (loginBean.getRedirect().equalsIgnoreCase("Info"))
                        openEditInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void openHome() {
            Intent intent = new Intent(EmailVerifyOTPActivity.this, MainActivityTabs.class);
            intent.putExtra("redirect", loginBean.getRedirect());
            startActivity(intent);
            // finish() removes the OTP screen, so Back from the opened screen does not return to
            // it.
            finish();
        }

        private void openEditInfo() {
            Intent intent = new Intent(EmailVerifyOTPActivity.this, EditPersonalInfo.class);
            intent.putExtra("user_token", userToken);
            startActivity(intent);
            finish();
        }

    }
}
