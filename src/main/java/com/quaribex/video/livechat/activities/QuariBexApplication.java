/*
 * Acts as the process-wide Application and implements the bridge interfaces that other modules
 * call for the user token, coin check, gifts, support chat, chat client and app info. onCreate
 * resets the foreground counters and sets the static instance and context. It then configures
 * Crisp, starts one RtmClient, registers lifecycle callbacks and creates a notification channel.
 * The lifecycle callbacks count started and stopped activities, hold Wi-Fi and wake locks while
 * any activity is started, and clear notifications whenever an activity resumes.
 */
package com.quaribex.video.livechat.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.core.app.NotificationManagerCompat;

import app.api.ApiConstants;

import bridge.AppInfoProvider;
import bridge.GiftActions;
import bridge.UserInfoProvider;

import calls.CallServiceProvider;

import com.quaribex.gifts.models.Gift;
import com.quaribex.video.livechat.R;
import com.quaribex.video.livechat.provider.CHPreferenceManager;

import kotlin.Unit;

import im.crisp.client.Crisp;

import kotlin.jvm.functions.Function1;

import rtm.RtmClient;

import support.SupportProvider;

import app.utility.DialogHelper;

public class QuariBexApplication extends Application implements UserInfoProvider, GiftActions, CallServiceProvider, SupportProvider, AppInfoProvider {

    public static QuariBexApplication instance;
    public static String activeScreen;
    public static Context appContext;
    /**
     * Both counts only grow. Their difference is the number of activities currently started, and
     * isAppInForeground and the lock handling depend on it.
     */
    private static int startedCount = 0;
    private static int stoppedCount = 0;
    private final String tag = QuariBexApplication.class.getSimpleName();
    private String pendingGiftImage;
    private long pendingGiftCoins;
    private RtmClient chatService;
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;

    /**
     * acquire() is called with no timeout, so each lock stays held until release() is called on
     * it. Runs when the app comes to the foreground (an activity starts while none was started);
     * releaseLocks lets both go when the last started activity stops. If a system service is
     * missing, its lock field stays null.
     */
    private void acquireLocks() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "MyWifiLock");
            wifiLock.acquire();
        }

        PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "videoapp:MyWakeLock");
            wakeLock.acquire();
        }
    }

    private void releaseLocks() {
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * NotificationChannel exists only from API 26 (O), so older devices skip this. The channel id
     * "2" must match the id used when posting notifications.
     */
    private void createNotificationChannel() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            CharSequence name = getString(R.string.app_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel("2", name, importance);
            channel.setDescription(description);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

    }

    private void configureCrisp() {
        Crisp.configure(appContext, getString(R.string.crisp_website_id));
    }

    // More activities started than stopped means one is still visible
    public static boolean isAppInForeground() {
        return startedCount > stoppedCount;
    }

    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                // A difference of one means this is the first started activity. For example, A
                // starts (1−0) and the locks are taken. B starts (2−0) and nothing changes. A
                // stops (2−1) and B stops (2−2), and the second stop releases the locks.
                if (startedCount - stoppedCount == 1) {
                    acquireLocks();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Every resume of any activity clears all of this app's notifications.
                NotificationManagerCompat manager = NotificationManagerCompat.from(appContext);
                manager.cancelAll();
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                stoppedCount++;
                if (!isAppInForeground()) {
                    releaseLocks();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Any destroyed activity resets activeScreen, even if another activity set it
                // later.
                activeScreen = null;
            }
        });
    }

    @Override
    public String getUserToken() {
        CHPreferenceManager preferenceManager = CHPreferenceManager.getInstance();
        return preferenceManager.getToken();
    }

    @Override
    public boolean hasEnoughCoins() {
        // An empty stored value counts as 0. "" gives false and "45" gives true, since the
        // threshold is 40. A non-numeric string makes Integer.parseInt throw.
        CHPreferenceManager preferenceManager = CHPreferenceManager.getInstance();
        String coinsVal = preferenceManager.getString("coin");
        coinsVal = coinsVal.isEmpty() ? "0" : coinsVal;
        int coins = Integer.parseInt(coinsVal);
        return coins >= 40;
    }

    @Override
    public String getSupportKey() {
        return ApiConstants.SUPPORT_KEY;
    }

    @Override
    public String getAppVersion() {
        return String.valueOf(30);
    }

    @Override
    public String getMyUid() {
        CHPreferenceManager preferenceManager = CHPreferenceManager.getInstance();
        return preferenceManager.getMyUid();
    }

    @Override
    public void showSupportChat(Context context) {
        DialogHelper.INSTANCE.showSupportDialog(context, null, null, false);
    }

    @Override
    public RtmClient getChatService() {
        return chatService;
    }

    @Override
    public void showGiftDialog(Context context, Gift gift, String userName, Function1<? super Boolean, Unit> action) {
        String message = String.format(getString(R.string.requesting_gift), userName);
        String cost = String.format(getString(R.string.gift_cost), gift.getCoins());
        DialogHelper.INSTANCE.showConfirmDialog(context, message, cost, gift.getImg(), getString(R.string.send_gift), getString(R.string.not_now), false, action);
    }

    @Override
    public void setPendingGift(String img, Long coins) {
        this.pendingGiftImage = img;
        // A null coin count is stored as 0 because the field is a primitive long.
        this.pendingGiftCoins = coins == null ? 0 : coins;
    }

    @Override
    @SuppressLint("LongLogTag")
    public void onCreate() {
        super.onCreate();
        // The counters are static and are reset here, so they start at zero at process start.
        startedCount = 0;
        stoppedCount = 0;
        instance = this;
        appContext = getApplicationContext();
        configureCrisp();
        initChatService();
        registerLifecycleCallbacks();
        createNotificationChannel();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public void initChatService() {
        // The null check keeps a single client, which is created, started and then connected.
        // Until this runs, getChatService returns null.
        if (chatService == null) {
            chatService = new RtmClient(getApplicationContext());
            chatService.start();
            chatService.connect();
        }
    }

    @Override
    public String getPlatformId() {
        return "3";
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }
}
