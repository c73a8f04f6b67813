/*
 * Launch activity that decides which screen to open and then closes itself. On creation it wipes
 * the stored preferences when their stored version is not 1. If a Google ad id exists, it reads an
 * optional deep-link token and routes the user; otherwise it recreates itself. A user who is not
 * logged in goes to Login. A logged-in user without a token goes to the home tabs. With a token, a
 * user-by-token GET is sent and the returned userType picks the profile, account or home screen. A
 * pager listener redraws the page dots and toggles the navigation controls.
 */
package com.quaribex.video.livechat.activities;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import app.api.ApiConstants;
import app.utility.AppUtils;
import app.utility.UserUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quaribex.video.livechat.R;
import com.quaribex.video.livechat.provider.CHPreferenceManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {

    /**
     * On each page selection the dots are rebuilt and the controls are switched. With three
     * layouts, position 2 shows only the start button, while positions 0 and 1 show the arrow and
     * next; skip is hidden in both branches.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            updateDots(position);

            // toggling the navigation controls
            if (position == pageLayouts.length - 1) {
                // last page: show only the start button
                startButton.setVisibility(View.VISIBLE);
                nextArrow.setVisibility(View.GONE);
                skipButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
            } else {
                // still pages are left
                startButton.setVisibility(View.GONE);
                nextArrow.setVisibility(View.VISIBLE);
                skipButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };
    private LinearLayout dotsLayout;
    private TextView[] dots;
    private int[] pageLayouts;
    private TextView startButton, skipButton, nextButton;
    private ImageView nextArrow;
    /**
     * Filled by routeUser from preferences; accountId is forwarded to MainActivityTabs as
     * "account_id".
     */
    private boolean loggedIn;
    private String accountId;
    /**
     * Stays null unless the launching URI carries a "token" query parameter.
     */
    private String token = null;

    /**
     * Marks the first launch as done. When AppUtils builds a notification intent, a back stack is
     * started so that its target opens on top of MainActivityTabs and back returns to the tabs.
     */
    private void openHome() {

        CHPreferenceManager.getInstance().setFirstTimeLaunch(false);

        Intent notificationIntent = AppUtils.createNotificationIntent(getIntent().getExtras(), WelcomeActivity.this);

        final Intent intent = new Intent(this, MainActivityTabs.class);
        intent.putExtra("account_id", accountId);
        if (notificationIntent == null)
            startActivity(intent);
        else {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(WelcomeActivity.this);
            stackBuilder.addParentStack(WelcomeActivity.class);

            stackBuilder.addNextIntent(intent);

            stackBuilder.addNextIntent(notificationIntent);
            stackBuilder.startActivities();
        }
    }

    /**
     * Any exception from reading the URI or from routing is printed here, so it does not propagate
     * into onCreate.
     */
    private void handleDeepLink(){
        try {

            Uri data = this.getIntent().getData();
            if (data != null) {
                token = data.getQueryParameter("token");
            }
            routeUser(token);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds one bullet view per page on every call. All bullets take the inactive color at the
     * current page's index, then the current bullet takes the active color at that index, so both
     * color arrays need at least as many entries as there are pages. For example, on page 1 of 3,
     * every bullet gets inActiveColors[1] and dots[1] then gets activeColors[1].
     */
    private void updateDots(int currentPage) {
        dots = new TextView[pageLayouts.length];
        int[] activeColors = getResources().getIntArray(R.array.array_dot_active);
        int[] inActiveColors = getResources().getIntArray(R.array.array_dot_inactive);
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(inActiveColors[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        // With no pages there is no bullet to highlight.
        if (dots.length > 0)
            dots[currentPage].setTextColor(activeColors[currentPage]);
    }


    private void requestUser(String token){
        // The deep-link token is concatenated as-is into the query string.
        String url = ApiConstants.USER_BY_TOKEN_URL+"?token="+token;
        // The queue serves this one request: it is stopped once the answer is in (the activity
        // itself finishes before that).
        RequestQueue queue = Volley.newRequestQueue(this);
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET,url, null, response -> {
            queue.stop();
            onUserResponse(response);
        }, error -> {
            queue.stop();
            onUserError(error);
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type","application/json; charset=utf-8");
                // The userid header carries the stored preference token, not the deep-link token
                // sent in the URL.
                headers.put("userid", CHPreferenceManager.getInstance().getToken());
                headers.put("appversion", String.valueOf(30));
                headers.put("platform", "3");
                return headers;
            }
        };
        // A negative retry count leaves no attempt remaining after the first, so the request is
        // sent once.
        request.setRetryPolicy(new DefaultRetryPolicy(ApiConstants.REQUEST_TIMEOUT, -1, 1.0f));
        // The tag lets requests belonging to this activity be cancelled as a group through the
        // queue.
        request.setTag(this);
        queue.add(request);
    }

    /**
     * Finishing here keeps back navigation from returning to this activity.
     */
    private void openLogin() {
        CHPreferenceManager.getInstance().setFirstTimeLaunch(false);
        startActivity(new Intent(this, Login.class));
        finish();
    }

    private void openMyAccount() {
        startActivity(new Intent(this, MyAccountActivity.class));
    }

    /**
     * "userId" is read with getInt, so a missing or non-numeric field throws JSONException, which
     * is printed, and no screen opens. userType is compared case-insensitively: "host" opens
     * MyProfileActivity with the id, "user" opens the account screen, and anything else opens
     * home. String.valueOf never returns null, so a host always reaches the profile branch.
     */
    private void onUserResponse(JSONObject response){
        try {
            JSONObject user = new JSONObject(String.valueOf(response));

            String userId = String.valueOf(user.getInt("userId"));
            String userType = user.getString("userType");
            if(userType!= null && userType.equalsIgnoreCase("host")){
                if(userId!=null){
                    Intent intent = new Intent(this, MyProfileActivity.class);
                    intent.putExtra("id", userId);
                    startActivity(intent);
                }
                else{
                    openHome();
                }
            }else if(userType!= null && userType.equalsIgnoreCase("user")){
                openMyAccount();
            }else{
                openHome();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Errors are told apart by their toString text. An exact timeout or server error shows the
     * server message, and a no-connection error shows the internet message; any other error shows
     * nothing.
     */
    private void onUserError(VolleyError error){
        try{
            if(error!=null && (error.toString().equals("com.android.volley.TimeoutError") || error.toString().equals("com.android.volley.ServerError"))){
                Toast.makeText(WelcomeActivity.this, getString(R.string.server), Toast.LENGTH_LONG).show();
            }
            else if(error.toString().contains("com.android.volley.NoConnectionError")){
                Toast.makeText(WelcomeActivity.this, getString(R.string.internet), Toast.LENGTH_LONG).show();
            }
        }catch(Exception e){
            error.printStackTrace();
        }
    }



    /**
     * The logged-in flag is stored under the key "true". If a read throws, the fields keep their
     * earlier values; loggedIn starts false, so that case leads to login. For example, logged in
     * with token "abc" calls requestUser, while a null or empty token opens home.
     */
    private void routeUser(String token) {

        try{
            loggedIn = CHPreferenceManager.getInstance().getBoolean("true");
            accountId = CHPreferenceManager.getInstance().getString("uid");
        }catch (Exception e){
            e.printStackTrace();
        }

        if (loggedIn) {
            // user is logged in

                    if(token!=null && !token.equals("")){
                        requestUser(token);
                    }
                    else{
                        openHome();
                    }

        } else {
            // user not logged in and need to show the login screen
            openLogin();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // A stored version other than 1 wipes every preference once, then stores 1 so later
        // launches skip the wipe. The wipe runs before routing, so it also clears the login flag.
        if(CHPreferenceManager.getInstance().getInt("PREF_VERSION")!= 1){
            CHPreferenceManager.getInstance().clearPreferences();
            CHPreferenceManager.getInstance().putInt("PREF_VERSION", 1);
        }

        // finish runs right after routing, even when requestUser's reply comes later; its
        // callbacks then start screens from the finished activity. Without an ad id, recreate
        // restarts the activity to check again.
        if(UserUtils.INSTANCE.isGoogleAdIdExists()){

            handleDeepLink();
            finish();
        }
        else{
            recreate();
        }
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent calls see the new deep link, though routing
        // here runs only from onCreate.
        this.setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
