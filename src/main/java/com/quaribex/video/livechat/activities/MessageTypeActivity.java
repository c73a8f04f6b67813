/*
 * Shows one incoming message or notification whose type code comes from the launching intent, and
 * turns that code into a layout of name, picture, text and up to three action buttons. Button
 * clicks check connectivity, show the progress bar, and then open another screen, ask for
 * confirmation, or send a GET or POST through the activity's Volley queue. Every request carries
 * the same four headers. Response handlers show a popup, close the screen, update the views or
 * start an outgoing call. When a call attempt reports no partner, a background task parses
 * recommended partners into shared fields, which a grid dialog and its adapter then read.
 */
package com.quaribex.video.livechat.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiConstants;
import extensions.ViewExtensionsKt;
import app.utility.AppUtils;
import app.utility.ToastUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quaribex.video.livechat.R;
import com.quaribex.video.livechat.model.NoPartnerData.NoPartnerBean;
import com.quaribex.video.livechat.model.NoPartnerData.NoPartnerInfo;
import com.quaribex.video.livechat.provider.CHPreferenceManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageTypeActivity extends BaseActivity {
    private RelativeLayout parentLayout;
    private ImageView msgImage;
    private TextView msgName, genderText, locationText,
            requestText, msgTextView;
    private LinearLayout actionLayout, positiveLayout,
            negativeLayout, miscLayout;
    private TextView positiveButton, negativeButton, miscButton;

    private Bundle extras;
    /**
     * Values copied from the intent extras in onCreate; any of them stays null when its key is
     * absent. msgType decides the layout and which request each button sends.
     * onProfileDetailsResponse overwrites it with the server's type, so later clicks follow the
     * new value.
     */
    private String name, infoText, msgText, imageUrl, userId, action,
            favouriteId, incomingId, msgType, agoraToken, videoCallId, agoraChannelId,
            duration, coins, balance;
    /**
     * Last message and raw status string read by onCallStatusResponse; status is compared against
     * "1".
     */
    private String statusMessage, status;

    private ProgressBar progressBar;
    /**
     * Raw call reply kept by onCallResponse before it is parsed.
     */
    private JSONObject response;
    /**
     * Volley queue created in onCreate and stopped in onDestroy; every request builder here adds
     * to it and tags the request with this activity.
     */
    private RequestQueue requestQueue;

    /**
     * Partner last bound or clicked in the grid. onBindViewHolder and both click handlers
     * overwrite it, so its value is only meaningful inside the click handler that just set it.
     */
    private NoPartnerInfo selectedPartner;
    /**
     * The adapter's list. The PartnerAdapter constructor points it at the list it is given, so it
     * normally holds the same object as partnerList.
     */
    private ArrayList<NoPartnerInfo> partners;
    /**
     * Copy of the recommended partners made in PartnerParseTask.onPostExecute; it must be filled
     * before showNoPartnerDialog builds the adapter from it.
     */
    ArrayList<NoPartnerInfo> partnerList;
    /**
     * Written by PartnerParseTask on a background thread and read on the main thread in
     * onPostExecute; a failed parse leaves the previous value in place.
     */
    private NoPartnerBean partnerBean;
    /**
     * Set by showNoPartnerDialog and dismissed by the close icon or by a call click in the grid.
     */
    private Dialog noPartnerDialog;
    private RecyclerView partnerRecycler;
    private PartnerAdapter partnerAdapter;

    private void initiateCall(String url, String token, String resourceId) {
        // The id is appended as a path segment, giving CALL_URL plus "/" plus the id. An empty id,
        // or the literal text "null", is rejected. In that case no request is sent and a non-fatal
        // exception is recorded in Crashlytics instead.
        if(!TextUtils.isEmpty(token) && !token.equals("null")) {
            String postUrl = url + "/" + token;

            // The token travels with the reply to onCallResponse because startOutgoingCall takes
            // it as its third argument.
            Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, postUrl, null,
                    response -> onCallResponse(token, response),
                    this::onCallError) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // These four headers are the JSON content type, the stored user token as
                    // userid, a fixed app version and a fixed platform code. Volley calls
                    // getHeaders when it sends the request, so the token is read at send time
                    // rather than when the request is built.
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type","application/json; charset=utf-8");
                    params.put("userid", CHPreferenceManager.getInstance().getToken());
                    params.put("appversion", String.valueOf(30));
                    params.put("platform", "3");
                    return params;
                }
            };
            // With a negative retry count, DefaultRetryPolicy has no attempt left after the first,
            // so the request is sent once. A timeout goes straight to the error handler, and the
            // backoff multiplier of 1 never comes into play.
            request.setRetryPolicy(new DefaultRetryPolicy(ApiConstants.REQUEST_TIMEOUT_MS,
                    -1, 1f));
            // The tag groups the request under this activity, so the queue's cancelAll(this) can
            // cancel it together with the others.
            request.setTag(this);
            requestQueue.add(request);
        }else{
            FirebaseCrashlytics.getInstance().recordException(new Exception
                    ("MessageType Initiate"));
        }
    }

    private void reInitiateCall(String url, String token, String resourceId) {
        // Same request as initiateCall, but the reply goes to onReInitiateResponse. There a
        // no-partner status only shows a popup instead of parsing another partner list, so picking
        // a recommended partner cannot reopen the grid.
        if(!TextUtils.isEmpty(token) && !token.equals("null")) {
            String postUrl = url + "/" + token;

            Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, postUrl, null,
                    response -> onReInitiateResponse(token, response),
                    this::onReInitiateError) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type","application/json; charset=utf-8");
                    params.put("userid", CHPreferenceManager.getInstance().getToken());
                    params.put("appversion", String.valueOf(30));
                    params.put("platform", "3");
                    return params;
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(ApiConstants.REQUEST_TIMEOUT_MS,
                    -1, 1f));
            request.setTag(this);
            requestQueue.add(request);
        }else {
            FirebaseCrashlytics.getInstance().recordException(new Exception
                    ("MessageType Re-Initiate"));
        }
    }

    private void fetchProfile(String url, String token) {
        // Unlike the call requests, the id is not checked here, so a null id yields a URL ending
        // in "/null" through string concatenation.
        String postUrl = url + "/" + token;

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, postUrl, null,
                this::onProfileResponse,
                this::onProfileError) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type","application/json; charset=utf-8");
                params.put("userid", CHPreferenceManager.getInstance().getToken());
                params.put("appversion", String.valueOf(30));
                params.put("platform", "3");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(ApiConstants.REQUEST_TIMEOUT_MS,
                -1, 1f));
        request.setTag(this);
        requestQueue.add(request);
    }

    private void fetchCallStatus(String url, String token) {
        // Fetches the call status for a user id; both onCallStatusResponse and onCallStatusError
        // hide the progress bar that the click showed.
        String postUrl = url + "/" + token;

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, postUrl, null,
                this::onCallStatusResponse,
                this::onCallStatusError) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type","application/json; charset=utf-8");
                params.put("userid", CHPreferenceManager.getInstance().getToken());
                params.put("appversion", String.valueOf(30));
                params.put("platform", "3");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(ApiConstants.REQUEST_TIMEOUT_MS,
                -1, 1f));
        request.setTag(this);
        requestQueue.add(request);
    }

    private void showAlertPopup(String message) {
        // Used for server status 1 replies and for the credit prompt. A null or empty message
        // keeps whatever text the alert_popup layout defines. Subscribe opens GoProActivity and
        // finishes this screen; Later only closes the popup, and a touch outside also cancels it.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_popup);
        dialog.setCanceledOnTouchOutside(true);

        TextView messageTxt = dialog.findViewById(R.id.popup_txt);
        if(message!=null && !message.equalsIgnoreCase("")){
            messageTxt.setText(message);
        }

        TextView positiveButton = dialog.findViewById(R.id.dialogButtonYes);
        positiveButton.setText(this.getResources().getString(R.string.subscribe));

        TextView negativeButton = dialog.findViewById(R.id.dialogButtonNo);
        negativeButton.setText(this.getResources().getString(R.string.later));
        // if button is clicked, close the custom dialog
        positiveButton.setOnClickListener(v -> openGoPro(dialog,v));

        negativeButton.setOnClickListener(v -> dismissPopup(dialog,v));

        dialog.show();
    }

    private void fetchProfileDetails(String url, String token) {
        // Used for type 6, where the sender is hidden. The reply in onProfileDetailsResponse
        // either asks for credit or reveals the name and picture.
        String postUrl = url + "/" + token;

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, postUrl, null,
                this::onProfileDetailsResponse,
                this::onProfileDetailsError) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type","application/json; charset=utf-8");
                params.put("userid", CHPreferenceManager.getInstance().getToken());
                params.put("appversion", String.valueOf(30));
                params.put("platform", "3");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(ApiConstants.REQUEST_TIMEOUT_MS,
                -1, 1f));
        request.setTag(this);
        requestQueue.add(request);
    }

    public void sendFriendAction(String url, String token, String action) {
        // Both values go in the query string, not a body. With action "accept" the URL is
        // FRIEND_URL followed by ?user_action=accept&friend_id= and the id. The values are
        // appended as they are, without URL encoding.
        String postUrl = url + "?user_action="+action+"&friend_id="+token;

        // POST with a null body; the reply goes to onCancelResponse whether the action was accept
        // or reject.
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, postUrl, null,
                response -> onCancelResponse(response),
                error -> onCancelError(error)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type","application/json; charset=utf-8");
                params.put("userid", CHPreferenceManager.getInstance().getToken());
                params.put("appversion", String.valueOf(30));
                params.put("platform", "3");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(ApiConstants.REQUEST_TIMEOUT_MS,
                -1, 1f));
        request.setTag(this);
        requestQueue.add(request);
    }

    private void onCancelResponse(JSONObject response){
        try {
            progressBar.setVisibility(View.GONE);
            // Reading "message" is the only check on the reply. If the key is missing, getString
            // throws, the catch logs it and the screen stays open; otherwise onBackPressed closes
            // the screen.
            JSONObject responseObject = new JSONObject(String.valueOf(response));
            responseObject.getString("message");
            onBackPressed();
        } catch (JSONException e) {
            e.getMessage();
            e.printStackTrace();
        }
    }

    private void onCancelError(VolleyError error) {
        try{
            progressBar.setVisibility(View.GONE);
            // Only three Volley error types get a toast. equals matches only when the error has no
            // detail message, because Throwable.toString then returns just the class name; with a
            // message it reads the class name, a colon and the message, and no toast appears.
            // NoConnectionError is matched with contains, so its message does not matter. A null
            // error fails the first test and then throws at toString in the else-if, which the
            // catch swallows.
            if (error != null && (error.toString().equals("com.android.volley.TimeoutError")
                    || error.toString().equals("com.android.volley.ServerError"))) {
                ToastUtil.INSTANCE
                        .showToast(getResources().getString(R.string.server));
            } else if (error.toString().contains("com.android.volley.NoConnectionError")){
                ToastUtil.INSTANCE
                        .showToast(getResources().getString(R.string.internet));
            }
        }catch (Exception e){
            e.getMessage();
        }
    }

    public void showRequestDialog(String token, String action) {
        // Any action other than "accept", including null, shows the reject wording, and the action
        // string itself is passed on unchanged to the server. A touch outside does not close this
        // dialog, so the user picks Yes or No.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_popup);
        dialog.setCanceledOnTouchOutside(false);

        TextView messageTxt = dialog.findViewById(R.id.popup_txt);
        if(action!=null && action.equalsIgnoreCase("accept")){
            messageTxt.setText(getResources().getString(R.string.accept_req_alert));
        }else {
            messageTxt.setText(getResources().getString(R.string.reject_req_alert));
        }

        TextView positiveButton = dialog.findViewById(R.id.dialogButtonYes);
        positiveButton.setText(getResources().getString(R.string.yes));

        TextView negativeButton = dialog.findViewById(R.id.dialogButtonNo);
        negativeButton.setText(getResources().getString(R.string.no));
        // if button is clicked, close the custom dialog
        positiveButton.setOnClickListener(v -> onConfirmAction(token, action, dialog,v));

        negativeButton.setOnClickListener(v -> dismissDialog(dialog,v));

        dialog.show();
    }

    private void onConfirmAction(String token, String action, Dialog dialog, View v) {
        // Hides the progress bar before sending the request. The dialog is dismissed whether or
        // not the network check passed.
        if(!isNetworkAvailable()){
            ToastUtil.INSTANCE
                    .showToast(getResources().getString(R.string.internet));
        }else{
            progressBar.setVisibility(View.GONE);
            sendFriendAction(ApiConstants.FRIEND_URL, token, action);
        }
        dialog.dismiss();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        // Any exception from dismiss is printed and ignored, so the No button cannot crash the
        // screen.
        try{
            dialog.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void sendFriendRequest(String url, String token) {
        // Sent as a GET with friend_id in the query string; on success onFriendRequestResponse
        // closes the screen when the reply has a message.
        String postUrl = url + "?friend_id="+token;

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, postUrl, null,
                this::onFriendRequestResponse,
                this::onFriendRequestError) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type","application/json; charset=utf-8");
                params.put("userid", CHPreferenceManager.getInstance().getToken());
                params.put("appversion", String.valueOf(30));
                params.put("platform", "3");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(ApiConstants.REQUEST_TIMEOUT_MS,
                -1, 1f));
        request.setTag(this);
        requestQueue.add(request);
    }

    private void onFriendRequestResponse(JSONObject response){
        try {
            progressBar.setVisibility(View.GONE);
            // Same rule as onCancelResponse: a reply without "message" throws, is logged, and
            // leaves the screen open.
            JSONObject responseObject = new JSONObject(String.valueOf(response));
            responseObject.getString("message");
            onBackPressed();
        } catch (JSONException e) {
            e.getMessage();
            e.printStackTrace();
        }
    }

    public void showNoPartnerDialog(String message) {
        // Must run after partnerList is set, since the adapter is built from that list. Touches
        // outside this dialog do not close it, so the close icon or a call click ends it.
        noPartnerDialog = new Dialog(this);
        noPartnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noPartnerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        noPartnerDialog.setContentView(R.layout.no_video_partner_found_popup);
        noPartnerDialog.setCanceledOnTouchOutside(false);

        ImageView close = noPartnerDialog.findViewById(R.id.close_popup);

        TextView messageTxt = noPartnerDialog.findViewById(R.id.no_video_msg);
        messageTxt.setText(message);

        partnerRecycler = noPartnerDialog.findViewById(R.id.partner_recyclerView);
        partnerRecycler.setHasFixedSize(true);
        // Two-column grid; setHasFixedSize tells the RecyclerView that changes to its items do not
        // change its own size.
        partnerRecycler.setLayoutManager(new GridLayoutManager(MessageTypeActivity.this, 2));

        // provide partnerAdapter to the RecyclerView
        partnerAdapter = new PartnerAdapter(this,
                R.layout.no_video_partner_found_layout,
                partnerList);
        partnerRecycler.setAdapter(partnerAdapter);

        close.setOnClickListener(this::closeNoPartnerPopup);

        if(noPartnerDialog != null){
            noPartnerDialog.show();
        }
    }

    private void closeNoPartnerPopup(View view) {
        noPartnerDialog.dismiss();
    }

    /**
     * Parses a no-partner call reply into partnerBean off the main thread, then shows the partner
     * grid on the main thread. As an inner class it holds a reference to the activity, which the
     * lint suppression acknowledges.
     */
    @SuppressLint("StaticFieldLeak")
    private class PartnerParseTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... jsonString) {
            // Only the first argument is used. The raw JSON is returned unchanged to
            // onPostExecute, which ignores it and reads partnerBean instead.
            String result = jsonString[0];

            ObjectMapper mapper = new ObjectMapper();
            JsonFactory factory = new JsonFactory();
            try {
                // Untyped JSON arrays become Object[] rather than List, and unknown properties are
                // skipped so extra fields in the reply do not fail the mapping. Both settings are
                // made before readValue, which is when they take effect.
                mapper.configure(DeserializationConfig.Feature
                        .USE_JAVA_ARRAY_FOR_JSON_ARRAY, true);
                JsonParser parser = factory.createJsonParser(result);
                mapper.configure(DeserializationConfig.Feature
                        .FAIL_ON_UNKNOWN_PROPERTIES, false);
                // On any of the caught exceptions partnerBean is not reassigned. It then stays
                // null after a first failure, or keeps the bean from an earlier successful parse.
                partnerBean = mapper.readValue(parser, NoPartnerBean.class);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Nothing is shown when parsing gave no bean or the bean has no recommended list.
                // The list is copied into a new ArrayList before the dialog is built from it.
                if (partnerBean != null) {
                    if (partnerBean.getRecommended() != null) {
                        partnerList = new ArrayList<>(partnerBean.getRecommended());
                        showNoPartnerDialog(partnerBean.getMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Binds each recommended partner to a picture and a call button. Its data is the activity's
     * partners field, set by the constructor, so the adapter and the activity share one list.
     */
    private class PartnerAdapter extends RecyclerView.Adapter<PartnerAdapter.PartnerViewHolder> {
        int layoutRes;
        private final Context context;

        @NonNull
        @Override
        public PartnerAdapter.PartnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // inflate the item Layout
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.no_video_partner_found_layout, parent, false);
            return new PartnerAdapter.PartnerViewHolder(v);

        }

        // It is used to set our data to the view .
        @Override
        public void onBindViewHolder(PartnerAdapter.PartnerViewHolder holder, int position) {
            // Each click lambda below captures this bind-time position and looks the partner up
            // again by that index when tapped.
            selectedPartner = partners.get(position);

            try {
                if(selectedPartner.getImageUrl()!=null){
                    // The image URL arrives URL-encoded, so it is decoded before loading; for
                    // example %2F becomes /. A decode failure is logged and leaves the view's
                    // previous image, which can be a recycled row's picture.
                    String decodedUrl = URLDecoder.decode(selectedPartner.getImageUrl(), "UTF-8");
                    ViewExtensionsKt.loadImageWithFallback(holder.imageView, decodedUrl);
                }else {
                    holder.imageView.setImageResource(R.drawable.guy_avatars);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.imageView.setTag(Integer.valueOf(position));
            holder.imageView.setOnClickListener(view -> onPartnerClick(position, view));
            holder.callLayout.setTag(Integer.valueOf(position));
            holder.callLayout.setOnClickListener(view -> onCallClick(position, view));
        }

        /**
         * Opens MyProfileActivity for the partner, with the user id under the "id" extra; offline,
         * a long toast is shown instead.
         */
        private void onPartnerClick(int position, View view) {
            selectedPartner = partners.get(position);
            if(!isNetworkAvailable()){
                Toast internet = Toast.makeText(getApplicationContext(),
                        getString(R.string.internet), Toast.LENGTH_LONG);
                internet.show();
            }else{
                Intent detailsActivity = new Intent(MessageTypeActivity.this,
                        MyProfileActivity.class);
                detailsActivity.putExtra("id", selectedPartner.getUserId());
                startActivity(detailsActivity);
            }
        }

        /**
         * Closes the grid before asking for a call, then requests one through reInitiateCall with
         * the partner's id. No coin check is made on this path, unlike onPositiveClick.
         */
        private void onCallClick(int position, View view) {
            selectedPartner = partners.get(position);
            if(!isNetworkAvailable()){
                ToastUtil.INSTANCE
                        .showToast(getResources().getString(R.string.internet));
            }else{
                if(noPartnerDialog != null){
                    noPartnerDialog.dismiss();
                }
                reInitiateCall(ApiConstants.CALL_URL, selectedPartner.getUserId(),
                        selectedPartner.getImageUrl());
            }
        }

        // Return the size of your our list.
        @Override
        public int getItemCount() {
            // One grid cell per entry in the shared partners list.
            return partners.size();
        }

        PartnerAdapter(Activity context, int resource, ArrayList<NoPartnerInfo> partnerInfo) {
            // Points the outer partners field at the given list; layoutRes and context are stored
            // alongside it.
            partners = partnerInfo;
            layoutRes = resource;
            this.context = context;
        }

        /**
         * Looks up the picture and the call button once per inflated row, so binding does not
         * search the view tree again.
         */
        private class PartnerViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public LinearLayout callLayout;

            PartnerViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.chat_partner_img);
                callLayout = itemView.findViewById(R.id.video_chat_lyt);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_type);

        try {
            // Creation failures, including Errors, are swallowed; the queue then stays null, and
            // onDestroy skips stopping it.
            requestQueue = Volley.newRequestQueue(this);
        } catch (Exception | Error e) {
            e.getMessage();
        }

        try {
            // Each extra is read with getString, so a value stored under a different type comes
            // back null.
            extras = getIntent().getExtras();
            if (extras != null) {
                name = extras.getString("fav_name");
                infoText = extras.getString("fav_info_txt");
                msgText = extras.getString("fav_msg_txt");
                imageUrl = extras.getString("fav_img_url");
                userId = extras.getString("fav_user_id");
                action = extras.getString("fav_action");
                favouriteId = extras.getString("fav_favourite_id");
                incomingId = extras.getString("fav_incoming_id");
                msgType = extras.getString("fav_msg_type");
                agoraToken = extras.getString("fav_agora_token");
                agoraChannelId = extras.getString("fav_agora_channel_id");
                videoCallId = extras.getString("video_call_id");
                duration = extras.getString("duration");
                coins = extras.getString("coins");
                balance = extras.getString("balance");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        parentLayout = findViewById(R.id.parent);
        msgImage = findViewById(R.id.msg_img);
        msgName = findViewById(R.id.msg_name);
        genderText = findViewById(R.id.msg_gender);
        locationText = findViewById(R.id.msg_location);
        requestText = findViewById(R.id.request_txt);
        msgTextView = findViewById(R.id.msg_txt);
        actionLayout = findViewById(R.id.action_btn_lyt);
        positiveLayout = findViewById(R.id.positive_lyt);
        positiveButton = findViewById(R.id.positive_action);
        negativeLayout = findViewById(R.id.negative_lyt);
        negativeButton = findViewById(R.id.negative_action);
        miscLayout = findViewById(R.id.misc_lyt);
        miscButton = findViewById(R.id.misc_action);

        progressBar = findViewById(R.id.progress);

        setupListeners();

        try{
            // Type 6 hides the sender: the name is drawn blurred, and the picture is a blurred
            // copy of the bundled caller background rather than the sender's image. A null msgType
            // throws here, and the catch skips the whole name and picture setup.
            if(this.msgType.equalsIgnoreCase("6")){
                if(name!=null && !name.equalsIgnoreCase("")){
                    msgName.setText(name);
                    AppUtils.applyTextBlur(msgName, BlurMaskFilter.Blur.NORMAL);
                }
                Bitmap blurr = AppUtils.blurBitmap(this,
                        BitmapFactory.decodeResource(getResources(),
                                R.drawable.caller_bg_image));
                msgImage.setImageBitmap(blurr);
            }else{
                if(name!=null && !name.equalsIgnoreCase("")){
                    msgName.setText(name);
                    // A paint mask filter needs a software layer to render. Clearing the filter
                    // makes sure the name is drawn sharp.
                    msgName.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    msgName.getPaint().setMaskFilter(null);
                }
                try {
                    if(imageUrl!=null && !imageUrl.equalsIgnoreCase("")){
                        // Same decoding as in the partner grid; an empty or missing URL falls back
                        // to the bundled caller background.
                        String requiredUrlEncode = URLDecoder.decode(imageUrl, "UTF-8");
                        ViewExtensionsKt.loadImageWithFallback(msgImage, requiredUrlEncode);
                    }else {
                        msgImage.setImageResource(R.drawable.caller_bg_image);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // The info text is shown only when non-empty; otherwise its row is removed from the
            // layout with GONE.
            if(infoText!=null && !infoText.equalsIgnoreCase("")){
                requestText.setVisibility(View.VISIBLE);
                requestText.setText(infoText);
            }else{
                requestText.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // A message body hides the action buttons, so the screen shows either text or buttons.
            // For type 8 the body is replaced by a call summary: with duration "3:00", coins "40"
            // and balance "160" it reads Call duration: 3:00, Coins used: 40, Coins balance: 160.
            if(msgText!= null && !msgText.equalsIgnoreCase("")){
                actionLayout.setVisibility(View.GONE);
                msgTextView.setVisibility(View.VISIBLE);
                if(this.msgType.equals("8")){
                    msgText = String.format("Call duration: %s, Coins used: %s, Coins balance: %s",
                            duration, coins, balance);
                }
                msgTextView.setText(msgText);
            }else{
                msgTextView.setVisibility(View.GONE);
                // Without a message body the type picks the buttons. Type 2 gets btn_accept and
                // btn_dismiss; 1 and 4 get a single btn_video_call; 5 and 7 get btn_video_call and
                // btn_dismiss; 6 gets btn_find_who and btn_dismiss; 3 gets btn_send_request and
                // btn_dismiss. The misc button is hidden for each listed type, and any other type
                // keeps the layout's default visibility.
                if(this.msgType != null){
                    if(this.msgType.equals("2")){
                        positiveLayout.setVisibility(View.VISIBLE);
                        positiveButton.setText(R.string.btn_accept);
                        negativeLayout.setVisibility(View.VISIBLE);
                        negativeButton.setText(R.string.btn_dismiss);
                        miscLayout.setVisibility(View.GONE);
                    }else if(this.msgType.equals("1")){
                        positiveLayout.setVisibility(View.VISIBLE);
                        negativeLayout.setVisibility(View.GONE);
                        miscLayout.setVisibility(View.GONE);
                        positiveButton.setText(R.string.btn_video_call);
                    }else if(this.msgType.equals("4")){
                        positiveLayout.setVisibility(View.VISIBLE);
                        negativeLayout.setVisibility(View.GONE);
                        miscLayout.setVisibility(View.GONE);
                        positiveButton.setText(R.string.btn_video_call);
                    }else if(this.msgType.equals("7")){
                        positiveLayout.setVisibility(View.VISIBLE);
                        positiveButton.setText(R.string.btn_video_call);
                        negativeLayout.setVisibility(View.VISIBLE);
                        negativeButton.setText(R.string.btn_dismiss);
                        miscLayout.setVisibility(View.GONE);
                    }
                    else if(this.msgType.equals("6")){
                        positiveLayout.setVisibility(View.VISIBLE);
                        positiveButton.setText(R.string.btn_find_who);
                        negativeLayout.setVisibility(View.VISIBLE);
                        negativeButton.setText(R.string.btn_dismiss);
                        miscLayout.setVisibility(View.GONE);
                    }else if(this.msgType.equals("5")){
                        positiveLayout.setVisibility(View.VISIBLE);
                        positiveButton.setText(R.string.btn_video_call);
                        negativeLayout.setVisibility(View.VISIBLE);
                        negativeButton.setText(R.string.btn_dismiss);
                        miscLayout.setVisibility(View.GONE);
                    }else if(this.msgType.equals("3")){
                        positiveLayout.setVisibility(View.VISIBLE);
                        positiveButton.setText(R.string.btn_send_request);
                        negativeLayout.setVisibility(View.VISIBLE);
                        negativeButton.setText(R.string.btn_dismiss);
                        miscLayout.setVisibility(View.GONE);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Click handlers are attached after the views are filled, and each one reads msgType at
        // click time.
        msgImage.setOnClickListener(this::onImageClick);
        positiveLayout.setOnClickListener(this::onPositiveClick);

        negativeLayout.setOnClickListener(this::onNegativeClick);
        miscLayout.setOnClickListener(this::onMiscClick);
    }

    /**
     * Same error-to-toast mapping as onCancelError, after hiding the progress bar.
     */
    private void onFriendRequestError(VolleyError error) {
        try{
            progressBar.setVisibility(View.GONE);
            if (error != null && (error.toString().equals("com.android.volley.TimeoutError")
                    || error.toString().equals("com.android.volley.ServerError"))) {
                ToastUtil.INSTANCE
                        .showToast(getResources().getString(R.string.server));
            } else if (error.toString().contains("com.android.volley.NoConnectionError")){
                ToastUtil.INSTANCE
                        .showToast(getResources().getString(R.string.internet));
            }
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Same error-to-toast mapping as onCancelError, after hiding the progress bar.
     */
    private void onCallStatusError(VolleyError error) {
        try{
            progressBar.setVisibility(View.GONE);
            if (error != null && (error.toString().equals("com.android.volley.TimeoutError")
                    || error.toString().equals("com.android.volley.ServerError"))) {
                ToastUtil.INSTANCE
                        .showToast(getResources().getString(R.string.server));
            } else if (error.toString().contains("com.android.volley.NoConnectionError")){
                ToastUtil.INSTANCE
                        .showToast(getResources().getString(R.string.internet));
            }
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Same error-to-toast mapping as onCancelError, after hiding the progress bar.
     */
    private void onProfileError(VolleyError error) {
        try{
            progressBar.setVisibility(View.GONE);
            if (error != null && (error.toString().equals("com.android.volley.TimeoutError")
                    || error.toString().equals("com.android.volley.ServerError"))) {
                ToastUtil.INSTANCE
                        .showToast(getResources().getString(R.string.server));
            } else if (error.toString().contains("com.android.volley.NoConnectionError")){
                ToastUtil.INSTANCE
                        .showToast(getResources().getString(R.string.internet));
            }
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Same error-to-toast mapping as onCancelError; this handler does not change the progress bar.
     */
    private void onProfileDetailsError(VolleyError error) {
        try{
            if (error != null && (error.toString().equals("com.android.volley.TimeoutError")
                    || error.toString().equals("com.android.volley.ServerError"))) {
                ToastUtil.INSTANCE
                        .showToast(getResources().getString(R.string.server));
            } else if (error.toString().contains("com.android.volley.NoConnectionError")){
                ToastUtil.INSTANCE
                        .showToast(getResources().getString(R.string.internet));
            }
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Same error-to-toast mapping as onCancelError, applied to a failed first call request.
     */
    private void onCallError(VolleyError error) {
        try{
            if (error != null && (error.toString().equals("com.android.volley.TimeoutError")
                    || error.toString().equals("com.android.volley.ServerError"))) {
                ToastUtil.INSTANCE
                        .showToast(getResources().getString(R.string.server));
            } else if (error.toString().contains("com.android.volley.NoConnectionError")){
                ToastUtil.INSTANCE
                        .showToast(getResources().getString(R.string.internet));
            }
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Same error-to-toast mapping as onCancelError, applied to a failed call request made from the
     * partner grid.
     */
    private void onReInitiateError(VolleyError error) {
        try{
            if (error != null && (error.toString().equals("com.android.volley.TimeoutError")
                    || error.toString().equals("com.android.volley.ServerError"))) {
                ToastUtil.INSTANCE
                        .showToast(getResources().getString(R.string.server));
            } else if (error.toString().contains("com.android.volley.NoConnectionError")){
                ToastUtil.INSTANCE
                        .showToast(getResources().getString(R.string.internet));
            }
        }catch (Exception e){
            e.getMessage();
        }
    }

    private void onProfileResponse(JSONObject response) {
        try {
            progressBar.setVisibility(View.GONE);

            JSONObject responseObject = new JSONObject(String.valueOf(response));

            // Android's org.json getString turns a numeric status into its text, so 1 and "1" both
            // match. For any other status, the keys uid, userId, imageUrl, name and cometUid must
            // all be present; a missing one throws JSONException, which is logged.
            String message = responseObject.getString("message");
            String status = responseObject.getString("status");
            if (status != null && status.equalsIgnoreCase("1")) {
                showAlertPopup(String.valueOf(message));
            } else {

                Object chatUId = responseObject.getString("uid");
                Object chatId = responseObject.getString("userId");
                Object chatImage = responseObject.getString("imageUrl");
                Object chatName = responseObject.getString("name");
                Object cometUid = responseObject.getString("cometUid");
            }
        } catch (JSONException e) {
            e.getMessage();
            e.printStackTrace();
        }
    }

    private void onProfileDetailsResponse(JSONObject response) {
        progressBar.setVisibility(View.GONE);
        try {
            JSONObject responseObj = new JSONObject(String.valueOf(response));
            // status and type must both convert to ints; getInt throws on a missing or non-numeric
            // key, and the whole reply is dropped.
            String sts = String.valueOf(responseObj.getInt("status"));
            // The server's type replaces msgType before the status check, so even a credit prompt
            // changes how later clicks are routed. For example, a type-6 screen whose reply
            // carries type 1 then starts a call from the positive button.
            msgType = String.valueOf(responseObj.getInt("type"));

            // Status 1 keeps the profile hidden and asks the user to pay, using a fixed string
            // rather than a server message.
            if (sts != null && sts.equalsIgnoreCase("1")) {
                //no profile data
                showAlertPopup(getString(R.string.credit_to_view_profile));
            } else {
                //profile found
                Object umsg = responseObj.getString("name");
                Object img = responseObj.getString("imageUrl");

                // Revealing the name clears the blur applied in onCreate, and the buttons switch
                // to a single video call button.
                msgName.setText(String.valueOf(umsg));
                msgName.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                msgName.getPaint().setMaskFilter(null);

                try{
                    if(img!=null){
                        String requiredUrlEncode = URLDecoder.decode((String) img, "UTF-8");
                        ViewExtensionsKt.loadImageWithFallback(msgImage, requiredUrlEncode);
                    }else {
                        msgImage.setImageResource(R.drawable.caller_bg_image);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                positiveLayout.setVisibility(View.VISIBLE);
                negativeLayout.setVisibility(View.GONE);
                miscLayout.setVisibility(View.GONE);
                positiveButton.setText(R.string.btn_video_call);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The status is read with getInt, so a missing or non-numeric status throws and nothing at all
     * is shown. 1 shows the subscribe popup with the server message. 2 parses the recommended
     * partners off the main thread and shows them. Any other value hands the call details to
     * startOutgoingCall, and each of those keys must be present or the whole branch is skipped.
     */
    private void onCallResponse(String token, JSONObject response) {
        // Kept in a field; the parsing below works on a fresh copy built from the reply's text.
        this.response = response;
        try {
            JSONObject responseObject = new JSONObject(String.valueOf(response));
            // getInt also accepts a numeric string, so "2" and 2 reach the same branch; a status
            // of 0 takes the else branch and starts the call.
            String status = String.valueOf(responseObject.getInt("status"));

            if (status != null && status.equalsIgnoreCase("1")) {
                showAlertPopup(String.valueOf(responseObject.getString("message")));
            }else if (status != null && status.equalsIgnoreCase("2")) {
                // The message is read only as a presence check: without it getString throws, and
                // no partner list is parsed.
                responseObject.getString("message");
                // parse the recommended partners and show them
                try {
                    // THREAD_POOL_EXECUTOR lets this parse run in parallel with other AsyncTasks
                    // instead of waiting on the default serial executor. The reply is turned back
                    // into text because the task parses with Jackson from a string.
                    new PartnerParseTask().executeOnExecutor
                            (AsyncTask.THREAD_POOL_EXECUTOR,
                                    String.valueOf(response));
                }catch (Exception ex){
                    ex.getMessage();
                    ex.printStackTrace();
                }
            }else {
                // The token is the user id this request was sent for; all the other arguments come
                // from the reply, and each of those keys must exist.
                AppUtils.startOutgoingCall(String.valueOf(responseObject.getString("receiverUid")),
                        String.valueOf(responseObject.getString("video_call_id")), String.valueOf(token),
                        String.valueOf(responseObject.getString("name")),
                        String.valueOf(responseObject.getString("img")),
                        String.valueOf(responseObject.getString("channelId")),
                        responseObject.getString("myToken"),
                        responseObject.getString("otherUserToken"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onReInitiateResponse(String token, JSONObject response) {
        try {
            // Statuses 1 and 2 both end in the same popup with the server message. Every other
            // status starts the call exactly as onCallResponse does.
            JSONObject responseObject = new JSONObject(String.valueOf(response));
            String status = String.valueOf(responseObject.getInt("status"));

            if (status != null && status.equalsIgnoreCase("1")) {
                showAlertPopup(String.valueOf(responseObject.getString("message")));
            }else if (status != null && status.equalsIgnoreCase("2")) {
                showAlertPopup(String.valueOf(responseObject.getString("message")));
            }else {
                AppUtils.startOutgoingCall(String.valueOf(responseObject.getString("receiverUid")),
                        String.valueOf(responseObject.getString("video_call_id")), String.valueOf(token),
                        String.valueOf(responseObject.getString("name")),
                        String.valueOf(responseObject.getString("img")),
                        String.valueOf(responseObject.getString("channelId")),
                        responseObject.getString("myToken"),
                        responseObject.getString("otherUserToken"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setupListeners(){
        msgImage.setOnClickListener(this::onPartnerImageClick);
    }

    private void onPartnerImageClick(View view) {
        AppUtils.openMyProfile(this, name,
                "",
                "","", imageUrl,
                userId);
    }

    private void onCallStatusResponse(JSONObject response) {
        try {
            progressBar.setVisibility(View.GONE);

            JSONObject responseObject = new JSONObject(String.valueOf(response));

            // status and message are stored in fields before the status check. Unlike
            // onProfileResponse, userId is read with getInt, so it must be a number or a numeric
            // string.
            statusMessage = responseObject.getString("message");
            status = responseObject.getString("status");

            if (status != null && status.equalsIgnoreCase("1")) {
                showAlertPopup(statusMessage);
            } else {

                Object chatUId = responseObject.getString("uid");
                String chatId = String.valueOf(responseObject.getInt("userId"));
                Object chatImage = responseObject.getString("imageUrl");
                Object chatName = responseObject.getString("name");
                Object cometUid = responseObject.getString("cometUid");
            }
        } catch (JSONException e) {
            e.getMessage();
            e.printStackTrace();
        }
    }

    private void openGoPro(Dialog dialog, View v) {
        // Finishing after starting GoProActivity removes this screen from the back stack, so
        // leaving the subscription screen does not return here.
        dialog.dismiss();
        startActivity(new Intent(this, GoProActivity.class));
        finish();
    }

    private static void dismissPopup(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void onMiscClick(View v) {
        if(!isNetworkAvailable()){
            ToastUtil.INSTANCE
                    .showToast(getResources().getString(R.string.internet));
        }else
        {
            // Shows the progress bar, then type 1 asks for the call status of userId and type 4
            // fetches the incoming sender's profile by incomingId.
            progressBar.setVisibility(View.VISIBLE);
            if(msgType.equals("1")){
                fetchCallStatus(ApiConstants.CALL_STATUS_URL, userId);
            }else if(msgType.equals("4")){
                fetchProfile(ApiConstants.USER_PROFILE_URL, incomingId);
            }
        }
    }

    private void onNegativeClick(View v) {
        if(!isNetworkAvailable()){
            ToastUtil.INSTANCE
                    .showToast(getResources().getString(R.string.internet));
        }else{
            // Type 2 asks for confirmation before rejecting; every other type simply closes the
            // screen.
            progressBar.setVisibility(View.VISIBLE);
            if(msgType.equals("2")){
                showRequestDialog(userId, "reject");
            }else{
                onBackPressed();
            }
        }
    }

    private void onPositiveClick(View v) {
        if(!isNetworkAvailable()){
            ToastUtil.INSTANCE
                    .showToast(getResources().getString(R.string.internet));
        }else{
            // Routing by type: 2 confirms an accept, 6 asks the server to reveal the sender, 5, 4
            // and 1 start a call when enough coins are stored, 3 sends a friend request, and 7
            // checks the call status.
            progressBar.setVisibility(View.VISIBLE);
            if(msgType.equals("2")){
                showRequestDialog(userId, "accept");
            }else if(msgType.equals("6")){
                fetchProfileDetails(ApiConstants.PROFILE_DETAILS_URL, userId);
            }else if(msgType.equals("5") || msgType.equals("4") || msgType.equals("1")){
                String coinsBalance = CHPreferenceManager
                        .getInstance().getString("coin");
                // The stored coin count gates calls, and an empty string counts as 0. Any value
                // under 40 shows the low-coin dialog instead of calling: "25" gives 25 and the
                // dialog, while "40" passes and initiateCall runs. A non-numeric value makes
                // parseInt throw NumberFormatException.
                Integer integer = Integer.parseInt
                        (coinsBalance.isEmpty() ? "0" : coinsBalance);
                Object vipStatus = CHPreferenceManager
                        .getInstance().getString("vip");
                if (integer < 40) {
                    AppUtils.showLowCoinDialog(this, integer, "video");
                }else {
                    initiateCall(ApiConstants.CALL_URL, userId, imageUrl);
                }
            }else if(msgType.equals("3")){
                sendFriendRequest(ApiConstants.FRIEND_URL,  userId);
            }else if(msgType.equals("7")){
                fetchCallStatus(ApiConstants.CALL_STATUS_URL, userId);
            }
        }
    }

    private void onImageClick(View v) {
        if(!isNetworkAvailable()){
            ToastUtil.INSTANCE
                    .showToast(getResources().getString(R.string.internet));
        }else {
            // Type 6 ignores the tap, so the hidden sender's profile cannot be opened from the
            // picture. Other types open it by userId, with the other fields null.
            if(!msgType.equals("6")){
                AppUtils.openMyProfile(this, name,
                        null,
                        null,null,null,
                        userId);
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        try{
            // Hides any progress bar still visible when the user comes back from another screen,
            // such as a profile or the subscription screen.
            progressBar.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Stopping the queue halts its cache and network dispatchers, so no further queued
            // requests are sent once the activity is gone.
            requestQueue.stop();
        }
    }
}
