/*
 * Shows another user's profile and lets the viewer follow, report, message or video-call that
 * user. onCreate reads the user id from the intent and fetches the profile with Volley. The JSON
 * is mapped to profileBean on a background task; when that task finishes it records the ids and
 * picks the full, VIP-unlocked or locked layout. While resumed, the screen joins a call channel
 * named by userId and shows the first remote video it decodes; for a live profile it leaves the
 * channel after a fixed delay. Call buttons ask the server to start a call, and the reply opens a
 * plan dialog, a list of recommended partners, or the outgoing call.
 */
package com.quaribex.video.livechat.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiConstants;
import ui.FullScreenImageAdapter;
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
import com.quaribex.video.livechat.model.FollowUnfollow.FollowUnfollowModel;
import com.quaribex.video.livechat.model.MyProfileData.MyProfileBean;
import com.quaribex.video.livechat.model.NoPartnerData.NoPartnerBean;
import com.quaribex.video.livechat.model.NoPartnerData.NoPartnerInfo;
import com.quaribex.video.livechat.model.ReportProfile.ReportResponseModel;
import com.quaribex.video.livechat.provider.CHPreferenceManager;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.call.CallServiceLocator;
import app.api.ApiClient;
import dialogs.FollowDialogFragment;
import extensions.ViewExtensionsKt;
import app.gifts.RtmCallBaseActivity;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileActivity extends RtmCallBaseActivity {
    /**
     * Filled on a worker thread by FetchProfileTask and read by every bind method on the main
     * thread. It is null until the first profile parses, which is why refreshLockState returns
     * early.
     */
    private MyProfileBean profileBean;

    private TextView nameText;


    private TextView followButton;
    private TextView unfollowButton;

    private TextView ageText;
    private ImageView videoCallIcon;

    /**
     * Shared with PartnerAdapter, whose constructor replaces it, so the adapter's item count and
     * click lookups follow the list given to the last adapter built.
     */
    private ArrayList<NoPartnerInfo> partnerList;
    private RelativeLayout blockReportIcon;
    private FrameLayout remoteVideoContainer;
    /**
     * userId starts as the intent's "id" extra and is overwritten with the parsed profile's id. It
     * names the call channel that is joined and left, and it is the id sent with reports and
     * details requests. profileUserId is set only from the parsed profile, so it is null before
     * the first response arrives.
     */
    private String userId,userName,userAge,userGender,profileUserId,imageUrl;
    private Bundle intentExtras;
    private RequestQueue requestQueue;
    private Dialog reportDialog,partnerDialog;
    private String responseMessage, responseStatus;
    private NoPartnerInfo selectedPartner;
    private TextView startVideoButton,sendMessageButton;
    private TextView onlineStatusText,videoCountText,lockedName,lockedAge,lockedText,newBadge,cautionText,aboutMeTextView,genderText;
    private LinearLayout interestLayout,aboutMeLayout, upgradeLayout;
    private ChipGroup interestChipGroup;
    private Integer onlineStatus;
    private RatingBar ratingBar;
    private RelativeLayout memberLayout,vipLockedLayout,sendLayout;
    /**
     * statusCode and statusMessage come from the first profile response. A status of "1" makes the
     * send-message action show the plan dialog with that message instead of contacting the server.
     */
    private String videoCount,statusCode,statusMessage,selectedReason,aboutMeText,countryCode;
    private AlphaAnimation blinkAnimation;
    private EditText customReasonInput;
    private RadioButton reasonIncorrectButton,reasonSexualButton,reasonHarassmentButton,reasonDemandButton;
    private RecyclerView partnerRecycler,imageRecycler;
    private NoPartnerBean noPartnerBean;
    /**
     * Holds the latest call-init response so that the background task for status 2 parses the same
     * JSON.
     */
    private   JSONObject responseJson;
    private PartnerAdapter partnerAdapter;
    /**
     * Copy of the recommended partners from a status-2 call response, handed to the adapter built
     * in showNoPartnerDialog.
     */
    ArrayList<NoPartnerInfo> recommendedList;
    private ImageView countryFlag, vipBadge;
    /**
     * Message allowance last parsed from the "message" preference; compared together with the coin
     * count in onSendMessageClicked.
     */
    private int messageCount = 0;
    /**
     * Delay before a live profile's preview is torn down: 30,000 ms is 30 seconds. It is separate
     * from ApiConstants.TIMEOUT_MS, which bounds each Volley request.
     */
    private static final int TIMEOUT_MS = 30_000;

    /**
     * Created on the thread that builds the activity, the main thread, so timeoutTask runs there
     * and can touch views.
     */
    private final Handler timeoutHandler = new Handler();
    /**
     * Set only by onProfileTimeout and never cleared. After a timeout the screen stops blinking,
     * no longer rejoins on resume and no longer shows remote video for the rest of its life.
     */
    private boolean isTimedOut = false;

    /**
     * Held as one Runnable so that every post uses the same object, and onDestroy's
     * removeCallbacksAndMessages drops them all.
     */
    private final Runnable timeoutTask = this::onProfileTimeout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_profile);
        // One queue per screen. Every request is tagged with this activity so that onDestroy can
        // cancel them all and then stop the queue.
        requestQueue = Volley.newRequestQueue(this);
        intentExtras = getIntent().getExtras();
        // Without extras every field stays null, and fetchProfile builds a URL ending in "/null"
        // because string concatenation turns null into that text.
        if(intentExtras!=null){
            userId = intentExtras.getString("id");
            userName = intentExtras.getString("name");
            userAge = intentExtras.getString("age");
            userGender = intentExtras.getString("sex");
            imageUrl = intentExtras.getString("imgurl");
        }

        // Views must be looked up before listeners are attached, since bindClickListeners
        // dereferences the fields that bindViews fills.
        bindViews();
        bindClickListeners();
        try {
            // Only the network check happens here. The request completes later on the main thread,
            // after onCreate has returned.
            if (isNetworkAvailable()) {
                fetchProfile(ApiConstants.PROFILE_URL, userId);
            }else {
                Toast.makeText(this, getString(R.string.internet), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Created after the fetch is queued. Volley delivers the response on the main thread only
        // after onCreate returns, so blinkAnimation exists before bindOnlineStatus can call
        // startBlink.
        initBlinkAnimation();
    }



    private void bindViews() {
        memberLayout = findViewById(R.id.rl_member);
        followButton = findViewById(R.id.follow);
        unfollowButton = findViewById(R.id.unfollow);
        onlineStatusText = findViewById(R.id.online);
        videoCountText = findViewById(R.id.profile_video_count);
        interestLayout = findViewById(R.id.interest_lyt);
        interestChipGroup = findViewById(R.id.interest_chip_group);
        cautionText = findViewById(R.id.tv_caution);
        aboutMeLayout = findViewById(R.id.aboutme_lyt);
        aboutMeTextView = findViewById(R.id.aboutme);
        countryFlag = findViewById(R.id.my_profile_flag);
        startVideoButton = findViewById(R.id.tv_start_video);
        sendMessageButton = findViewById(R.id.tv_send_message);
        ratingBar = findViewById(R.id.rating_bar);
        newBadge = findViewById(R.id.tv_new);
        remoteVideoContainer = findViewById(R.id.remote_video_view_container);
        videoCallIcon = findViewById(R.id.iv_video_call);
        nameText = findViewById(R.id.profile_name);
        ageText = findViewById(R.id.profile_age);
        genderText = findViewById(R.id.profile_gender);
        sendLayout = findViewById(R.id.send_lyt);
        vipBadge = findViewById(R.id.iv_vip_badge);
        imageRecycler = findViewById(R.id.horizontal_grid);
        vipLockedLayout = findViewById(R.id.vip_locked);
        lockedName = findViewById(R.id.locked_name);
        lockedAge = findViewById(R.id.locked_age);
        lockedText = findViewById(R.id.locked_text);
        upgradeLayout = findViewById(R.id.ll_locked_upgrade);
        blockReportIcon = findViewById(R.id.block_report_icon);
    }

    /**
     * Fades the status text from invisible to opaque in 300 ms, then back, forever, after a 20 ms
     * offset. One full blink therefore takes 600 ms.
     */
    private void initBlinkAnimation() {
        blinkAnimation = new AlphaAnimation(0.0f, 1.0f);
        blinkAnimation.setDuration(300);
        blinkAnimation.setStartOffset(20);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        blinkAnimation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * The two send-message views share one listener; each call view gets its own listener from
     * createVideoCallClickListener, but both run onVideoCallClicked.
     */
    private void bindClickListeners() {
        View.OnClickListener sendOrChatClickListener = v -> onSendMessageClicked(v);
        sendLayout.setOnClickListener(sendOrChatClickListener);
        sendMessageButton.setOnClickListener(sendOrChatClickListener);

        startVideoButton.setOnClickListener(createVideoCallClickListener());
        videoCallIcon.setOnClickListener(createVideoCallClickListener());
        cautionText.setOnClickListener(v -> onCautionClicked(v));
        blockReportIcon.setOnClickListener(v -> onReportClicked(v));
        followButton.setOnClickListener(v -> onFollowClicked(v));

        unfollowButton.setOnClickListener(v -> onUnfollowClicked(v));
    }

    private void onReportClicked(View view) {
        showReportDialog();
    }

    private void startCallEngine() {
        configureVideoEncoder();
        joinChannel();
    }

    /**
     * Runs on the main thread TIMEOUT_MS after a live profile is bound. It marks the timeout,
     * stops the blinking live label and leaves the channel, which also hides the remote view.
     */
    private void onProfileTimeout() {
        isTimedOut = true;
        stopBlink();
        leaveChannel();
    }

    /**
     * Called from showFullProfile and showUnlockedView every time refreshLockState runs, including
     * each onStart after the first load. Every binder here must therefore tolerate being run again
     * on the same views.
     */
    private void bindProfile() {
        bindCountryFlag();
        bindOnlineStatus();
        bindCallAvailability();
        bindNameAndAge(nameText, ageText);
        bindGender();
        bindVideoCount();
        bindInterests();
        bindAboutMe();
        bindCaution();
        bindFeedbackScore();
        bindFollowState();
    }
    /**
     * Reflects the server's follow flag. followUser and unfollowUser flip the same pair of buttons
     * on success without re-reading the profile.
     */
    private void bindFollowState() {
        if (profileBean.isFollowing()) {
            followButton.setVisibility(View.GONE);
            unfollowButton.setVisibility(View.VISIBLE);
        } else {
            followButton.setVisibility(View.VISIBLE);
            unfollowButton.setVisibility(View.GONE);
        }
    }
    /**
     * Treats null, an empty string and the literal text "null" in any case as no gender, and hides
     * the label.
     */
    private void bindGender() {
        userGender = profileBean.getGender();
        if (userGender != null && !userGender.equals("") && !userGender.equalsIgnoreCase("null")) {
            genderText.setVisibility(View.VISIBLE);
            genderText.setText(userGender);
        } else {
            genderText.setVisibility(View.GONE);
        }
    }

    /**
     * The flag drawable is looked up from the country code through AppUtils; the code is also kept
     * in countryCode.
     */
    private void bindCountryFlag() {
        countryCode = profileBean.getCountryCode();
        countryFlag.setImageResource(AppUtils.getCountryFlagRes(countryCode));
    }

    /**
     * Live takes priority over presence. For a live profile the label reads live, the teardown
     * delay is posted and the blink starts. Otherwise status 1, 2 and 3 pick the online, on-call
     * and away colours and texts, and any other value shows offline. Each bind of a live profile
     * posts another delayed task.
     */
    private void bindOnlineStatus() {
        onlineStatus = profileBean.getOnlineStatus();
        if (profileBean.getIsLive() == 1) {
            onlineStatusText.setTextColor(getResources().getColor(R.color.online));
            onlineStatusText.setText(getString(R.string.live));
            scheduleTimeout();
            startBlink();
        } else {

            if (onlineStatus.equals(1)) {
                onlineStatusText.setTextColor(getResources().getColor(R.color.online));
                onlineStatusText.setText(getString(R.string.online));
            } else if (onlineStatus.equals(2)) {
                onlineStatusText.setTextColor(getResources().getColor(R.color.oncall));
                onlineStatusText.setText(getString(R.string.oncall));
            } else if (onlineStatus.equals(3)) {
                onlineStatusText.setTextColor(getResources().getColor(R.color.away));
                onlineStatusText.setText(getString(R.string.away));
            } else {
                onlineStatusText.setTextColor(getResources().getColor(R.color.offline));
                onlineStatusText.setText(getString(R.string.offline));
            }
        }

    }

    /**
     * Status 1 or 3 makes the video button fully opaque and clickable. Otherwise an exclusive
     * profile hides the call button, and any other profile shows it at half opacity and disabled.
     * The send-message button is hidden in every branch.
     */
    private void bindCallAvailability() {
        if (profileBean.getOnlineStatus() == 1 || profileBean.getOnlineStatus() == 3) {
            startVideoButton.setVisibility(View.VISIBLE);
            sendMessageButton.setVisibility(View.GONE);
            startVideoButton.setAlpha(1f);
            startVideoButton.setEnabled(true);
            startVideoButton.setClickable(true);
        } else {
            if (profileBean.isExclusive()) {
                startVideoButton.setVisibility(View.GONE);
                sendMessageButton.setVisibility(View.GONE);
            } else {
                startVideoButton.setVisibility(View.VISIBLE);
                sendMessageButton.setVisibility(View.GONE);
                startVideoButton.setAlpha(0.5f);
                startVideoButton.setEnabled(false);
                startVideoButton.setClickable(false);
            }
        }
    }

    /**
     * If getVideo yields null, String.valueOf turns it into the text "null", and the view keeps
     * whatever visibility the layout gave it. Any other value is shown as text.
     */
    private void bindVideoCount() {
        videoCount = String.valueOf(profileBean.getVideo());
        if (!videoCount.equalsIgnoreCase("null")) {
            videoCountText.setVisibility(View.VISIBLE);
            videoCountText.setText(videoCount);
        }
    }

    private void bindInterests() {
        // Clearing first keeps repeated binds from onStart from stacking duplicate chips.
        interestChipGroup.removeAllViews();
        // Each interest string becomes one non-checkable chip with 5 px margins in yellow and
        // grey. An empty or null list hides the whole section.
        if (profileBean.getInterest() != null && profileBean.getInterest().size() > 0) {
            for (int i = 0; i < profileBean.getInterest().size(); i++) {
                Chip chip = new Chip(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(5, 5, 5, 5);
                chip.setLayoutParams(layoutParams);
                chip.setText(profileBean.getInterest().get(i));
                chip.setCloseIconEnabled(false);
                chip.setChipBackgroundColor(getResources().getColorStateList(R.color.Yellow));
                chip.setTextColor(getResources().getColorStateList(R.color.background_grey));
                chip.setChipCornerRadius(15);
                chip.setClickable(true);
                chip.setCheckable(false);
                interestChipGroup.addView(chip);
            }
        } else {
            interestLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the section when the text is null or empty. Unlike the name and gender checks, the
     * literal "null" would be shown.
     */
    private void bindAboutMe() {
        aboutMeText = profileBean.getAboutMe();
        if (aboutMeText != null && !aboutMeText.equals("")) {
            aboutMeLayout.setVisibility(View.VISIBLE);
            aboutMeTextView.setText(aboutMeText);
        } else {
            aboutMeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * TextUtils.isEmpty covers both null and empty text. Tapping the caution text opens the
     * upgrade screen through AppUtils.openGoPro.
     */
    private void bindCaution() {
        String caution = profileBean.getCaution();
        if (TextUtils.isEmpty(caution)) {
            cautionText.setVisibility(View.GONE);
        } else {
            cautionText.setText(caution);
            cautionText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A score of 0 shows the new badge instead of the stars, any other value is set on the rating
     * bar, and a null score hides both.
     */
    private void bindFeedbackScore() {
        if (profileBean.getFeedbackScore() != null) {
            if (profileBean.getFeedbackScore() == 0) {
                newBadge.setVisibility(View.VISIBLE);
                ratingBar.setVisibility(View.GONE);
            } else {
                newBadge.setVisibility(View.GONE);
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(profileBean.getFeedbackScore());
            }
        } else {
            newBadge.setVisibility(View.GONE);
            ratingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Horizontal list of the profile's images. PagerSnapHelper makes a fling settle on one image
     * at a time, like a pager.
     */
    private void bindImageGallery() {
        FullScreenImageAdapter adapter = new FullScreenImageAdapter(this, profileBean.getImageAry(), true);
        imageRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imageRecycler.setAdapter(adapter);
        new androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(imageRecycler);
    }

    /**
     * Shared by the full layout and the locked layout, which pass their own text views. The name
     * is hidden when it is null, empty or "null". The age is hidden when empty or below 18: for
     * example, 25 shows ", 25" after the name, while 17 hides the label. userAge is overwritten as
     * a side effect.
     */
    private void bindNameAndAge(TextView nameTextView, TextView ageTextView) {
        if ((profileBean.getFirstName() != null && !profileBean.getFirstName().equals("")) && !profileBean.getFirstName().equals("null")) {
            nameTextView.setVisibility(View.VISIBLE);
            nameTextView.setText(profileBean.getFirstName());
        } else {
            nameTextView.setVisibility(View.GONE);
        }

        userAge = String.valueOf(profileBean.getAge());

        if (ViewExtensionsKt.isEmptyOrNullText(userAge) || Integer.parseInt(userAge) < 18) {
            ageTextView.setVisibility(View.GONE);
        } else {
            ageTextView.setVisibility(View.VISIBLE);
            ageTextView.setText(", " + userAge);
        }
    }

    /**
     * Used for a non-exclusive profile: the member layout is shown and the VIP badge hidden.
     */
    private void showFullProfile() {
        vipLockedLayout.setVisibility(View.GONE);
        memberLayout.setVisibility(View.VISIBLE);
        sendLayout.setVisibility(View.GONE);
        vipBadge.setVisibility(View.GONE);
        bindProfile();
    }
    /**
     * Used for an exclusive profile when the viewer is VIP. It matches the full view except that
     * the VIP badge is visible.
     */
    private void showUnlockedView() {
        vipLockedLayout.setVisibility(View.GONE);
        memberLayout.setVisibility(View.VISIBLE);
        sendLayout.setVisibility(View.GONE);
        vipBadge.setVisibility(View.VISIBLE);
        bindProfile();
    }

    private void onCautionClicked(View view) {
        AppUtils.openGoPro(this);
    }

    /**
     * Both follow actions need a network. They open FollowDialogFragment with the profile's name
     * and id, the action word and "profile" as the source, under separate fragment tags.
     */
    private void onFollowClicked(View view) {
        if (isNetworkAvailable()) {
            FollowDialogFragment dialog = FollowDialogFragment.newInstance(
                    profileBean.getFirstName(),
                    String.valueOf(profileBean.getUserId()),
                    "follow",
                    "profile"
            );
            dialog.show(getSupportFragmentManager(), "follow_profile");
        } else {
            ToastUtil.INSTANCE.showToast(getResources().getString(R.string.internet));
        }
    }
    private void onUnfollowClicked(View view) {
        if (isNetworkAvailable()) {
            FollowDialogFragment dialog = FollowDialogFragment.newInstance(
                    profileBean.getFirstName(),
                    String.valueOf(profileBean.getUserId()),
                    "unfollow",
                    "profile"
            );
            dialog.show(getSupportFragmentManager(), "unfollow_profile");
        } else {
            ToastUtil.INSTANCE.showToast(getResources().getString(R.string.internet));
        }
    }

    /**
     * Checks run in order: network first, then the profile's status "1" (plan dialog with the
     * server message), then the message and coin allowance.
     */
    private void onSendMessageClicked(View view) {
        if (!isNetworkAvailable()) {
            Toast.makeText(this, R.string.internet, Toast.LENGTH_SHORT).show();
            return;
        }

        if (statusCode != null && statusCode.equalsIgnoreCase("1")) {
            showProVipDialog(statusMessage);
            return;
        }

        // VIP users skip the message-count read, so messageCount keeps its last value (0 at
        // start). An empty message or coin preference counts as 0.
        if (!CHPreferenceManager.getInstance().getString("vip").equalsIgnoreCase("vip")) {
            String messageCountStr = CHPreferenceManager.getInstance().getString("message");
            messageCount = Integer.parseInt(messageCountStr.isEmpty() ? "0" : messageCountStr);
        }
        CHPreferenceManager.getInstance().getString("1");
        String coinCountStr = CHPreferenceManager.getInstance().getString("coin");
        Integer coinCount = Integer.parseInt(coinCountStr.isEmpty() ? "0" : coinCountStr);

        // Plans are offered only when both counts are zero or less. For example, coins "0" and
        // messages "3" reach the details request, while both preferences empty parse to 0 and open
        // the plans.
        if (coinCount <= 0 && messageCount <= 0) {
            fetchGoProPlans(coinCount);
            return;
        }

        requestProfileDetails(ApiConstants.PROFILE_DETAILS_URL, userId);
    }


    /**
     * Needs at least 40 coins in preferences. For example, "39" or an empty preference opens the
     * plans, while "40" sends the call-init request for profileUserId. Before the profile loads,
     * profileUserId is null, so requestVideoCall only records an exception and sends nothing.
     */
    private void onVideoCallClicked(View view) {

        if (!isNetworkAvailable()) {
            Toast.makeText(this, R.string.internet, Toast.LENGTH_SHORT).show();
            return;
        }
        String coinCountStr = CHPreferenceManager.getInstance().getString("coin");
        Integer coinCount = Integer.parseInt(coinCountStr.isEmpty() ? "0" : coinCountStr);
        CHPreferenceManager.getInstance().getString("vip");

        if (coinCount >= 40) {
            requestVideoCall(ApiConstants.CALL_INIT_URL, profileUserId, imageUrl);
        } else {
            fetchGoProPlans(coinCount);
        }
    }

    private View.OnClickListener createVideoCallClickListener() {
        return v -> onVideoCallClicked(v);
    }

    /**
     * A new dialog is built on every open, and the four reason buttons and the input are stored in
     * fields, so clearReasonSelection and submitReport act on the newest dialog.
     */
    private void showReportDialog() {
        reportDialog = new Dialog(this);
        reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        reportDialog.setContentView(R.layout.report_profile_popup);
        // Touching outside does not close the dialog; only the close icon or a successful report
        // does.
        reportDialog.setCanceledOnTouchOutside(false);
        final Window window = reportDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ImageView dismiss = reportDialog.findViewById(R.id.close_popup);
        RelativeLayout incorrectReasonLayout = reportDialog.findViewById(R.id.reason_incorrect_lyt);
        TextView incorrectReasonText = reportDialog.findViewById(R.id.reason_incorrect_txt);
        reasonIncorrectButton = reportDialog.findViewById(R.id.reason_incorrect_btn);
        RelativeLayout sexualReasonLayout = reportDialog.findViewById(R.id.reason_sexual_lyt);
        TextView sexualReasonText = reportDialog.findViewById(R.id.reason_sexual_txt);
        reasonSexualButton = reportDialog.findViewById(R.id.reason_sexual_btn);
        RelativeLayout harassmentReasonLayout = reportDialog.findViewById(R.id.reason_harassment_lyt);
        TextView harassmentReasonText = reportDialog.findViewById(R.id.reason_harassment_txt);
        reasonHarassmentButton = reportDialog.findViewById(R.id.reason_harassment_btn);
        RelativeLayout demandReasonLayout = reportDialog.findViewById(R.id.reason_demand_lyt);
        TextView demandReasonText = reportDialog.findViewById(R.id.reason_demand_txt);
        reasonDemandButton = reportDialog.findViewById(R.id.reason_demand_btn);
        customReasonInput = reportDialog.findViewById(R.id.custom_reason_txt);
        final TextView maxCharText = reportDialog.findViewById(R.id.reason_max_char);
        final TextView reportButton = reportDialog.findViewById(R.id.btn_report);
        final TextView reportBlockButton = reportDialog.findViewById(R.id.btn_report_block);
        incorrectReasonLayout.setOnClickListener(v -> selectIncorrectReason(incorrectReasonText, v));
        sexualReasonLayout.setOnClickListener(v -> selectSexualReason(sexualReasonText, v));
        harassmentReasonLayout.setOnClickListener(v -> selectHarassmentReason(harassmentReasonText, v));
        demandReasonLayout.setOnClickListener(v -> selectDemandReason(demandReasonText, v));

        // The custom reason is limited to 400 characters.
        customReasonInput.addTextChangedListener(new TextWatcher() {
            // Holds the remaining count as text so that the zero case is detected by a string
            // compare.
            String remaining;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("StringFormatInvalid")
            @Override
            public void afterTextChanged(Editable s) {
                // For example, 395 characters give "5" in green and exactly 400 give "0" in red;
                // an empty field goes back to the grey limit hint.
                if (customReasonInput.getText().length() != 0) {
                    remaining = String.valueOf(400 - customReasonInput.getText().length());
                    if (remaining.equals("0")) {
                        maxCharText.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        maxCharText.setTextColor(getResources().getColor(R.color.quantum_googgreen));
                    }
                    maxCharText.setText(String.format(getResources().getString(R.string.remaining_char), remaining));
                } else {
                    maxCharText.setText(String.format(getResources().getString(R.string.max_char_limit), "400"));
                    maxCharText.setTextColor(getResources().getColor(R.color.stmt_grey));
                }
            }
        });
        dismiss.setOnClickListener(v -> dismissReportDialog(v));
        // The report button and the report-and-block button run the same validation and send the
        // same request.
        reportButton.setOnClickListener(v -> submitReport(v));
        reportBlockButton.setOnClickListener(v -> submitReport(v));
        reportDialog.show();
    }

    /**
     * The four selectors keep a single choice by hand: clear every button, check one, and store
     * its label text, trimmed, as selectedReason.
     */
    private void selectIncorrectReason(TextView reasonText, View v) {
        clearReasonSelection();
        reasonIncorrectButton.setChecked(true);
        selectedReason = reasonText.getText().toString().trim();
    }

    private void selectSexualReason(TextView reasonText, View v) {
        clearReasonSelection();
        reasonSexualButton.setChecked(true);
        selectedReason = reasonText.getText().toString().trim();
    }

    private void selectHarassmentReason(TextView reasonText, View v) {
        clearReasonSelection();
        reasonHarassmentButton.setChecked(true);
        selectedReason = reasonText.getText().toString().trim();
    }

    private void selectDemandReason(TextView reasonText, View v) {
        clearReasonSelection();
        reasonDemandButton.setChecked(true);
        selectedReason = reasonText.getText().toString().trim();
    }

    /**
     * Unchecks all four reason buttons before one of them is checked again.
     */
    private void clearReasonSelection() {
        reasonIncorrectButton.setChecked(false);
        reasonSexualButton.setChecked(false);
        reasonHarassmentButton.setChecked(false);
        reasonDemandButton.setChecked(false);
    }

    private void dismissReportDialog(View view) {
        reportDialog.dismiss();
    }

    /**
     * A report needs a network and either a checked reason or non-empty custom text; custom text
     * alone is enough. Whitespace-only text passes this untrimmed check, though sendReport trims
     * it before sending.
     */
    private void submitReport(View view) {
        if (!isNetworkAvailable()) {
            ToastUtil.INSTANCE.showToast(getResources().getString(R.string.internet));
        } else if (!reasonIncorrectButton.isChecked() && !reasonSexualButton.isChecked() && !reasonHarassmentButton.isChecked() && !reasonDemandButton.isChecked() && TextUtils.isEmpty(customReasonInput.getText().toString())) {
            ToastUtil.INSTANCE.showToast(getResources().getString(R.string.report_validation));
        } else {
            sendReport();
        }

    }


    /**
     * Refuses after the timeout so that a rebind from onStart cannot restart the blink on a
     * torn-down preview.
     */
    private void startBlink() {
        if (isTimedOut) {
            return;
        }
        onlineStatusText.startAnimation(blinkAnimation);
    }

    private void stopBlink() {
        onlineStatusText.clearAnimation();
    }


    /**
     * Shows a toast for a failed profile request.
     *
     * @param error the request error
     */
    private void showRequestError(VolleyError error) {
        try {
            // Throwable.toString() is the bare class name only when the error has no message, so
            // the exact matches catch message-less timeout and server errors. NoConnectionError is
            // matched with contains, so it matches with a message too. Other errors show nothing.
            // A null error skips the first test and throws in the second, which the empty catch
            // absorbs.
            if ((error != null && (error.toString().equals("com.android.volley.TimeoutError") || error.toString().equals("com.android.volley.ServerError")))) {
                Toast.makeText(this, getString(R.string.server), Toast.LENGTH_LONG).show();
            } else if (error.toString().contains("com.android.volley.NoConnectionError")) {
                Toast.makeText(this, getString(R.string.internet), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows a toast for a failed profile details request.
     *
     * @param error the request error
     */
    private void showProfileError(VolleyError error) {
        try {
            // Same matching as showRequestError; only the request that reports here differs.
            if ((error != null && (error.toString().equals("com.android.volley.TimeoutError") || error.toString().equals("com.android.volley.ServerError")))) {
                Toast.makeText(this, getString(R.string.server), Toast.LENGTH_LONG).show();
            } else if (error.toString().contains("com.android.volley.NoConnectionError")) {
                Toast.makeText(this, getString(R.string.internet), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows a toast for a failed video call request.
     *
     * @param error the request error
     */
    private void showPartnerRequestError(VolleyError error) {
        try {
            // Same matching as showRequestError, used for the first call-init request.
            if ((error != null && (error.toString().equals("com.android.volley.TimeoutError") || error.toString().equals("com.android.volley.ServerError")))) {
                Toast.makeText(this, getString(R.string.server), Toast.LENGTH_LONG).show();
            } else if (error.toString().contains("com.android.volley.NoConnectionError")) {
                Toast.makeText(this, getString(R.string.internet), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows a toast for a failed call request to a recommended partner.
     *
     * @param error the request error
     */
    private void showPartnerDetailError(VolleyError error) {
        try {
            // Same matching as showRequestError, used for calls retried from the partner list.
            if ((error != null && (error.toString().equals("com.android.volley.TimeoutError") || error.toString().equals("com.android.volley.ServerError")))) {
                Toast.makeText(this, getString(R.string.server), Toast.LENGTH_LONG).show();
            } else if (error.toString().contains("com.android.volley.NoConnectionError")) {
                Toast.makeText(this, getString(R.string.internet), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Method fetchProfile fetch profile of the user.
     *
     * @param url    URL
     * @param userId User id
     */
    private void fetchProfile(String url, String userId) {
        // GET request with the user id appended as a path segment; success and failure both come
        // back on the main thread.
        Request<JSONObject> profileRequest = new JsonObjectRequest(Request.Method.GET, url + "/" + userId, null, response -> handleProfileResponse(response), error -> showRequestError(error)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                // The userid header carries the stored token, not the id of the profile being
                // viewed.
                headers.put("userid", CHPreferenceManager.getInstance().getToken());
                headers.put("appversion", String.valueOf(30));
                headers.put("platform", "3");
                return headers;
            }
        };
        // A negative retry count means Volley sends the request once and reports a timeout after
        // ApiConstants.TIMEOUT_MS without retrying, so the 1.0 backoff multiplier has no effect.
        profileRequest.setRetryPolicy(new DefaultRetryPolicy(ApiConstants.TIMEOUT_MS, -1, 1.0f));
        // Tagging with the activity lets onDestroy cancel every request this screen queued.
        profileRequest.setTag(this);
        requestQueue.add(profileRequest);
    }

    /**
     * Method handleProfileResponse
     *
     * @param response RESPONSE JSON OBJECT DATA
     */
    private void handleProfileResponse(JSONObject response) {
        try {
            // The response is copied through its text into a new JSONObject. A missing or
            // non-numeric "status" throws here, and the profile is then never parsed or bound. The
            // status is kept as text, so 1 becomes "1", and optString gives an empty message when
            // none is sent.
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            statusCode = String.valueOf(jsonObject.getInt("status"));
            statusMessage = jsonObject.optString("message");
            // On the parallel executor the task does not wait behind other AsyncTasks in the
            // shared serial queue. The raw JSON text goes to Jackson for the full bean.
            new FetchProfileTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(response));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Method requestProfileDetails request the details of the user.
     *
     * @param url    URL
     * @param userId User id
     */
    private void requestProfileDetails(String url, String userId) {
        Request<JSONObject> detailsRequest = new JsonObjectRequest(Request.Method.GET, url + "/" + userId, null, response -> handleProfileDetailsResponse(response), error -> showProfileError(error)) {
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
        detailsRequest.setRetryPolicy(new DefaultRetryPolicy(ApiConstants.TIMEOUT_MS, -1, 1.0f));
        detailsRequest.setTag(this);
        requestQueue.add(detailsRequest);
    }

    /**
     * The status is read as a string here, unlike the integer reads elsewhere; getString turns a
     * numeric 1 into "1", so the comparison below still matches.
     */
    private void handleProfileDetailsResponse(JSONObject response) {
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            responseMessage = jsonObject.getString("message");
            String status = jsonObject.getString("status");
            responseStatus = status;
            if (status != null && status.equalsIgnoreCase("1")) {
                showProVipDialog(responseMessage);
            } else {
                // A missing field ends here before the channel is left.
                jsonObject.getString("uid");
                String.valueOf(jsonObject.getInt("userId"));
                jsonObject.getString("imageUrl");
                jsonObject.getString("name");
                leaveChannel();
            }
        } catch (JSONException e) {
            e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * Method requestVideoCall - request video call.
     *
     * @param url    URL
     * @param userId User id
     */
    private void requestVideoCall(String url, String userId, String imageUrl) {
        // An empty, null or "null" id records a Crashlytics exception instead of sending a
        // request.
        if (!TextUtils.isEmpty(userId) && !userId.equals("null")) {
            Request<JSONObject> callInitRequest = new JsonObjectRequest(Request.Method.GET, url + "/" + userId, null, response -> {
                responseJson = response;
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(responseJson));
                    String status = String.valueOf(jsonObject.getInt("status"));
                    // There are three outcomes. "1" opens the plan dialog with the server message,
                    // and "2" parses the body for recommended partners on a worker thread.
                    // Anything else is treated as success and must carry all seven call fields, or
                    // the JSONException ends it with no call.
                    if (status != null && status.equalsIgnoreCase("1")) {
                        showProVipDialog(jsonObject.getString("message"));
                    } else if (status != null && status.equalsIgnoreCase("2")) {
                        try {
                            new FetchRecommendedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(responseJson));
                        } catch (Exception e) {
                            e.getMessage();
                            e.printStackTrace();
                        }
                    } else {
                        // The requested user id is passed on as the last argument of launchCall.
                        launchCall(jsonObject.getString("receiverUid"), jsonObject.getString("video_call_id"), jsonObject.getString("name"), jsonObject.getString("img"), jsonObject.getString("channelId"), jsonObject.getString("myToken"), jsonObject.getString("otherUserToken"), userId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> showPartnerRequestError(error)) {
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
            callInitRequest.setRetryPolicy(new DefaultRetryPolicy(ApiConstants.TIMEOUT_MS, -1, 1.0f));
            callInitRequest.setTag(this);
            requestQueue.add(callInitRequest);
        } else {
            Exception exception = new Exception("Profile Initiate");
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    /**
     * Builds the partner dialog afresh each time, with a two-column grid over recommendedList;
     * close only dismisses it.
     */
    public void showNoPartnerDialog(String message) {
        partnerDialog = new Dialog(this);
        partnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        partnerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        partnerDialog.setContentView(R.layout.no_video_partner_found_popup);
        partnerDialog.setCanceledOnTouchOutside(false);

        ImageView dismiss = partnerDialog.findViewById(R.id.close_popup);
        TextView noVideoMsg = partnerDialog.findViewById(R.id.no_video_msg);
        noVideoMsg.setText(message);
        partnerRecycler = partnerDialog.findViewById(R.id.partner_recyclerView);
        partnerRecycler.setHasFixedSize(true);
        partnerRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        partnerAdapter = new PartnerAdapter(this, R.layout.no_video_partner_found_layout, recommendedList);
        partnerRecycler.setAdapter(partnerAdapter);

        dismiss.setOnClickListener(v -> dismissPartnerDialog(v));

        if (partnerDialog != null) {
            partnerDialog.show();
        }
    }

    /**
     * Builds a new local dialog per call. The VIP and coin options start GoProActivity with
     * plan_type "vip" or "coin" and then dismiss; close only dismisses.
     */
    public void showProVipDialog(String message) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.subscribe_pro_vip_popup);
        dialog.setCanceledOnTouchOutside(false);

        ImageView dismiss = dialog.findViewById(R.id.close_popup);
        TextView getCoinsButton = dialog.findViewById(R.id.get_coins);
        TextView titleText = dialog.findViewById(R.id.sad_txt);
        LinearLayout becomeVipLayout = dialog.findViewById(R.id.become_vip);
        titleText.setText(message);

        dismiss.setOnClickListener(v -> dismissDialog(dialog, v));
        becomeVipLayout.setOnClickListener(v -> openVipPlan(dialog, v));
        getCoinsButton.setOnClickListener(v -> openCoinPlan(dialog, v));

        dialog.show();
    }

    private static void dismissDialog(Dialog exitDialog, View view) {
        exitDialog.dismiss();
    }

    private void openVipPlan(Dialog dialog, View view) {
        Intent intent = new Intent(MyProfileActivity.this, GoProActivity.class);
        intent.putExtra("plan_type", "vip");
        startActivity(intent);
        dialog.dismiss();
    }

    private void openCoinPlan(Dialog dialog, View view) {
        Intent intent = new Intent(MyProfileActivity.this, GoProActivity.class);
        intent.putExtra("plan_type", "coin");
        startActivity(intent);
        dialog.dismiss();
    }

    private void dismissPartnerDialog(View view) {
        partnerDialog.dismiss();
    }

    /**
     * Method requestCallRetry - request call.
     *
     * @param url    URL
     * @param userId User id
     */
    private void requestCallRetry(String url, String userId, String imageUrl) {
        // Used for calls started from the recommended list. It behaves like requestVideoCall,
        // except that status "2" shows the plan dialog with the message instead of a new partner
        // list, so choosing a partner cannot open another list. The image URL appears only in the
        // Crashlytics message.
        if (!TextUtils.isEmpty(userId) && !userId.equals("null")) {
            Request<JSONObject> callInitRequest = new JsonObjectRequest(Request.Method.GET, url + "/" + userId, null, response -> {
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    String status = String.valueOf(jsonObject.getInt("status"));
                    if (status != null && status.equalsIgnoreCase("1")) {
                        showProVipDialog(jsonObject.getString("message"));
                    } else if (status != null && status.equalsIgnoreCase("2")) {
                        showProVipDialog(jsonObject.getString("message"));
                    } else {
                        launchCall(jsonObject.getString("receiverUid"), jsonObject.getString("video_call_id"), jsonObject.getString("name"), jsonObject.getString("img"), jsonObject.getString("channelId"), jsonObject.getString("myToken"), jsonObject.getString("otherUserToken"), userId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> showPartnerDetailError(error)) {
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
            callInitRequest.setRetryPolicy(new DefaultRetryPolicy(ApiConstants.TIMEOUT_MS, -1, 1.0f));
            callInitRequest.setTag(this);
            requestQueue.add(callInitRequest);
        } else {
            Exception exception = new Exception("Profile Re-Initiate: " + imageUrl);
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    /**
     * Method launchCall launch video call.
     */
    private void launchCall(String uid, String id, String name, String imageUrl, String cid, String myToken, String otherUserToken, String userId) {
        // startOutgoingCall takes userId third, unlike this method's last parameter, so keep this
        // argument order.
        AppUtils.startOutgoingCall(uid, id, userId, name, imageUrl, cid, myToken, otherUserToken);
    }

    /**
     * Method sendReport function to send report.
     */
    private void sendReport() {
        // Sends selectedReason, the profile's user id and the trimmed custom text. Retrofit
        // delivers the callbacks on the main thread on Android, so the dialog can be dismissed
        // here. Success shows the server message and closes the dialog, a non-2xx reply shows
        // errorBody().toString(), and a transport failure shows the exception's message.
        ApiClient.getApiService().reportProfile(selectedReason, userId, customReasonInput.getText().toString().trim()).enqueue(new Callback<ReportResponseModel>() {
            @Override
            public void onFailure(Call<ReportResponseModel> call, Throwable t) {
                ToastUtil.INSTANCE.showToast(t.getMessage());
            }

            @Override
            public void onResponse(Call<ReportResponseModel> call, Response<ReportResponseModel> response) {
                if (response != null) {
                    if (response.isSuccessful()) {
                        ToastUtil.INSTANCE.showToast(response.body().getMessage());
                        if (reportDialog.isShowing()) {
                            reportDialog.dismiss();
                        }
                    } else {
                        ToastUtil.INSTANCE.showToast(response.errorBody().toString());
                    }

                }
            }
        });
    }

    /**
     * Follows the displayed profile by its id. On success the follow button gives way to unfollow
     * without refetching the profile.
     */
    public void followUser() {
        ApiClient.getApiService().follow(profileBean.getUserId()).enqueue(new Callback<FollowUnfollowModel>() {
            @Override
            public void onFailure(Call<FollowUnfollowModel> call, Throwable t) {
                ToastUtil.INSTANCE.showToast(t.getMessage());
            }

            @Override
            public void onResponse(Call<FollowUnfollowModel> call, Response<FollowUnfollowModel> response) {
                if (response != null) {
                    if (response.isSuccessful()) {
                        ToastUtil.INSTANCE.showToast(response.body().getMessage());
                        followButton.setVisibility(View.GONE);
                        unfollowButton.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.INSTANCE.showToast(response.errorBody().toString());
                    }

                }
            }
        });
    }

    /**
     * Mirror of followUser: on success the buttons swap back.
     */
    public void unfollowUser() {
        ApiClient.getApiService().unfollow(profileBean.getUserId()).enqueue(new Callback<FollowUnfollowModel>() {
            @Override
            public void onFailure(Call<FollowUnfollowModel> call, Throwable t) {
                ToastUtil.INSTANCE.showToast(t.getMessage());
            }

            @Override
            public void onResponse(Call<FollowUnfollowModel> call, Response<FollowUnfollowModel> response) {
                if (response != null) {
                    if (response.isSuccessful()) {
                        ToastUtil.INSTANCE.showToast(response.body().getMessage());
                        unfollowButton.setVisibility(View.GONE);
                        followButton.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.INSTANCE.showToast(response.errorBody().toString());
                    }

                }
            }
        });
    }


    /**
     * Parses the profile on a worker thread and binds it on the main thread in onPostExecute.
     */
    private class FetchProfileTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... profileInfo) {
            JsonFactory jsonFactory;
            ObjectMapper objectMapper;
            String jsonData = profileInfo[0];
            objectMapper = new ObjectMapper();
            jsonFactory = new JsonFactory();
            try {
                // Jackson 1.x settings: JSON arrays bound to untyped fields become Java arrays
                // instead of lists, and unknown fields are ignored so that extra server fields do
                // not fail the parse.
                objectMapper.configure(DeserializationConfig.Feature.USE_JAVA_ARRAY_FOR_JSON_ARRAY, true);
                JsonParser parser = jsonFactory.createJsonParser(jsonData);
                objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                // On any parse failure profileBean keeps its previous value, which is null on the
                // first load.
                profileBean = objectMapper.readValue(parser, MyProfileBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the input text, so the result is non-null whenever a body was passed in.
            return jsonData;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        protected void onPostExecute(String profileJson) {
            if (profileJson != null) {
                try {
                    // Both id fields come from the parsed bean, so from here on the channel,
                    // reports and details requests use the server's id, and the call button has an
                    // id to send. If the first parse failed, profileBean is null, this getter
                    // throws and the catch leaves the screen unbound.
                    userId = String.valueOf(profileBean.getUserId());
                    profileUserId = String.valueOf(profileBean.getUserId());
                    imageUrl = profileBean.getImageUrl();
                    bindImageGallery();
                    // Picks the layout now, because onStart ran before the data arrived and found
                    // profileBean null.
                    refreshLockState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Parses a status-2 call response into NoPartnerBean on a worker thread, then opens the
     * partner dialog on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchRecommendedTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... recommendedInfo) {
            JsonFactory jsonFactory;
            ObjectMapper objectMapper;
            String recommendedJsonData = recommendedInfo[0];
            objectMapper = new ObjectMapper();
            jsonFactory = new JsonFactory();
            try {
                objectMapper.configure(DeserializationConfig.Feature.USE_JAVA_ARRAY_FOR_JSON_ARRAY, true);
                JsonParser parser = jsonFactory.createJsonParser(recommendedJsonData);
                objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                // Only null-pointer, mapping and I/O errors are caught. noPartnerBean keeps any
                // earlier value when parsing fails, so a failed parse can reuse an older list.
                noPartnerBean = objectMapper.readValue(parser, NoPartnerBean.class);

            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return recommendedJsonData;
        }

        @Override
        protected void onPostExecute(String recommendedJson) {
            try {
                // The dialog appears only when the bean and its recommended list are both
                // non-null. The list is copied into a new ArrayList before the adapter gets it.
                if (noPartnerBean != null) {
                    if (noPartnerBean.getRecommended() != null) {
                        recommendedList = new ArrayList<>(noPartnerBean.getRecommended());
                        showNoPartnerDialog(noPartnerBean.getMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(recommendedJson);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Shown for an exclusive profile to a non-VIP viewer. It hides the member layout and the
     * status label, fills the locked name and age, and formats the unlock prompt with the first
     * name. No other profile field is bound, so no live timer or blink starts from here.
     */
    private void showLockedView() {

        vipLockedLayout.setVisibility(View.VISIBLE);
        memberLayout.setVisibility(View.GONE);

        onlineStatusText.setVisibility(View.GONE);
        bindNameAndAge(lockedName, lockedAge);

        lockedText.setText(String.format(getString(R.string.unlock_vip_profile), profileBean.getFirstName()));

        upgradeLayout.setOnClickListener(v -> onUnlockClicked(v));
    }

    private void onUnlockClicked(View view) {
        AppUtils.openGoPro(this);
    }

    /**
     * The engine callback may arrive off the main thread, so the view change is posted with
     * runOnUiThread.
     */
    @Override
    public void onUserOffline(int uid, int reason) {
        super.onUserOffline(uid, reason);
        runOnUiThread(() -> hideRemoteVideo());
    }

    /**
     * Hides both the video frame and the call icon that is shown alongside it.
     */
    private void hideRemoteVideo() {
        remoteVideoContainer.setVisibility(View.GONE);
        videoCallIcon.setVisibility(View.GONE);
    }

    /**
     * Rejoins on every resume until the live timeout fires. onPause unregisters the listener and
     * hides video but does not leave the channel; leaving happens on timeout, on destroy, or after
     * a details response whose status is not "1".
     */
    @Override
    public void onResume() {
        super.onResume();

        if (isTimedOut) {
            return;
        }
        registerRtmListener();
        startCallEngine();
    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first start profileBean is null and nothing happens. On later starts, such as
        // returning from GoProActivity, the lock state is checked again, so a viewer who became
        // VIP sees the unlocked view.
        refreshLockState();
    }

    /**
     * Exclusive profile with a VIP viewer: unlocked view. Exclusive profile with anyone else:
     * locked view. Any non-exclusive profile: full view.
     */
    private void refreshLockState() {
        if (profileBean == null) return;

        if (profileBean.isExclusive()) {
            if (CHPreferenceManager.getInstance().isVip()) {
                showUnlockedView();
            } else {
                showLockedView();
            }
        } else {
            showFullProfile();
        }
    }

    /**
     * Ignored after the timeout so that a late first frame cannot bring the preview back.
     */
    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        if (isTimedOut) return;
        runOnUiThread(() -> showRemoteVideo(uid));
    }

    private void showRemoteVideo(int uid) {
        videoCallIcon.setVisibility(View.VISIBLE);
        remoteVideoContainer.setVisibility(View.VISIBLE);
        setupRemoteVideo(uid);
    }

    /**
     * Clears any previous renderer so the container holds only one remote view. If the locator has
     * no engine, nothing is added. The new view renders in fit mode and is tagged with the remote
     * uid.
     */
    private void setupRemoteVideo(int uid) {
        if (remoteVideoContainer.getChildCount() >= 1) {
            remoteVideoContainer.removeAllViews();
        }
        CallServiceLocator locator = CallServiceLocator.INSTANCE;
        if (locator.getRtcEngine(getApplication()) == null) {
            return;
        }
        SurfaceView remoteView = RtcEngine.CreateRendererView(getBaseContext());
        remoteVideoContainer.addView(remoteView);
        locator.getRtcEngine(getApplication()).setupRemoteVideo(new VideoCanvas(remoteView, VideoCanvas.RENDER_MODE_FIT, uid));
        remoteView.setTag(uid);
    }

    private void configureVideoEncoder() {
        CallServiceLocator.INSTANCE.getRtmClient(getApplication()).setVideoEncoderConfiguration(VideoEncoderConfiguration.VD_640x360, null, null, 1, 2);
    }

    private void joinChannel() {
        CallServiceLocator.INSTANCE.getRtmClient(getApplication()).joinChannel(null, userId, 0, 1, 2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideRemoteVideo();
        unregisterRtmListener();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the channel and drops every pending live timeout so that none runs on a destroyed
        // screen.
        leaveChannel();
        timeoutHandler.removeCallbacksAndMessages(null);
        // A late answer no longer reaches this screen, and the queue's threads end.
        requestQueue.cancelAll(this);
        requestQueue.stop();
    }

    private void leaveChannel() {
        hideRemoteVideo();
        CallServiceLocator.INSTANCE.getRtmClient(getApplication()).leaveChannel(userId);
    }

    /**
     * Holds the photo and the call button for one recommended partner.
     */
    private class PartnerViewHolder extends RecyclerView.ViewHolder {

        public ImageView partnerImage;
        public LinearLayout callLayout;

        PartnerViewHolder(View view) {
            super(view);
            this.partnerImage = view.findViewById(R.id.chat_partner_img);
            this.callLayout = view.findViewById(R.id.video_chat_lyt);
        }

    }

    /**
     * As the activity finishes, the partner dialog is dismissed and any remote renderer is removed
     * from its container.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (partnerDialog != null) {
            partnerDialog.dismiss();
        }
        remoteVideoContainer.removeAllViews();
    }

    /**
     * Posts the same Runnable each time. onDestroy removes every pending post at once.
     */
    private void scheduleTimeout() {
        timeoutHandler.postDelayed(timeoutTask, TIMEOUT_MS);
    }


    /**
     * Lists recommended partners. The item count and the click lookups both go through the outer
     * partnerList field, which the constructor sets.
     */
    private class PartnerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        int layoutResId;

        PartnerAdapter(Activity activity, int layoutResId, ArrayList<NoPartnerInfo> list) {
            partnerList = list;
            this.layoutResId = layoutResId;
            context = activity;
        }

        /**
         * Opens another instance of this screen with only the "id" extra, so that screen's name,
         * age and image start null until its own fetch completes.
         */
        private void onItemImageClick(int position, View view) {
            selectedPartner = partnerList.get(position);
            if (!isNetworkAvailable()) {
                Toast.makeText(getApplicationContext(), getString(R.string.internet), Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(MyProfileActivity.this, MyProfileActivity.class);
                intent.putExtra("id", selectedPartner.getUserId());
                startActivity(intent);
            }
        }

        /**
         * Closes the list first, then retries the call with the partner's id and image URL.
         */
        private void onItemCallClick(int position, View view) {
            selectedPartner = partnerList.get(position);
            if (!isNetworkAvailable()) {
                Toast.makeText(getApplicationContext(), getString(R.string.internet), Toast.LENGTH_LONG).show();
            } else {
                if (partnerDialog != null) {
                    partnerDialog.dismiss();
                }
                requestCallRetry(ApiConstants.CALL_INIT_URL, selectedPartner.getUserId(), selectedPartner.getImageUrl());
            }
        }

        @Override
        public int getItemCount() {
            return partnerList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof PartnerViewHolder) {
                PartnerViewHolder partnerViewHolder = (PartnerViewHolder) holder;
                // Binding also writes selectedPartner. The click handlers look up the partner by
                // position again, so this write does not decide which user is opened or called.
                selectedPartner = partnerList.get(position);
                try {
                    if (selectedPartner.getImageUrl() != null) {
                        String encodedUrl = selectedPartner.getImageUrl();
                        // Image URLs are URL-decoded as UTF-8 before loading; for example, %2F
                        // becomes "/". A missing URL shows the default avatar, and a decode
                        // failure is only printed.
                        String decodedUrl = URLDecoder.decode(encodedUrl, "UTF-8");
                        ViewExtensionsKt.loadImage(partnerViewHolder.partnerImage, decodedUrl);
                    } else {
                        partnerViewHolder.partnerImage.setImageResource(R.drawable.guy_avatars);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                partnerViewHolder.partnerImage.setTag(position);
                // The click handlers capture the position given at bind time.
                partnerViewHolder.partnerImage.setOnClickListener(v -> onItemImageClick(position, v));

                partnerViewHolder.callLayout.setTag(position);
                partnerViewHolder.callLayout.setOnClickListener(v -> onItemCallClick(position, v));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view holder is inflated only when the adapter's context is this activity, which
            // is how showNoPartnerDialog builds it.
            if (context instanceof MyProfileActivity) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.no_video_partner_found_layout, parent, false);
                return new PartnerViewHolder(view);
            } else {
                return null;
            }
        }
    }
}
