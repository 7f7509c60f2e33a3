package com.tencent.appauthverify.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

/**
 * The configuration the verification service sends (the text of the safe dialog, the preferred
 * market and the official APK's address), and the result of the check per app version. Both are
 * kept in the app's preferences; without a configuration the check's defaults apply.
 */
public class ConfigManager {

    /** Keys of the service's configuration map (InitializeRsp.mpUrls). */
    public static final int KEY_DIALOG_TEXT = 1;
    public static final int KEY_MARKET_PACKAGE = 2;
    public static final int KEY_MARKET_MIN_VERSION = 3;
    public static final int KEY_MARKET_URL = 4;
    public static final int KEY_APK_URL = 5;

    private static final String PREFS_NAME = "appauthverify_config";
    private static final String KEY_CONFIG_PREFIX = "config_";
    private static final String KEY_VERIFIED_PREFIX = "verified_";

    private static ConfigManager instance = null;

    /**
     * The market the safe dialog sends the user to for the official version.
     */
    public static class PriorMarketInfo {
        public String packageName;
        /** The lowest version code of the market that can show the app. */
        public long minVersion;
        public String url;

        PriorMarketInfo(String packageName, long minVersion, String url) {
            this.packageName = packageName;
            this.minVersion = minVersion;
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * @return "title*cancel*download*message", or "" when the service gave none
     */
    public String getDialogText() {
        return get(KEY_DIALOG_TEXT);
    }

    /**
     * @return the configured market, null when there is none
     */
    public PriorMarketInfo getPriorMarketInfo() {
        String packageName = get(KEY_MARKET_PACKAGE);
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        long minVersion = 0;
        try {
            minVersion = Long.parseLong(get(KEY_MARKET_MIN_VERSION).trim());
        } catch (NumberFormatException e) {
            // no lowest version: any installed version will do
        }
        return new PriorMarketInfo(packageName, minVersion, get(KEY_MARKET_URL));
    }

    /**
     * @return the official APK's address, "" when the service gave none
     */
    public String getApkUrl() {
        return get(KEY_APK_URL);
    }

    /**
     * Stores a configuration the service sent; its entries replace those stored before.
     */
    public void save(Map<Integer, String> config) {
        SharedPreferences prefs = prefs();
        if (prefs == null || config == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<Integer, String> entry : config.entrySet()) {
            editor.putString(KEY_CONFIG_PREFIX + entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    /**
     * @return whether the service verified this version of the app
     */
    public boolean isVerified(int versionCode) {
        SharedPreferences prefs = prefs();
        return prefs != null && prefs.getBoolean(KEY_VERIFIED_PREFIX + versionCode, false);
    }

    public void setVerified(int versionCode, boolean verified) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(KEY_VERIFIED_PREFIX + versionCode, verified).commit();
        }
    }

    private String get(int key) {
        SharedPreferences prefs = prefs();
        String value = prefs == null ? null : prefs.getString(KEY_CONFIG_PREFIX + key, null);
        return value == null ? "" : value;
    }

    private SharedPreferences prefs() {
        Context context = TopActivityHolder.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
