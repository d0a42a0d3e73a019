/*
 * Stores the cached IMEI, OAID and Android ID and the personal-guidance flag in one private
 * SharedPreferences file, with a getter and a setter for each. Every call reopens the file by name
 * through prefs. A getter falls back to an empty string or false when its key was never written.
 * Setters use apply, which changes the in-memory values at once and writes to disk in the
 * background.
 */
package com.ja.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Cached device identifiers and the personal-guidance flag.
 */
public class PreferenceUtil {

    /**
     * Changing the file name or any key orphans values already saved on devices, which then read
     * back as the defaults.
     */
    public static final String NAME = "ja_sdk_prefs";
    public static final String KEY_IMEI = "imei";
    public static final String KEY_OAID = "oaid";
    public static final String KEY_ANDROID_ID = "android_id";
    public static final String KEY_SHOW_PERSONAL_GUIDANCE = "show_personal_guidance";

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getImei(Context context) {
        return prefs(context).getString(KEY_IMEI, "");
    }

    public static void setImei(Context context, String imei) {
        // Passing null removes the key, so the getter returns the empty string again; the same
        // holds for the other string setters.
        prefs(context).edit().putString(KEY_IMEI, imei).apply();
    }

    public static String getOaid(Context context) {
        return prefs(context).getString(KEY_OAID, "");
    }

    public static void setOaid(Context context, String oaid) {
        prefs(context).edit().putString(KEY_OAID, oaid).apply();
    }

    public static String getAndroidId(Context context) {
        return prefs(context).getString(KEY_ANDROID_ID, "");
    }

    public static void setAndroidId(Context context, String androidId) {
        prefs(context).edit().putString(KEY_ANDROID_ID, androidId).apply();
    }

    /** True once the player has agreed on the personal guidance page. */
    public static boolean isShowPersonalGuidance(Context context) {
        return prefs(context).getBoolean(KEY_SHOW_PERSONAL_GUIDANCE, false);
    }

    public static void setShowPersonalGuidance(Context context, boolean shown) {
        prefs(context).edit().putBoolean(KEY_SHOW_PERSONAL_GUIDANCE, shown).apply();
    }
}
