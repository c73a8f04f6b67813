/*
 * Runs the interest setup screen. It fetches predefined interests from the server and shows each
 * one as a tappable chip, lets the user type extra interests that become removable chips, and on
 * the finish button sends both sets in one PATCH request before opening MainActivityTabs. The chip
 * click listeners created in loadInterests fill selectedInterestIds, while addCustomChip and the
 * close icons fill and empty customInterests. submitInterests reads both lists to build its query
 * string. onCreate must run first, because it creates the request queue, binds the views and
 * copies the user fields from the launching intent, which a successful submit passes on.
 */
package com.quaribex.video.livechat.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import app.api.ApiConstants;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quaribex.video.livechat.R;
import com.quaribex.video.livechat.provider.CHPreferenceManager;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterestsSetUp extends BaseActivity {
    private AppCompatEditText customChipInput;
    private ChipGroup interestChipGroup,customChipGroup;
    private ArrayList<String> chipLabels;
    private ProgressBar progressBar;
    private RequestQueue requestQueue;
    private LinearLayout finishSetup;
    /**
     * Labels of the custom chips now shown, trimmed and in the order added. Duplicates are kept as
     * one entry per chip, so typing the same interest twice counts twice toward the minimum.
     */
    private ArrayList<String> customInterests = new ArrayList<String>();
    /**
     * Server ids of the predefined chips now toggled on, in tap order. Only the chip click
     * listeners change it, so it stays in step with which chips show the selected colours.
     */
    private ArrayList<Integer> selectedInterestIds = new ArrayList<Integer>();
            private int counter=0;
        /**
         * Combined count the finish button requires. For example, 2 picked chips and 1 custom
         * label make 3, which is below it and only shows the validation toast.
         */
        private int minimumSelections=4;
        /**
         * User fields copied from the launching intent's extras; each stays null if there are no
         * extras or the key is absent. All but avatar are put into the MainActivityTabs intent
         * after a successful submit.
         */
        private String avatar,accountId,userType,redirect,userToken,email,firstName,lastName,gender;


    /**
     * Builds a removable chip for a typed label and records the label in customInterests, so the
     * view and the list change together on add and on close.
     */
    private void addCustomChip(String chipLabel,ChipGroup customChipGroup)
    {
        final ChipGroup chipgroup=customChipGroup;
        final Chip chip = new Chip(chipgroup.getContext());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 5, 5, 5);
        chip.setLayoutParams(params);
        // The label is trimmed here and again when stored, so the stored string equals the chip
        // text and the close handler's equality lookup finds it.
        chip.setText(chipLabel.trim());
        chip.setCloseIconEnabled(true);
        chip.setChipBackgroundColor(getResources().getColorStateList(R.color.Yellow));
        chip.setTextColor(getResources().getColorStateList(R.color.old_background_grey));
        chip.setCloseIconTint(getResources().getColorStateList(R.color.black));
        chip.setChipCornerRadius(15f);
        chip.setClickable(true);
        // Not checkable: the chip only displays the label, and its close icon is the only action
        // it offers.
        chip.setCheckable(false);


        chipgroup.addView(chip);

        try {
            customInterests.add(chip.getText().toString().trim());
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

        chip.setOnCloseIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chipgroup.removeView(chip);
                // List.remove(Object) drops the first equal string. With two chips labelled music,
                // closing either one leaves one entry, so the count keeps matching the chips
                // shown.
                customInterests.remove(chip.getText().toString());


            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interests_set_up);
        // The queue belongs to this activity. Both requests go through it, and onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);

        try {

            // With no extras the fields below stay null, and the next screen then receives nulls
            // for them too.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null)
            {
                userType=bundle.getString("user_type");
                redirect=bundle.getString("redirect");
                userToken=bundle.getString("user_token");
                email=bundle.getString("email");
                firstName=bundle.getString("Fname");
                lastName=bundle.getString("Lname");
                accountId=bundle.getString("account_id");
                gender=bundle.getString("gender");
                avatar=bundle.getString("avatar");
                System.out.println("Interest setup.checking bundle data........ "+bundle.keySet());

            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        chipLabels = new ArrayList<String>();
        progressBar=findViewById(R.id.progress);
       interestChipGroup = findViewById(R.id.chip_group);
       customChipGroup = findViewById(R.id.custom_chip);
       customChipInput=findViewById(R.id.edit_chip_value);
       finishSetup=findViewById(R.id.finish_setup);

        // Local to onCreate. The finish check counts selectedInterestIds and customInterests
        // instead of this list.
        ArrayList<String> checkedChips = new ArrayList<>();


        // Runs before loadInterests is called, so it only reaches chips already declared in the
        // layout. Every child must be a Chip, or the cast throws.
        for (int i = 0; i < interestChipGroup.getChildCount(); i++) {
            final Chip chip = (Chip) interestChipGroup.getChildAt(i);
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        checkedChips.add(compoundButton.getText().toString());
                    } else {
                        checkedChips.remove(compoundButton.getText().toString());
                    }
                    if (checkedChips.isEmpty()) {

                    } else {

                    }

                }
            });
        }

        // Without a connection no load is attempted and nothing retries it later, so only custom
        // interests can make up the minimum, for example four typed labels.
        if(!isNetworkAvailable()) {
            Toast.makeText(InterestsSetUp.this,getString(R.string.internet),Toast.LENGTH_LONG).show();
        }
        else {
            // Hidden again in either callback of loadInterests.
            progressBar.setVisibility(View.VISIBLE);
            loadInterests(ApiConstants.interestsUrl);
        }

        // adds a custom interest chip when the keyboard's done action is pressed
        customChipInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the done action adds a chip. Other actions return false, so the editor
                // handles them as usual.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String newChipLabel = v.getText().toString().trim();
                    // Input that is empty after trimming adds nothing, but the done action is
                    // still reported as handled.
                    if (newChipLabel != null && !newChipLabel.equals("")) {
                        addCustomChip(newChipLabel,customChipGroup);
                        // Clearing the field lets the next interest be typed without deleting the
                        // previous one.
                        customChipInput.setText("");
                        customChipInput.setHint("Type your interest and press enter");
                        customChipInput.setHintTextColor(getResources().getColor(R.color.whitesmoke));
                    }
                    handled = true;
                }
                return handled;
            }
        } );

         finishSetup.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {

                 try {

                     // Connectivity is checked again because it may have changed since the list
                     // was loaded.
                     if(!isNetworkAvailable()) {
                         Toast.makeText(InterestsSetUp.this,getString(R.string.internet),Toast.LENGTH_LONG).show();
                     }
                    else {
                         //submit interests to backend and redirect to mainactivitytabs.

                         System.out.println("InterestsSetUp.onClick printing the added chips by choice           " + selectedInterestIds.toString() + "    " + selectedInterestIds.size() + "  finalcustomechip     " + customInterests.toString() + "   &&&   "+ customInterests.size());

                         // Predefined and custom interests count together, so 3 picked plus 1
                         // custom passes.
                         if(selectedInterestIds.size()+customInterests.size()<minimumSelections)
                            Toast.makeText(InterestsSetUp.this,R.string.toast_interest_validation,Toast.LENGTH_LONG).show();
                         else {

                             // Either callback of submitInterests hides the bar. On an ok response
                             // the screen also closes.
                             progressBar.setVisibility(View.VISIBLE);
                             submitInterests(ApiConstants.submitInterestsUrl);
                         }
                     }
                 }
                 catch(Exception ex)
                 {
                     ex.printStackTrace();
                 }

             }
         });

    }

    /**
     * Sends the selection as query parameters of a PATCH with no body. Only an "ok" message moves
     * on to MainActivityTabs.
     */
    public void submitInterests(String url) {
        // Both lists are flattened from their toString form: [3, 7, 12] becomes 3,7,12 once the
        // brackets and the comma spaces are stripped. Custom labels go the same way, then
        // Uri.encode escapes the whole value, so [music, rock climbing] is sent as
        // music%2Crock%20climbing. An empty list sends an empty parameter.
        String finalurl=url+"?interests="+selectedInterestIds.toString().trim().replaceAll("\\[|\\]", "").replaceAll(", ", ",")+"&custom="+Uri.encode(customInterests.toString().trim().replaceAll("\\[|\\]", "").replaceAll(", ", ","));
        System.out.println("printing the final url for Interestsetup in quaribex  " + finalurl);

        Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(Request.Method.PATCH, finalurl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("Interestsetup.onResponse " + response);
                        try {

                            // Hidden before parsing, so the bar goes away even when the body
                            // cannot be read.
                            progressBar.setVisibility(View.GONE);

                            // A body without "message" throws here and lands in the catch, which
                            // leaves the user on this screen.
                            String str_response = new JSONObject(String.valueOf(response)).getString("message");
                            // Any other message only hides the bar, so the user stays here and can
                            // tap finish again.
                            if (str_response != null && str_response.equalsIgnoreCase("ok")) {
                                Intent intent = new Intent(InterestsSetUp.this, MainActivityTabs.class);
                                intent.putExtra("redirect", redirect);
                                intent.putExtra("user_type", userType);
                                intent.putExtra("user_token", userToken);
                                intent.putExtra("email", email);
                                intent.putExtra("Fname", firstName);
                                intent.putExtra("Lname", lastName);
                                intent.putExtra("account_id", accountId);
                                intent.putExtra("gender", gender);
                                startActivity(intent);
                                // finish() takes this screen off the back stack, so pressing back
                                // from the tabs does not return to setup.
                                finish();

                            }

                        }
                        catch (JSONException je) {
                            je.getMessage();
                            je.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("Interestsetup.onErrorResponse checking errors " + "            " + error);
                try {
                    // Hidden first, so every error outcome stops the spinner.
                    progressBar.setVisibility(View.GONE);
                    // Throwable.toString gives the class name followed by ": message" when a
                    // message exists. The exact matches therefore only catch timeout and server
                    // errors that have no message, while the contains check also catches
                    // no-connection errors that carry one. Any other error only hides the bar.
                    if (error != null && ((error.toString().equals("com.android.volley.TimeoutError")) || (error.toString().equals("com.android.volley.ServerError")))) {

                        Toast.makeText(getApplicationContext(), getString(R.string.server), Toast.LENGTH_LONG).show();
                    } else if (error.toString().contains("com.android.volley.NoConnectionError")) {

                        Toast.makeText(getApplicationContext(), getString(R.string.internet), Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception ex) {

                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Identifies the user with the token kept by CHPreferenceManager. The GET in
                // loadInterests sends no such header.
                headers.put("userid", CHPreferenceManager.getInstance().getToken());
                headers.put("appversion", String.valueOf(30));
                headers.put("platform", "3");

                return headers;
            }
        };

        // custom timeout, no retries
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(ApiConstants.retryTimeoutMs, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        jsonObjectRequest.setTag(this);

        // Runs asynchronously. Volley delivers both callbacks on the main thread, which is why
        // they touch views directly.
        requestQueue.add(jsonObjectRequest);

    }


   /**
    * Fetches the predefined interests and adds one chip per entry. Each chip gets its own click
    * listener that toggles its id in selectedInterestIds.
    */
   public void loadInterests(String url) {
        System.out.println("printing the final url for Interestsetup in quaribex  " + url+"      "+url);

        Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("HomeFragment.onResponse " + response);
                        try {
                            // Hidden before parsing, so a malformed body still clears the spinner.
                            progressBar.setVisibility(View.GONE);

                            // Expects {"interests":[{"id":...,"name":...}, ...]}, and each entry becomes
                            // one chip in server order. A missing "interests" key adds no chips. A
                            // missing "name" stops the loop, leaving the chips already added in
                            // place.
                            JSONArray interests = new JSONObject(String.valueOf(response)).getJSONArray("interests");

                            for(int i = 0; i< interests.length(); i++) {
                                JSONObject interest = interests.getJSONObject(i);
                              String value = interest.getString("name");
                                // A final copy captured by this chip's listener, so each listener
                                // adds and removes only its own id.
                                final int interestId = interest.getInt("id");

                                final Chip chip = new Chip(interestChipGroup.getContext());

                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                                params.setMargins(5, 5, 5, 5);
                                chip.setLayoutParams(params);
                                chip.setText(value);
                                chip.setCloseIconEnabled(false);
                                // Starts in the unselected colours. The selected colours set on
                                // click match those of the custom chips.
                                chip.setChipBackgroundColor(getResources().getColorStateList(R.color.colorAccent));
                                chip.setTextColor(getResources().getColorStateList(R.color.White));
                                chip.setChipCornerRadius(15f);
                                chip.setClickable(true);
                                // Not checkable, so selection is tracked by the listener's toggle
                                // field rather than by the chip's checked state.
                                chip.setCheckable(false);
                                interestChipGroup.addView(chip);

                                // toggles the chip between selected and unselected
                                chip.setOnClickListener(new View.OnClickListener() {
                                    // Per-listener state: 1 means unselected and 0 means selected.
                                    // It starts at 1 to match the initial colours, so after three
                                    // taps the chip is selected and its id is in the list once.
                                    int toggle = 1;

                                    @Override
                                    public void onClick(View view) {
                                        if (toggle == 1) {
                                            chip.setChipBackgroundColor(getResources().getColorStateList(R.color.Yellow));
                                            chip.setTextColor(getResources().getColorStateList(R.color.old_background_grey));
                                            // If the server repeats an id across entries, each
                                            // selected chip adds its own copy, and each copy
                                            // counts toward the minimum.
                                            selectedInterestIds.add(interestId);

                                            toggle=0;
                                            } else {
                                            chip.setChipBackgroundColor(getResources().getColorStateList(R.color.colorAccent));
                                            chip.setTextColor(getResources().getColorStateList(R.color.White));

                                            // Removal goes through the index because
                                            // selectedInterestIds.remove(interestId) would pick
                                            // remove(int index) and drop the wrong entry or throw.
                                            int idx=selectedInterestIds.indexOf(interestId);
                                            if(idx>=0)
                                                selectedInterestIds.remove(idx);
                                            toggle=1;
                                        }

                            if(selectedInterestIds.isEmpty())
                            {

                            }
                            else {


                            }


                              chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    }
                                });


                                            }
                                }); }}
                        catch (JSONException je) {
                            je.getMessage();
                            je.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("HomeFragment.onErrorResponse checking errors " + "            " + error);
                try {
                    progressBar.setVisibility(View.GONE);
                    // Uses the same string checks as submitInterests: only a timeout or server
                    // error without a message, or a no-connection error, shows a toast.
                    if (error != null && ((error.toString().equals("com.android.volley.TimeoutError")) || (error.toString().equals("com.android.volley.ServerError")))) {
                        Toast.makeText(getApplicationContext(), getString(R.string.server), Toast.LENGTH_LONG).show();
                    } else if (error.toString().contains("com.android.volley.NoConnectionError")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.internet), Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception ex) {

                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // This request carries a Content-Type header but, unlike the submit, no userid.
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("appversion", String.valueOf(30));
                headers.put("platform", "3");
                return headers;
            }
        };

        // custom timeout, no retries
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(ApiConstants.retryTimeoutMs, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        jsonObjectRequest.setTag(this);

        requestQueue.add(jsonObjectRequest);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads, so requests still queued by this screen are no
        // longer dispatched after it is destroyed.
        requestQueue.stop();
    }

}
