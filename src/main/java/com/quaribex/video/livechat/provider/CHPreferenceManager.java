/*
 * Wraps Android SharedPreferences in two lazily created shared instances. The default instance
 * uses a private file named after the app package and is wiped by clearPreferences.
 * getNonDeletingInstance and getAppPreferences return one second instance on the non_deleting_pref
 * file. Getters map missing keys to fixed defaults and parse numbers from stored strings, and SKU
 * prices are kept as one Gson JSON string. Writes use apply, so they show in memory at once and
 * reach disk later.
 */
package com.quaribex.video.livechat.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quaribex.video.livechat.activities.QuariBexApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class CHPreferenceManager {

    private static CHPreferenceManager instance;
    private static CHPreferenceManager nonDeletingInstance;
    /**
     * This field is assigned by the static factories right after construction, never by the
     * constructor, and every method reads through it.
     */
    private SharedPreferences preferences = null;
    private final String firstTimeLaunchKey = "IsFirstTimeLaunch";
    private final String firstPopupKey = "IsFirstPopup";
    private final String skuPriceKey = "KEY_SKU_PRICE";

    private CHPreferenceManager() {
    }

    /**
     * Creates the shared instance on first use, backed by a private preferences file named after
     * the app package. QuariBexApplication.appContext must be set before the first call.
     */
    public static CHPreferenceManager getInstance() {
        if (instance == null) {
            instance = new CHPreferenceManager();
            Context context = QuariBexApplication.appContext;
            instance.preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }

        return instance;
    }

    // Preferences that survive clearPreferences() on the default instance
    public static CHPreferenceManager getNonDeletingInstance() {
        if (nonDeletingInstance == null) {
            nonDeletingInstance = new CHPreferenceManager();
            nonDeletingInstance.preferences = QuariBexApplication.appContext.getSharedPreferences("non_deleting_pref", Context.MODE_PRIVATE);
        }

        return nonDeletingInstance;
    }

    // The preferences that survive a logout, where the gaid is kept
    public static CHPreferenceManager getAppPreferences() {
        // This returns the very same object as getNonDeletingInstance, so both names share one
        // file and one set of values.
        return getNonDeletingInstance();
    }

    /**
     * Only the file behind this instance is cleared, so calling it on getInstance() leaves
     * non_deleting_pref intact.
     */
    public void clearPreferences() {
        preferences.edit().clear().apply();
    }

    /**
     * A missing coin value reads as 0. Unlike getGender there is no digit check, so a non-numeric
     * stored value makes parseInt throw NumberFormatException.
     */
    public int getCoinCount() {
        String value = getString("coin");
        return Integer.parseInt(TextUtils.isEmpty(value) ? "0" : value);
    }

    public String getCoinText() {
        String value = getString("coin");
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * The stored gender id; a missing or non-numeric value reads as 0.
     */
    public int getGender() {
        String value = getString("gender");
        return !TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value) ? Integer.parseInt(value) : 0;
    }

    public String getCurrency() {
        return getString("currency");
    }

    public int getInt(String key) {
        // A missing key reads as -1, so a stored -1 cannot be told apart from no value.
        return preferences.getInt(key, -1);
    }

    public String getMyImage() {
        return getString("KEY_MY_IMAGE");
    }

    public String getMyName() {
        return getString("KEY_MY_NAME");
    }

    /**
     * Each call decodes the whole map written by putSkuPrices and looks up one key. It returns
     * null for an empty sku, for no stored map, or for an absent key. For example, a stored
     * {"a":"1.99"} with sku "a" gives "1.99".
     */
    public String getSkuPrice(String sku) {
        if (TextUtils.isEmpty(sku)) {
            return null;
        }

        Gson gson = new Gson();
        String skuPrices = getString(skuPriceKey);

        if (TextUtils.isEmpty(skuPrices)) {
            return null;
        }

        HashMap<String, String> skuPricesHashMap = gson.fromJson(skuPrices, new TypeToken<HashMap<String, String>>() {
        }.getType());
        String price = skuPricesHashMap.get(sku);

        return price;
    }

    public String getString(String key) {
        // A missing key reads as "", never null, which lets isVip call equalsIgnoreCase directly.
        return preferences.getString(key, "");
    }

    public String getMyUid() {
        return getString("KEY_MY_UID");
    }

    public String getToken() {
        return getString("token");
    }

    public boolean isFirstPopup() {
        // This defaults to true, so it reports a first popup until setFirstPopup stores false.
        return preferences.getBoolean(firstPopupKey, true);
    }

    public boolean isVip() {
        // This is true only for a stored "vip" in any letter case, such as "VIP". A missing value
        // is "" and gives false.
        return getString("vip").equalsIgnoreCase("vip");
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putSkuPrices(HashMap<String, String> skuPrices) {
        // The whole stored map is replaced, so any SKU absent from the argument disappears.
        String skuPricesJson = new Gson().toJson(skuPrices);
        putString(skuPriceKey, skuPricesJson);
    }

    public void setFirstPopup(boolean isFirst) {
        putBoolean(firstPopupKey, isFirst);
    }

    public void setFirstTimeLaunch(boolean isFirstTimeLaunch) {
        putBoolean(firstTimeLaunchKey, isFirstTimeLaunch);
    }
}
