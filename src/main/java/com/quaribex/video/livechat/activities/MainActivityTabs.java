/*
 * Hosts the main tabbed screen. Bottom tabs swap fragments into frame_container, and each resume
 * reloads the user's home data over Volley. That JSON is parsed on a background task and then
 * fills the toolbar, counters, free-coin texts and several preference keys. The activity also
 * keeps a do-not-disturb switch in step with the saved status and the server, asks for
 * permissions, and reverse geocodes the device location to report it. EventBus delivers
 * login-option visibility, call popups and RTM registration state. onCreate must build the
 * permission dialog and look up the views before onStart's permission check and onResume's home
 * load, because both use them.
 */
package com.quaribex.video.livechat.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.call.CallServiceLocator;
import app.api.ApiConstants;
import events.CallDurationEvent;
import events.PartnerNotAvailableEvent;
import events.RtmRegisteredEvent;
import extensions.ViewExtensionsKt;
import find.FindFragment;
import navigation.NavigationDrawerCallbacks;
import app.api.ApiClient;
import network.CallDistributionEvent;
import network.LoginOptionState;
import rtm.RtmClient;
import app.gifts.CallDistributionActivity;
import app.gifts.DiscoverFragment;
import app.gifts.FavoritesFragment;
import app.gifts.OfferWallFragment;
import app.util.ApiCallback;
import app.util.PermissionChecker;
import app.utility.AppUtils;
import app.utility.ChatConstants;
import app.utility.DialogHelper;
import utility.LocaleUtils;
import app.utility.ToastUtil;
import app.utility.UserUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.quaribex.common.models.StatusMessageModel;
import com.quaribex.video.livechat.R;
import com.quaribex.video.livechat.model.ReportProfile.ReportResponseModel;
import com.quaribex.video.livechat.model.UserHomeData.UserHomeBean;
import com.quaribex.video.livechat.provider.CHPreferenceManager;
import com.quaribex.video.livechat.work.StartVideoCallServiceWork;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import com.google.android.gms.tasks.Task;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Response;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;

/**
 * Drawer selections arrive through onNavigationDrawerItemSelected, and bottom-bar selections
 * through navigationListener.
 */
public class MainActivityTabs extends BaseActivity implements
        NavigationDrawerCallbacks {
    /**
     * Being final, this stays -1; onSaveInstanceState writes it under "currentColor".
     */
    private final int initialState = -1;
    public Toolbar toolbar;
    public ImageView profileImage;
    public ImageView shareImage;
    private FusedLocationProviderClient fusedLocationClient;
    private ProgressDialog progressDialog;
    private Bundle intentExtras;
    /**
     * The full set checked by ensurePermissions and re-requested through AppUtils.checkPermissions
     * with request code 1, whose result goes to the requestCode == 1 branch of
     * onRequestPermissionsResult.
     */
    private final String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };
    /**
     * Request code used only by requestLocationPermission; onRequestPermissionsResult matches it
     * and fetches the location when the first result is granted.
     */
    int permissionRequestCode = 44;
    /**
     * The fragment most recently installed by a show*Tab method; onBackPressed casts it to check
     * for an open countries layout.
     */
    Fragment currentFragment;
    /**
     * Built once by createPopupDialog in onCreate and reused; showPermissionDialog rewrites its
     * texts and button listeners on every show.
     */
    private Dialog permissionDialog;
    public String coinText, coinPerMessageText, messageText;
    private String planName;
    /**
     * False until a home response arrives; it decides whether the profile image or profile item
     * opens the login dialog or the account screen.
     */
    private Boolean isGuest = false;
    private DrawerLayout drawerLayout;
    private NavigationDrawerFragment navigationDrawer;
    private double latitude;
    private double longitude;
    private String countryCode, postalCode, countryName, locality, subLocality, adminArea, subAdminArea;
    private RequestQueue requestQueue;
    private LinearLayout subLayout2, subLayout3;
    private FragmentManager fragmentManager;
    private TextView contactLimitText, chatLimitText, timeLeftText;
    private RelativeLayout headerFragmentLayout, freeCoinsLayout;
    private View headerView;
    private TextView goProText, toolbarGoPro, freeCoinsTitle, freeCoinsDescription, freeCoinsDisclaimer;
    private LinearLayout tab1Layout, tab2Layout, tab3Layout, tab4Layout;
    private TextView bottomTab1, bottomTab2, bottomTab3, bottomTab4;
    private View tabIndicator1, tabIndicator2, tabIndicator3, tabIndicator4;
    private FirebaseAnalytics firebaseAnalytics;
    private BottomNavigationView bottomNavigation;
    private SwitchCompat dndSwitch;
    private TextView onlineStatusText;
    /**
     * Handing back true from onNavigationItemSelected lets the bar mark the item as selected, and
     * false leaves the selection unchanged.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener navigationListener = (MenuItem item) -> {
        return onNavigationItemSelected(item);
    };
    /**
     * Set by the first back press and cleared 3000 ms later by a posted runnable, so it marks a
     * pending exit.
     */
    private Boolean backPressedOnce = false;
    /**
     * Written only by onReceiveRtmRegistered; loginToRtm returns at once while it is true.
     */
    private Boolean rtmRegistered = false;
    /**
     * Read from the launch intent in onCreate; only TAB_OFFERS changes anything, by opening the
     * offers tab.
     */
    private String startTab;
    /**
     * Static reference to the latest created instance, set in onCreate.
     */
    public static Activity currentActivity;

    /**
     * All start false, which hides every option in the login dialog until a LoginOptionState event
     * sets them.
     */
    private Boolean showFacebookLogin = false, showGoogleLogin = false, showEmailLogin = false;
    /**
     * Registered only by requestLocationUpdates and removed in onDestroy.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(@NonNull LocationResult locationResult) {
            // Every update received is reverse geocoded and reported in turn, off the main thread,
            // as the geocoder's lookup waits on the network.
            Location location = locationResult.getLastLocation();
            new Thread(() -> reverseGeocodeLocation(location)).start();
        }
    };

    private void onRandomTabClick(View view) {
        showRandomChatTab();
    }

    /**
     * Opens the same screen and page as onSubLayout3Click.
     */
    private void onLayoutGoProClick(View view) {
        Intent intent = new Intent(MainActivityTabs.this, GoProActivity.class);
        intent.putExtra(ChatConstants.EXTRA_PAGE, ChatConstants.PAGE_GO_PRO);
        startActivity(intent);
    }

    private void onDiscoverTabClick(View view) {
        showDiscoverTab();
    }

    private void onMessagesTabClick(View view) {
        showMessagesTab();
    }

    private void onHeaderClick(View view) {
        startActivity(new Intent(MainActivityTabs.this, GoProActivity.class));
    }

    private void onShareClick(View view) {
        DialogHelper.INSTANCE.showShareDialog(MainActivityTabs.this, false);
    }

    /**
     * Unlike the other tab methods, this one leaves the bottom tab colours and indicators
     * untouched. It hides goProText, shows the free-coins layout and logs a screen-view event.
     * Each call pushes a new back-stack entry named "OFFERS".
     */
    private void showOffersTab() {
        goProText.setVisibility(View.GONE);
        freeCoinsLayout.setVisibility(View.VISIBLE);
        fragmentManager = getSupportFragmentManager();
        currentFragment = new OfferWallFragment();
        fragmentManager.beginTransaction().replace(R.id.frame_container, currentFragment).addToBackStack("OFFERS").commit();

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Offer Screen Tab Open");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "OfferWallFragment");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    /**
     * A guest gets the login dialog with its default title, since the message is null; anyone else
     * goes to the account screen.
     */
    private void onProfileImageClick(View view) {
        if (isGuest) {
            showLoginOptionDialog(null);
        } else {
            openMyAccount();
        }
    }

    /**
     * The selected tab is marked only by white text and a visible indicator, with the other three
     * in the accent colour; onCreate reads those indicators back when choosing the first tab.
     */
    private void showRandomChatTab() {
        bottomTab1.setTextColor(ContextCompat.getColor(MainActivityTabs.this, R.color.white));
        bottomTab2.setTextColor(ContextCompat.getColor(MainActivityTabs.this, R.color.colorAccent));
        bottomTab3.setTextColor(ContextCompat.getColor(MainActivityTabs.this, R.color.colorAccent));
        bottomTab4.setTextColor(ContextCompat.getColor(MainActivityTabs.this, R.color.colorAccent));
        tabIndicator1.setVisibility(View.VISIBLE);
        tabIndicator2.setVisibility(View.GONE);
        tabIndicator3.setVisibility(View.GONE);
        tabIndicator4.setVisibility(View.GONE);
        goProText.setVisibility(View.VISIBLE);
        freeCoinsLayout.setVisibility(View.GONE);
        fragmentManager = getSupportFragmentManager();
        currentFragment = new FindFragment();
        // Each switch replaces the container's fragment and adds a named back-stack entry, even
        // when the same tab is shown again.
        fragmentManager.beginTransaction().replace(R.id.frame_container, currentFragment).addToBackStack("RANDOM CHAT").commit();
    }

    private void onGoProTextClick(View view) {
        AppUtils.openGoPro(MainActivityTabs.this);
    }

    /**
     * Highlights tab 2, shows the Go Pro text, hides the free-coins layout and installs a fresh
     * DiscoverFragment.
     */
    private void showDiscoverTab() {
        bottomTab1.setTextColor(ContextCompat.getColor(MainActivityTabs.this, R.color.colorAccent));
        bottomTab3.setTextColor(ContextCompat.getColor(MainActivityTabs.this, R.color.colorAccent));
        bottomTab4.setTextColor(ContextCompat.getColor(MainActivityTabs.this, R.color.colorAccent));
        bottomTab2.setTextColor(ContextCompat.getColor(MainActivityTabs.this, R.color.white));
        tabIndicator1.setVisibility(View.GONE);
        tabIndicator2.setVisibility(View.VISIBLE);
        tabIndicator3.setVisibility(View.GONE);
        tabIndicator4.setVisibility(View.GONE);
        goProText.setVisibility(View.VISIBLE);
        freeCoinsLayout.setVisibility(View.GONE);
        fragmentManager = getSupportFragmentManager();
        currentFragment = new DiscoverFragment();
        fragmentManager.beginTransaction().replace(R.id.frame_container, currentFragment).addToBackStack("DISCOVER").commit();
    }

    private void onSubLayout3Click(View view) {
        Intent intent = new Intent(MainActivityTabs.this, GoProActivity.class);
        intent.putExtra(ChatConstants.EXTRA_PAGE, ChatConstants.PAGE_GO_PRO);
        startActivity(intent);
    }

    /**
     * Highlights tab 3 and installs a fresh FavoritesFragment; all other visibility changes match
     * the discover tab.
     */
    private void showMessagesTab() {
        bottomTab1.setTextColor(ContextCompat.getColor(MainActivityTabs.this, R.color.colorAccent));
        bottomTab2.setTextColor(ContextCompat.getColor(MainActivityTabs.this, R.color.colorAccent));
        bottomTab4.setTextColor(ContextCompat.getColor(MainActivityTabs.this, R.color.colorAccent));
        bottomTab3.setTextColor(ContextCompat.getColor(MainActivityTabs.this, R.color.white));
        tabIndicator1.setVisibility(View.GONE);
        tabIndicator2.setVisibility(View.GONE);
        tabIndicator4.setVisibility(View.GONE);
        tabIndicator3.setVisibility(View.VISIBLE);
        goProText.setVisibility(View.VISIBLE);
        freeCoinsLayout.setVisibility(View.GONE);
        fragmentManager = getSupportFragmentManager();
        currentFragment = new FavoritesFragment();
        fragmentManager.beginTransaction().replace(R.id.frame_container, currentFragment).addToBackStack("MESSAGES").commit();
    }

    /**
     * Dismisses the dialog before asking again, so the system prompt is not covered; the result
     * comes back under request code 1.
     */
    private void onPermissionRetryClick(View view) {
        permissionDialog.dismiss();
        AppUtils.checkPermissions(MainActivityTabs.this, permissions, 1);
    }

    /**
     * On the first-time dialog the No button closes this activity. On the repeat dialog it is the
     * only button, labelled OK, and opens the app's settings page, where permissions can still be
     * granted.
     */
    private void onPopupNoClick(boolean firstRequest, View view) {
        try {
            if (firstRequest) {
                permissionDialog.dismiss();
                finish();
            } else {
                openAppSettings();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void onToolbarClick(View view) {
        // Empty
    }

    /**
     * Sends the geocoded fields, coordinates included, as strings. Both the response and a failure
     * are ignored, so nothing is retried and the user sees nothing.
     */
    private void reportLocation(String countryCode, String postalCode, String countryName, String locality, String subLocality, String adminArea, String subAdminArea, String latitude, String longitude) {
        ApiClient.getInstance().sendLocation(countryCode, postalCode, countryName, locality, subLocality, adminArea, subAdminArea, latitude, longitude)
                .enqueue(new retrofit2.Callback<ReportResponseModel>() {
                    @Override
                    public void onResponse(retrofit2.Call<ReportResponseModel> call, Response<ReportResponseModel> response) {
                        if (response != null) {
                            if (response.isSuccessful()) {
                                // Empty
                            } else {
                                // Empty
                            }
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<ReportResponseModel> call, Throwable t) {
                        // Empty
                    }
                });
    }

    /**
     * Parses the home JSON on a worker thread into the shared userHome field, then applies it to
     * the views and preferences on the main thread in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    private class UserHomeLoadTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String response = params[0];
            ObjectMapper mapper = new ObjectMapper();
            JsonFactory factory = new JsonFactory();
            try {
                mapper.configure(DeserializationConfig.Feature.USE_JAVA_ARRAY_FOR_JSON_ARRAY, true);
                factory.createJsonParser(response);
                mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                // Gson's syntax errors are JsonParseException subclasses. When one is caught,
                // userHome keeps its earlier value, which is null on the first load.
                userHome = new Gson().fromJson(response, UserHomeBean.class);
            } catch (NullPointerException | JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The raw text is passed through unchanged; onPostExecute works from userHome, not
            // from this string.
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                UserUtils.INSTANCE.trackUserProfile(userHome);
                // Index 2 is the same menu item onCreate checks for the offers start tab; the
                // server decides whether it is shown.
                bottomNavigation.getMenu().getItem(2).setVisible(userHome.getOfferTab());
                coinText = String.valueOf(userHome.getCoin());
                coinPerMessageText = String.valueOf(userHome.getCoinPerMessage());
                if (userHome.getMessage() != null) {
                    messageText = String.valueOf(userHome.getMessage());
                }
                isGuest = userHome.getIsGuest();
                planName = userHome.getPlanName();
                CHPreferenceManager.getInstance().putString("KEY_MY_NAME", userHome.getName());
                CHPreferenceManager.getInstance().putString("KEY_MY_UID", userHome.getUserId());
                // Called again on every home load. It returns early when already registered or
                // when no uid is stored.
                loginToRtm();
                if (isGuest) {
                    // The popup needs a guest, a server request and the first-popup flag. Closing
                    // it or choosing a login clears the flag, and onDestroy sets it again.
                    if (userHome.getShowPopup() && CHPreferenceManager.getInstance().isFirstPopup()) {
                        showLoginOptionDialog(userHome.getPopup());
                    }
                }
                try {
                    CHPreferenceManager.getInstance().putString("image_url", userHome.getImage());
                    CHPreferenceManager.getInstance().putBoolean("", isGuest);
                    CHPreferenceManager.getInstance().putString("vip", planName);
                    CHPreferenceManager.getInstance().putString("user_type", userHome.getUserType());
                    CHPreferenceManager.getInstance().putString("coin", coinText);
                    CHPreferenceManager.getInstance().putString("1", coinPerMessageText);
                    if (userHome.getTotalMessage() != null) {
                        CHPreferenceManager.getInstance().putString("freeMsg", String.valueOf(userHome.getTotalMessage()));
                    } else {
                        CHPreferenceManager.getInstance().putString("freeMsg", "null");
                    }
                    if (userHome.getMessage() != null) {
                        CHPreferenceManager.getInstance().putString("message", messageText);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                profileImage.setVisibility(View.VISIBLE);
                try {
                    // A null or empty image URL gets the bundled avatar. Otherwise the URL is
                    // percent-decoded once as UTF-8 before loading, so "%2F" becomes "/".
                    if ((userHome.getImage() != null) && (!userHome.getImage().equalsIgnoreCase(""))) {
                        CHPreferenceManager.getInstance().putString("KEY_MY_IMAGE", userHome.getImage());
                        String url = URLDecoder.decode(userHome.getImage(), "UTF-8");
                        ViewExtensionsKt.loadCenterCroppedImage(profileImage, url);
                    } else {
                        profileImage.setImageResource(R.drawable.guy_avatars);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The plan name is compared case-insensitively. Both branches show toolbarGoPro,
                // but only non-VIP users get the buy-coins label.
                if (!TextUtils.isEmpty(userHome.getPlanName()) && userHome.getPlanName().equalsIgnoreCase("Vip")) {
                    toolbarGoPro.setVisibility(View.VISIBLE);
                    goProText.setText(R.string.vip_text_thank_you);
                } else {
                    toolbarGoPro.setVisibility(View.VISIBLE);
                    toolbarGoPro.setText(R.string.buy_coins);
                    if (TextUtils.isEmpty(userHome.getCaution())) {
                        goProText.setVisibility(View.GONE);
                    } else {
                        // The offers tab hides goProText, so the caution text is shown only when
                        // the free-coins layout is not visible.
                        if (freeCoinsLayout.getVisibility() == View.VISIBLE) {
                            goProText.setVisibility(View.GONE);
                        } else {
                            goProText.setVisibility(View.VISIBLE);
                            goProText.setText(userHome.getCaution());
                        }
                    }
                }
                // With a total, the counter reads used/total, for example "3/10". Without one it
                // shows the infinity string at 34sp.
                if (userHome.getTotalMessage() != null) {
                    contactLimitText.setText(userHome.getMessage() + "/" + userHome.getTotalMessage());
                } else {
                    contactLimitText.setText(getApplicationContext().getString(R.string.infinity));
                    contactLimitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
                }
                // A negative balance is shown as zero, so -5 displays "0"; a null balance leaves
                // the text as it was.
                if (userHome.getCoin() != null) {
                    if (userHome.getCoin() < 0) {
                        chatLimitText.setText("0");
                    } else {
                        chatLimitText.setText(String.valueOf(userHome.getCoin()));
                    }
                }
                if (userHome.getFreecoinHeading() != null) {
                    freeCoinsTitle.setVisibility(View.VISIBLE);
                    freeCoinsTitle.setText(userHome.getFreecoinHeading());
                } else {
                    freeCoinsTitle.setVisibility(View.GONE);
                }
                if (userHome.getFreecoinDescription() != null) {
                    freeCoinsDescription.setVisibility(View.VISIBLE);
                    freeCoinsDescription.setText(userHome.getFreecoinDescription());
                } else {
                    freeCoinsDescription.setVisibility(View.GONE);
                }
                if (userHome.getFreecoinDisclaimer() != null) {
                    freeCoinsDisclaimer.setVisibility(View.VISIBLE);
                    freeCoinsDisclaimer.setText(userHome.getFreecoinDisclaimer());
                } else {
                    freeCoinsDisclaimer.setVisibility(View.GONE);
                }
                // A null coin count throws on unboxing here, which the outer catch absorbs. For
                // example, 30 coins with the first-popup flag set clears the flag and calls
                // fetchGoProPlans(30), so this happens once until onDestroy sets the flag again.
                if (userHome.getCoin() < 50) {
                    if (CHPreferenceManager.getInstance().isFirstPopup()) {
                        CHPreferenceManager.getInstance().setFirstPopup(false);
                        fetchGoProPlans(userHome.getCoin());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(response);
        }
    }

    /**
     * Written by UserHomeLoadTask on a worker thread and read on the main thread in onPostExecute.
     */
    private UserHomeBean userHome;

    /**
     * Opens this app's page in system settings, where permissions denied with no further prompt
     * can still be granted.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    /**
     * The label changes at once, before the server answers. Success stores the status locally. An
     * error drops the switch listener first, so the setChecked inside refreshOnlineStatus does not
     * call onDndChecked and send again. refreshOnlineStatus(false) then restores the last stored
     * status and attaches the listener again.
     */
    private void updateOnlineStatus(final int status) {
        updateOnlineStatusText(status);

        ApiClient.getInstance().setOnlineStatus(status).enqueue(new ApiCallback<StatusMessageModel>() {
            @Override
            public void onError(retrofit2.Call<StatusMessageModel> call, Throwable t) {
                dndSwitch.setOnCheckedChangeListener(null);
                refreshOnlineStatus(false);
            }

            @Override
            public void onSuccess(retrofit2.Call<StatusMessageModel> call, Response<StatusMessageModel> response) {
                CHPreferenceManager.getInstance().putInt("KEY_ONLINE_STATUS", status);
            }
        });
    }

    /**
     * Zero means offline, and any other value, not only 1, shows online.
     */
    private void updateOnlineStatusText(int status) {
        if (status == 0) {
            onlineStatusText.setText(getString(R.string.offline));
            onlineStatusText.setTextColor(ContextCompat.getColor(this, R.color.black));
        } else {
            onlineStatusText.setText(getString(R.string.online));
            onlineStatusText.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    /**
     * Runs on every onStart. A dialog left showing is closed first. With every permission held,
     * the location is fetched; otherwise DialogHelper asks and reports to
     * handleLocationPermission.
     */
    private void ensurePermissions() {
        if (permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        if (PermissionChecker.INSTANCE.hasAllPermissions(this, permissions)) {
            fetchLocation();
        } else {
            DialogHelper.INSTANCE.requestPermissions(this, this::handleLocationPermission);
        }
    }

    private boolean hasLocationPermission() {
        // Either coarse or fine location is enough, so a user who grants only approximate location
        // gets it fetched rather than asked again.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Either asks for location permission, sends the user to location settings when both providers
     * are off, or reads the last known location.
     */
    @SuppressLint("MissingPermission")
    private void fetchLocation() {
        if (hasLocationPermission()) {
            if (isLocationEnabled()) {
                fusedLocationClient.getLastLocation().addOnCompleteListener(task -> onLocationFetched(task));
            } else {
                ToastUtil.INSTANCE.showToast("Please turn on your location...");
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        } else {
            requestLocationPermission();
        }
    }

    private void onLocationFetched(@NonNull Task task) {
        // A failed lookup, as on a phone without the location service, counts as no last location.
        Location location = task.isSuccessful() ? (Location) task.getResult() : null;
        if (location == null) {
            requestLocationUpdates();
        } else {
            // The geocoder's lookup waits on the network, so it runs off the main thread.
            new Thread(() -> reverseGeocodeLocation(location)).start();
        }
    }

    /**
     * Only the first address is used, and the reported coordinates are that address's own, not the
     * raw fix. An empty result reports nothing, and geocoder exceptions are only logged. It waits
     * on the geocoder's lookup, so its callers run it off the main thread.
     */
    private void reverseGeocodeLocation(Location location) {
        try {
            Geocoder geocoder = new Geocoder(MainActivityTabs.this, Locale.getDefault());
            List<Address> addresses;
            try {
                // With at most one result requested, only the nearest match is used; the fields
                // written below are activity fields set from a worker thread.
                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses.size() > 0) {
                    countryCode = addresses.get(0).getCountryCode();
                    postalCode = addresses.get(0).getPostalCode();
                    countryName = addresses.get(0).getCountryName();
                    locality = addresses.get(0).getLocality();
                    subLocality = addresses.get(0).getSubLocality();
                    adminArea = addresses.get(0).getAdminArea();
                    subAdminArea = addresses.get(0).getSubAdminArea();
                    latitude = addresses.get(0).getLatitude();
                    longitude = addresses.get(0).getLongitude();
                    reportLocation(countryCode, postalCode, countryName, locality, subLocality, adminArea, subAdminArea, String.valueOf(latitude), String.valueOf(longitude));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openMyAccount() {
        Intent myAccountIntent = new Intent(this, MyAccountActivity.class);
        startActivity(myAccountIntent);
    }

    /**
     * Does nothing while registered, when no RTM client is available, or when no uid is stored.
     * Otherwise it starts a login, and the outcome arrives later as an RtmRegisteredEvent.
     */
    private void loginToRtm() {
        if (rtmRegistered) {
            return;
        }

        final RtmClient rtmClient = CallServiceLocator.INSTANCE.getRtmClient(getApplication());
        if (rtmClient == null) {
            return;
        }
        String myUid = CHPreferenceManager.getInstance().getMyUid();
        if (TextUtils.isEmpty(myUid)) {
            return;
        }
        rtmClient.login(myUid);
    }

    /**
     * Asks for exactly one high-accuracy fix, delivered to locationCallback on the calling
     * thread's looper. Called from onLocationFetched, whose Task listener runs on the main thread.
     * The client is fetched again before the request.
     */
    @SuppressLint("MissingPermission")
    private void requestLocationUpdates() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(android.location.LocationRequest.QUALITY_HIGH_ACCURACY);
        locationRequest.setInterval(5);
        locationRequest.setFastestInterval(0);
        locationRequest.setNumUpdates(1);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    /**
     * Asks for both coarse and fine location under request code 44.
     */
    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        }, permissionRequestCode);
    }

    /**
     * Reads the stored status and sets the switch before attaching the listener, so this
     * setChecked never triggers a server update. For example, a stored 0 gives an unchecked switch
     * and "offline", while a stored 2 shows online and, with updateServer, sends 1.
     */
    private void refreshOnlineStatus(boolean updateServer) {
        int localOnline = CHPreferenceManager.getInstance().getInt("KEY_ONLINE_STATUS");
        dndSwitch.setChecked(localOnline != 0);
        updateOnlineStatusText(localOnline);

        if (updateServer) {
            updateOnlineStatus(localOnline == 0 ? 0 : 1);
        }

        dndSwitch.setOnCheckedChangeListener((button, isChecked) -> onDndChecked(button, isChecked));
    }

    /**
     * Builds the reusable permission dialog: untitled, transparent behind its own layout, and
     * impossible to dismiss by back press or outside tap, so one of its buttons must be chosen.
     */
    private void createPopupDialog() {
        permissionDialog = new Dialog(MainActivityTabs.this);
        permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        permissionDialog.setContentView(R.layout.alert_popup);
        permissionDialog.setCancelable(false);
        permissionDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Location counts as on when either the GPS or the network provider is enabled.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Callback for DialogHelper.requestPermissions. A grant asks for the full permission set under
     * code 1, and a refusal shows the first-time explanation dialog.
     */
    private Unit handleLocationPermission(Boolean isGranted) {
        if (isGranted) {
            AppUtils.checkPermissions(MainActivityTabs.this, permissions, 1);
        } else {
            showPermissionDialog(true);
        }
        return null;
    }

    /**
     * The response is turned back into text and parsed on the thread-pool executor, so it does not
     * wait behind other AsyncTasks on the serial default executor.
     */
    private void parseUserHome(@NonNull JSONObject data) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        new UserHomeLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(data));
    }

    /**
     * Errors are matched by their toString text. Throwable.toString is only the class name when
     * there is no message, so the timeout and server checks match only message-less errors. The
     * no-connection check uses contains and matches either way. Any other error is silent.
     */
    private void onHomeError(@NonNull VolleyError error) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        try {
            if (error != null && (error.toString().equals("com.android.volley.TimeoutError") || error.toString().equals("com.android.volley.ServerError"))) {
                ToastUtil.INSTANCE.showToast(getResources().getString(R.string.server));
            } else if (error.toString().contains("com.android.volley.NoConnectionError")) {
                ToastUtil.INSTANCE.showToast(getResources().getString(R.string.internet));
            }
        } catch (Exception e) {
            // Empty
        }
    }

    /**
     * A checked switch means online (1) and an unchecked one means offline (0).
     */
    private void onDndChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            updateOnlineStatus(1);
        } else {
            updateOnlineStatus(0);
        }
    }

    /**
     * Each login handler needs a network connection and a ticked disclaimer. Success clears the
     * first-popup flag, so the guest popup is not shown automatically again, and then closes the
     * dialog.
     */
    private void onFacebookLoginClicked(CheckBox disclaimerCheckbox, Dialog alertDialog, View view) {
        if (!isNetworkAvailable()) {
            ToastUtil.INSTANCE.showToast(getResources().getString(R.string.internet));
        } else if (disclaimerCheckbox.isChecked()) {
            CHPreferenceManager.getInstance().setFirstPopup(false);
            startActivity(new Intent(MainActivityTabs.this, FacebookActivity.class));
            alertDialog.dismiss();
        } else {
            ToastUtil.INSTANCE.showToast(getString(R.string.check_conditions));
        }
    }

    /**
     * Bound to the second login option; it opens Login with guest_reLogin set.
     */
    private void onLoginClicked(CheckBox disclaimerCheckbox, Dialog alertDialog, View view) {
        if (!isNetworkAvailable()) {
            ToastUtil.INSTANCE.showToast(getResources().getString(R.string.internet));
        } else if (disclaimerCheckbox.isChecked()) {
            CHPreferenceManager.getInstance().setFirstPopup(false);
            Intent intent = new Intent(MainActivityTabs.this, Login.class);
            intent.putExtra("guest_reLogin", true);
            startActivity(intent);
            alertDialog.dismiss();
        } else {
            ToastUtil.INSTANCE.showToast(getString(R.string.check_conditions));
        }
    }

    private void onEmailLoginClicked(CheckBox disclaimerCheckbox, Dialog alertDialog, View view) {
        if (!isNetworkAvailable()) {
            ToastUtil.INSTANCE.showToast(getResources().getString(R.string.internet));
        } else if (disclaimerCheckbox.isChecked()) {
            CHPreferenceManager.getInstance().setFirstPopup(false);
            startActivity(new Intent(MainActivityTabs.this, LoginWithEmail.class));
            alertDialog.dismiss();
        } else {
            ToastUtil.INSTANCE.showToast(getString(R.string.check_conditions));
        }
    }

    /**
     * Closing the dialog also clears the first-popup flag, the same as choosing a login.
     */
    private static void onPopupCloseClick(Dialog alertDialog, View view) {
        CHPreferenceManager.getInstance().setFirstPopup(false);
        try {
            alertDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unknown ids return false, so the bar keeps its current selection; the profile item returns
     * true whichever screen it opens.
     */
    private boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.navigation_recommended:
                showDiscoverTab();
                return true;
            case R.id.navigation_message:
                showMessagesTab();
                return true;
            case R.id.free_coins:
                showOffersTab();
                return true;
            case R.id.navigation_profile:
                if (isGuest) {
                    showLoginOptionDialog(null);
                } else {
                    openMyAccount();
                }
                return true;
        }
        return false;
    }

    /**
     * A null or empty message shows the default title. Each login option is shown only when its
     * flag from the sticky LoginOptionState is true.
     */
    public void showLoginOptionDialog(String message) {
        final Dialog loginDialog = new Dialog(MainActivityTabs.this);
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loginDialog.setContentView(R.layout.dialog_login_option);
        loginDialog.setCanceledOnTouchOutside(false);
        loginDialog.getWindow().setLayout(androidx.appcompat.widget.Toolbar.LayoutParams.MATCH_PARENT, androidx.appcompat.widget.Toolbar.LayoutParams.WRAP_CONTENT);
        TextView popupTitle = loginDialog.findViewById(R.id.popup_login_txt);
        if ((message != null) && (!message.equals(""))) {
            popupTitle.setText(message);
        } else {
            popupTitle.setText(getString(R.string.fb_popup_msg_title));
        }
        ImageView closeIcon = loginDialog.findViewById(R.id.cancel_popup);
        LinearLayout loginWithFacebookLayout = loginDialog.findViewById(R.id.dialog_login_with_facebook);
        LinearLayout loginWithGoogleLayout = loginDialog.findViewById(R.id.dialog_login_with_google);
        LinearLayout loginWithEmailLayout = loginDialog.findViewById(R.id.dialog_login_with_email);
        CheckBox disclaimerCheckbox = loginDialog.findViewById(R.id.disclaimer_checkbox);
        TextView disclaimerText = loginDialog.findViewById(R.id.disclaimer);
        try {
            // The span offsets depend on the exact wording. The prefix is 70 characters, so "Terms
            // of usage" (14) spans 70 to 84; changing the prefix means recomputing 70.
            SpannableStringBuilder text = new SpannableStringBuilder(
                    "By logging into our platform, you agree to have read and accepted our ");
            text.append("Terms of usage");
            int indexOfTerms = text.length();
            int colorLink = getResources().getColor(R.color.BLue);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://legal.example/terms-of-usage"));
                    startActivity(intent);
                }
            }, indexOfTerms - 14, indexOfTerms, 0);
            text.setSpan(new ForegroundColorSpan(colorLink), 70, indexOfTerms, 0);
            text.append(" and ");
            int privacyStart = text.length();
            // The joining " and " is painted white, between the two link-coloured phrases.
            text.setSpan(new ForegroundColorSpan(Color.WHITE), indexOfTerms, privacyStart, 0);
            text.append("Privacy Policy");
            int indexOfPrivacy = text.length();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://legal.example/privacy-policy"));
                    startActivity(intent);
                }
            }, indexOfPrivacy - 14, indexOfPrivacy, 0);
            text.setSpan(new ForegroundColorSpan(colorLink), privacyStart, indexOfPrivacy, 0);
            // Without LinkMovementMethod, the ClickableSpans would not receive taps.
            disclaimerText.setMovementMethod(LinkMovementMethod.getInstance());
            disclaimerText.setText(text, TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The null checks keep an unset Boolean from throwing on unboxing and treat it as hidden.
        if ((showFacebookLogin != null) && showFacebookLogin) {
            loginWithFacebookLayout.setVisibility(View.VISIBLE);
        } else {
            loginWithFacebookLayout.setVisibility(View.GONE);
        }
        if ((showGoogleLogin != null) && showGoogleLogin) {
            loginWithGoogleLayout.setVisibility(View.VISIBLE);
        } else {
            loginWithGoogleLayout.setVisibility(View.GONE);
        }
        if ((showEmailLogin != null) && showEmailLogin) {
            loginWithEmailLayout.setVisibility(View.VISIBLE);
        } else {
            loginWithEmailLayout.setVisibility(View.GONE);
        }
        loginWithFacebookLayout.setOnClickListener(view -> onFacebookLoginClicked(disclaimerCheckbox, loginDialog, view));
        loginWithGoogleLayout.setOnClickListener(view -> onLoginClicked(disclaimerCheckbox, loginDialog, view));
        loginWithEmailLayout.setOnClickListener(view -> onEmailLoginClicked(disclaimerCheckbox, loginDialog, view));
        closeIcon.setOnClickListener(view -> onPopupCloseClick(loginDialog, view));
        loginDialog.show();
    }

    /**
     * isFirst shows an explanation with retry and No buttons. Otherwise only an OK button remains,
     * and it opens the app's settings. The listeners are replaced on every call, so they always
     * carry the current isFirst.
     */
    public void showPermissionDialog(boolean isFirst) {
        TextView popupTitle = permissionDialog.findViewById(R.id.popup_title);
        TextView popupText = permissionDialog.findViewById(R.id.popup_txt);
        TextView yesButton = permissionDialog.findViewById(R.id.dialogButtonYes);
        TextView noButton = permissionDialog.findViewById(R.id.dialogButtonNo);
        popupTitle.setText(R.string.alert);
        if (isFirst) {
            popupText.setText(R.string.permission_msg);
            yesButton.setText(R.string.permission_yes);
            noButton.setText(R.string.permission_no);
            yesButton.setVisibility(View.VISIBLE);

        } else {
            popupText.setText(R.string.permission_msg_again);
            noButton.setText(R.string.ok);
            yesButton.setVisibility(View.GONE);
        }

        yesButton.setOnClickListener(view -> onPermissionRetryClick(view));
        noButton.setOnClickListener(view -> onPopupNoClick(isFirst, view));
        permissionDialog.show();
    }

    /**
     * recreate only schedules the restart, so the locale and stored "lang" below are already set
     * when the new instance starts. The languageCode parameter is not read.
     */
    public void changeLanguage(int groupPosition, int childPosition, String languageCode) {
        String language = null;
        // Positions 0, 1 and 2 map to en, hi and ar. Any other position leaves language null, and
        // that null is then applied and stored.
        if (childPosition == 0) {
            language = "en";
            recreate();
        } else {
            if (childPosition == 1) {
                language = "hi";
                recreate();
            } else {
                if (childPosition == 2) {
                    language = "ar";
                    recreate();
                }
            }
        }
        LocaleUtils.setLocale(this, language);
        CHPreferenceManager.getInstance().putString("lang", language);
        // Collapses the language group that was clicked.
        navigationDrawer.expandableList.collapseGroup(groupPosition);
    }

    /**
     * Shows the progress dialog and then builds the request. Without a stored push token, the
     * activity finishes instead. The token is appended as a query parameter, so a token X gives
     * url + "?token=X". The response goes to parseUserHome and errors go to onHomeError.
     */
    public void loadUserHome(String url) {
        if (progressDialog != null) {
            progressDialog.show();
        }

        String pushId = CHPreferenceManager.getNonDeletingInstance().getString("FCM_TOKEN");
        if (TextUtils.isEmpty(pushId)) {
            finish();
            return;
        }

        String newUrl = url + "?" + "token" + "=" + pushId;

        Request<JSONObject> jsonObjReq = new JsonRequestWithHeaders(Request.Method.GET, newUrl, null,
                response -> parseUserHome(response),
                (VolleyError error) -> onHomeError(error)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The "userid" header carries the stored token from
                // CHPreferenceManager.getToken().
                headers.put("userid", CHPreferenceManager.getInstance().getToken());
                headers.put("appversion", String.valueOf(30));
                headers.put("platform", "3");
                return headers;
            }
        };

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(ApiConstants.REQUEST_TIMEOUT, -1, 1f));
        // The request is tagged with this activity and added to the queue created in onCreate.
        jsonObjReq.setTag(this);
        requestQueue.add(jsonObjReq);
    }

    /**
     * Being sticky, the last posted state is delivered as soon as onCreate registers, even if it
     * was posted before this activity existed.
     */
    @Subscribe(sticky = true)
    public void listenLoginOptionButtonVisibility(LoginOptionState state) {
        if (state == null) {
            return;
        }
        showFacebookLogin = state.isFacebookVisible();
        showGoogleLogin = state.isGoogleVisible();
        showEmailLogin = state.isEmailVisible();
    }

    @Override
    public void onBackPressed() {
        try {
            // The cast fails unless the current fragment is a DiscoverFragment; that exception is
            // caught and back handling continues. Closing the countries layout consumes the press.
            DiscoverFragment discoverFragment = (DiscoverFragment) currentFragment;
            if (discoverFragment.countriesLayout.getVisibility() == View.VISIBLE) {
                discoverFragment.countriesLayout.setVisibility(View.GONE);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After the fragment check, an open drawer is closed. Only when it is already closed does
        // the double-press exit apply.
        if (navigationDrawer.isDrawerOpen()) {
            navigationDrawer.closeDrawer();
        } else {
            // A second press within three seconds leaves the app
            if (backPressedOnce) {
                finishAffinity();
            } else {
                ToastUtil.INSTANCE.showToast(getResources().getString(R.string.press_back_again_to_exit));
                backPressedOnce = true;
                // The handler is bound to this thread's looper, so the reset runs on the main
                // thread three seconds later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 3000);
            }
        }
    }

    /**
     * Order matters. The permission dialog and views must exist before refreshOnlineStatus and the
     * tab setup use them, and before onStart runs ensurePermissions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_tabs);

        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            startTab = intentExtras.getString(ChatConstants.EXTRA_START_TAB);
        }

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(MainActivityTabs.this);

        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Often returns early here when no uid is stored yet; it is tried again after each home
        // load.
        loginToRtm();

        createPopupDialog();

        // Shown by loadUserHome and dismissed on the response, the error or onDestroy.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading_your_chats));
        progressDialog.setIndeterminate(false);

        firebaseAnalytics = FirebaseAnalytics.getInstance(MainActivityTabs.this);

        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

        try {
            CHPreferenceManager.getInstance().putBoolean("true", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        currentActivity = MainActivityTabs.this;
        // Errors as well as exceptions are caught, leaving requestQueue null on failure, which
        // onDestroy checks.
        try {
            requestQueue = Volley.newRequestQueue(MainActivityTabs.this);
        } catch (Exception e) {
            // Empty
        } catch (Error e) {
            // Empty
        }

        drawerLayout = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.toolbar_actionbar);
        headerFragmentLayout = findViewById(R.id.header_frgment);
        headerView = findViewById(R.id.header);
        goProText = findViewById(R.id.gopro_text);
        toolbarGoPro = findViewById(R.id.toolbar_gopro);
        profileImage = findViewById(R.id.toolbar_profileimage);
        shareImage = findViewById(R.id.toolbar_share);
        contactLimitText = findViewById(R.id.contact_limit);
        chatLimitText = findViewById(R.id.chat_limit);
        timeLeftText = findViewById(R.id.time_left);
        subLayout2 = findViewById(R.id.sub_layout2);
        subLayout3 = findViewById(R.id.sub_layout3);
        freeCoinsLayout = findViewById(R.id.free_coins_lyt);
        freeCoinsTitle = findViewById(R.id.free_coins_title);
        freeCoinsDescription = findViewById(R.id.free_coins_description);
        freeCoinsDisclaimer = findViewById(R.id.free_coins_disclaimer);
        tab1Layout = findViewById(R.id.tab1);
        tab2Layout = findViewById(R.id.tab2);
        tab3Layout = findViewById(R.id.tab3);
        tab4Layout = findViewById(R.id.tab4);
        bottomTab1 = findViewById(R.id.mBtm_Tab1);
        bottomTab2 = findViewById(R.id.mBtm_Tab2);
        bottomTab3 = findViewById(R.id.mBtm_Tab3);
        bottomTab4 = findViewById(R.id.mBtm_Tab4);
        tabIndicator1 = findViewById(R.id.viewtab1);
        tabIndicator2 = findViewById(R.id.viewtab2);
        tabIndicator3 = findViewById(R.id.viewtab3);
        tabIndicator4 = findViewById(R.id.viewtab4);
        bottomNavigation = findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);

        dndSwitch = findViewById(R.id.switch_dnd);
        onlineStatusText = findViewById(R.id.tv_online_offline);

        // Restores the switch from the stored status and sends that status to the server on every
        // creation.
        refreshOnlineStatus(true);

        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // No tab has been shown yet, so these checks read the indicator visibility set in the
        // layout; Discover is used when none is visible.
        try {
            if (tabIndicator2.getVisibility() == View.VISIBLE) {
                showDiscoverTab();
            } else if (tabIndicator3.getVisibility() == View.VISIBLE) {
                showMessagesTab();
            } else if (tabIndicator4.getVisibility() == View.VISIBLE) {
                showOffersTab();
            } else {
                showDiscoverTab();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        bottomTab1.setOnClickListener(v -> onRandomTabClick(v));
        bottomTab2.setOnClickListener(v -> onDiscoverTabClick(v));
        bottomTab3.setOnClickListener(v -> onMessagesTabClick(v));

        try {
            // This local variable shadows the field but holds the same toolbar view.
            androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
            toolbar.setOnClickListener(view -> onToolbarClick(view));
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        headerFragmentLayout.setOnClickListener(v -> onHeaderClick(v));
        shareImage.setOnClickListener(v -> onShareClick(v));
        profileImage.setOnClickListener(v -> onProfileImageClick(v));

        // An offers start tab marks bottom item 2 as checked and replaces whichever tab was shown
        // above.
        if (startTab != null && startTab.equalsIgnoreCase(ChatConstants.TAB_OFFERS)) {
            bottomNavigation.getMenu().getItem(2).setChecked(true);
            showOffersTab();
        }
        goProText.setOnClickListener(v -> onGoProTextClick(v));
        subLayout3.setOnClickListener(v -> onSubLayout3Click(v));
        subLayout2.setOnClickListener(v -> onLayoutGoProClick(v));

        // Locked closed, so swiping does not open the drawer. The toggle refuses to open a locked
        // drawer, so the menu button opens it from code, which the lock allows.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The drawer fragment is found through the framework fragment manager, not the support one
        // used for the tabs.
        navigationDrawer = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.nav_view);

        navigationDrawer.setUp(R.id.nav_view, drawerLayout, toolbar);
        navigationDrawer.closeDrawer();
        toolbar.setNavigationOnClickListener(v -> drawerLayout.openDrawer(GravityCompat.START));
        // A child click in the drawer's expandable list changes the language; returning true
        // consumes the click.
        navigationDrawer.expandableList.setOnChildClickListener((list, row, group, child, id) -> {
            changeLanguage(group, child, null);
            return true;
        });
    }

    /**
     * Cleanup, in order: dismiss the progress dialog, stop the request queue, drop pending
     * location updates and unregister from EventBus. Setting the first-popup flag back to true
     * lets the guest popup appear again on the next creation.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
        // A fix still awaited by requestLocationUpdates is no longer delivered to this instance.
        fusedLocationClient.removeLocationUpdates(locationCallback);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        CHPreferenceManager.getInstance().setFirstPopup(true);
    }

    @Subscribe
    public synchronized void onPartnerNotAvailable(PartnerNotAvailableEvent event) {

    }

    /**
     * Ignored while a call is active; otherwise the event's extras go unchanged to
     * CallDistributionActivity.
     */
    @Subscribe
    public void onReceiveCallDistributionPopup(CallDistributionEvent popupModel) {
        if (popupModel == null) {
            return;
        }

        if (CallActivity.Companion.isCallActive()) {
            return;
        }

        Intent distributeIntent = new Intent(this, CallDistributionActivity.class);
        distributeIntent.putExtras(popupModel.getExtras());
        startActivity(distributeIntent);
    }

    /**
     * Unlike the distribution popup, this one opens even during an active call.
     */
    @Subscribe
    public synchronized void onReceiveCallDurationPopup(CallDurationEvent popupModel) {
        if (popupModel == null) {
            return;
        }
        Intent popupIntent = new Intent(this, CallDurationActivity.class);
        popupIntent.putExtras(popupModel.getExtras());
        startActivity(popupIntent);
    }

    @Subscribe
    public void onReceiveRtmRegistered(RtmRegisteredEvent event) {
        // A later event reporting false lets loginToRtm register again.
        rtmRegistered = event.isRegistered();
    }

    /**
     * Full success fetches the location whatever the request code, and returns.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionChecker.INSTANCE.isAllGranted(grantResults)) {
            fetchLocation();
            return;
        }

        // By this point not every permission was granted. The loop stops at the first permission
        // that still allows a rationale and shows the first-time dialog. If none does, reaching
        // the last index shows the settings dialog, for example when storage and camera were
        // denied with no further prompt. Granted permissions also report no rationale.
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                if (!PermissionChecker.INSTANCE.isAllGranted(grantResults)) {
                    if (shouldShowRequestPermissionRationale(permissions[i])) {
                        showPermissionDialog(true);
                        break;
                    } else if (i == permissions.length - 1) {
                        showPermissionDialog(false);
                    }
                }
            }
        }

        // For the location request, only the first result, coarse location, decides whether to
        // fetch.
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                fetchLocation();
            }
        }
    }

    /**
     * Each resume reloads the home data when a network is available, or otherwise shows the
     * internet toast, and then queues the periodic call-service work.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isNetworkAvailable()) {
            ToastUtil.INSTANCE.showToast(getResources().getString(R.string.internet));
        } else {
            this.loadUserHome(ApiConstants.USER_HOME_URL);
        }

        StartVideoCallServiceWork.Companion.enqueuePeriodicWork(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putInt("currentColor", initialState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Permissions are checked on every start, so permissionDialog must already exist from
        // onCreate.
        ensurePermissions();
    }

    /**
     * Acts only while the drawer is open, and it reads the drawer's selectedPosition, not the
     * position argument. Position 0 opens the account screen and 2 opens GoProActivity, both only
     * when online. Position 1 does nothing, 3 opens the store listing and 4 shows the login
     * dialog.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        fragmentManager = getSupportFragmentManager();
        if (navigationDrawer != null && navigationDrawer.isDrawerOpen()) {
            if (navigationDrawer.selectedPosition == 0) {
                if (!isNetworkAvailable()) {
                    ToastUtil.INSTANCE.showToast(getResources().getString(R.string.internet));
                } else {
                    openMyAccount();
                }
            } else {
                if (navigationDrawer.selectedPosition == 1) {
                } else {
                    if (navigationDrawer.selectedPosition == 2) {
                        if (!isNetworkAvailable()) {
                            ToastUtil.INSTANCE.showToast(getResources().getString(R.string.internet));
                        } else {
                            startActivity(new Intent(MainActivityTabs.this, GoProActivity.class));
                        }
                    } else {
                        if (navigationDrawer.selectedPosition == 3) {
                            AppUtils.openPlayStore(MainActivityTabs.this);
                        } else {
                            if (navigationDrawer.selectedPosition == 4) {
                                showLoginOptionDialog(null);
                            }
                        }
                    }
                }
            }
        }
    }
}
