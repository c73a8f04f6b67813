/*
 * Sends a PATCH request for one notification id per incoming intent and relays the server's reply
 * to other components as a broadcast. onHandleIntent reads the base URL and id from the intent
 * extras, creates a fresh Volley queue, and then calls requestMessages, which reads that queue
 * from the field, so the queue must be created first. A successful reply is parsed and
 * rebroadcast; timeout, server and connection errors are shown as toasts instead.
 */
package com.quaribex.video.livechat.service;

import android.app.IntentService;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quaribex.video.livechat.R;
import com.quaribex.video.livechat.provider.CHPreferenceManager;

import app.api.ApiConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsServices extends IntentService {
    private RequestQueue requestQueue;
    private String url;
    private String notificationId;

    public NotificationsServices() {
        // The name given to the superclass names the service's worker thread.
        super("DownloadService");
    }

    /**
     * Sends a PATCH request for the given notification and broadcasts the result.
     */
    private void requestMessages(String url, String notificationId) {
        String requestUrl = url + "/" + notificationId;
        // Each intent has a queue of its own, stopped with its threads once its one request is answered.
        RequestQueue queue = requestQueue;
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.PATCH, requestUrl, null,
                response -> { queue.stop(); handleResponse(response); }, error -> { queue.stop(); handleError(error); }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Content-Type", "application/json; charset=utf-8");
                // The userid header carries the token held by the preference manager singleton,
                // read each time headers are built.
                map.put("userid", CHPreferenceManager.getInstance().getToken());
                map.put("appversion", String.valueOf(30));
                map.put("platform", "3");
                return map;
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(ApiConstants.TIMEOUT_MS, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setTag(this);
        queue.add(request);
    }

    private void handleResponse(JSONObject response) {
        try {
            // The reply must hold a string "messages" and an integer "status"; if either is
            // missing, a JSONException is printed and nothing is broadcast.
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            broadcastMessages(jsonObject.getString("messages"), String.valueOf(jsonObject.getInt("status")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleError(VolleyError volleyError) {
        try {
            // Throwable.toString returns the bare class name only when the message is null, so
            // these equals checks match only message-less errors, while the contains check below
            // also matches when a message follows.
            if (volleyError != null && (volleyError.toString().equals("com.android.volley.TimeoutError") || volleyError.toString().equals("com.android.volley.ServerError"))) {
                Toast.makeText(this, getString(R.string.server), Toast.LENGTH_LONG).show();
            } else if (volleyError.toString().contains("com.android.volley.NoConnectionError")) {
                Toast.makeText(this, getString(R.string.internet), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {

        }
    }

    private void broadcastMessages(String message, String status) {
        // Receivers registered for this action get the message and status, both as strings.
        Intent localIntent = new Intent("app.QuariBex.Services");
        localIntent.putExtra("output_msg", message);
        localIntent.putExtra("output_status", status);
        sendBroadcast(localIntent);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        url = intent.getStringExtra("url");
        notificationId = intent.getStringExtra("notificationid");
        try {
            requestQueue = Volley.newRequestQueue(this);
        } catch (Exception | Error ignore) {

        }
        requestMessages(url, notificationId);

    }

}
