package com.ja.sdk.core.entry;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.ja.sdk.core.config.AppConfig;
import com.ja.sdk.core.config.GameInfo;
import com.ja.sdk.core.util.PreferenceUtil;
import com.ja.sdk.util.LogUtil;

/**
 * Fills AppConfig and GameInfo from the init arguments and the host manifest's meta-data, read
 * under the keys registered by initKeys.
 */
public class GameInfoHelper {

    /** SharedPreferences name, then the meta-data names of channel, app id, aid and channel lock. */
    public static String prefsKey, channelKey, appIdKey, aidKey, lockKey;
    /** Set by the lock meta-data: the channel stays the one this install first ran with. */
    public static boolean channelLocked;
    public static Application application;
    public static Bundle metaData = new Bundle();

    public static void initKeys(String prefs, String channel, String appId, String aid, String lock) {
        prefsKey = prefs;
        channelKey = channel;
        appIdKey = appId;
        aidKey = aid;
        lockKey = lock;
    }

    public static void init(Application app) {
        application = app;
        AppConfig.packageName = app.getPackageName();
        try {
            PackageManager pm = app.getPackageManager();
            PackageInfo info = pm.getPackageInfo(app.getPackageName(), 0);
            AppConfig.gameVersion = info.versionCode;
            AppConfig.assetVersion = info.versionName;
            Bundle meta = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null) {
                metaData = meta;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppConfig.aid = meta(aidKey, meta(appIdKey, ""));
        AppConfig.channel = meta(channelKey, "");
        channelLocked = Boolean.parseBoolean(meta(lockKey, "false"));
        AppConfig.subChannel = meta("JA_SUB_CHANNEL", "");
        AppConfig.mediaPlatform = meta("JA_PLATFORM", "");
        AppConfig.from = meta("JA_FROM", "");
        AppConfig.gameId = meta("JA_GAME_ID", "");
        AppConfig.jagid = meta("JA_JAGID", "");
        AppConfig.agreementResetFlag = meta("JA_AGREEMENT_RESET", "");
        AppConfig.hideFloatBallOption = Boolean.parseBoolean(meta("JA_HIDE_FLOAT_OPTION", "false"));
        AppConfig.disableShakeTip = Boolean.parseBoolean(meta("JA_DISABLE_SHAKE_TIP", "false"));
        AppConfig.shakeDisabled = Boolean.parseBoolean(meta("JA_SHAKE_DISABLED", "false"));
    }

    /** A meta-data value as text (numbers and booleans included), or def when absent. */
    public static String meta(String key, String def) {
        Object value = key == null ? null : metaData.get(key);
        return value == null ? def : String.valueOf(value);
    }

    /** A non-empty init argument replaces the manifest's app id. */
    public static void setAppId(String appId) {
        if (!TextUtils.isEmpty(appId)) {
            AppConfig.aid = appId;
        }
    }

    /** A non-empty init argument replaces the manifest's channel; a locked channel keeps the first one. */
    public static void setChannel(String channel) {
        if (!TextUtils.isEmpty(channel)) {
            AppConfig.channel = channel;
        }
        if (channelLocked && application != null) {
            SharedPreferences sp = application.getSharedPreferences(prefsKey, Context.MODE_PRIVATE);
            String first = sp.getString(channelKey, "");
            if (TextUtils.isEmpty(first)) {
                sp.edit().putString(channelKey, AppConfig.channel).apply();
            } else {
                AppConfig.channel = first;
            }
        }
        LogUtil.logDebug("channel = " + AppConfig.channel + (channelLocked ? " (locked)" : ""));
    }

    public static void setImei(String imei) {
        GameInfo.IMEI = imei;
    }

    public static void setOaid(String oaid) {
        GameInfo.OAID = oaid;
    }

    public static void setAndroidId(String androidId) {
        GameInfo.ANDROID_ID = androidId;
    }

    /** Saves the IMEI read so far, so later starts begin with it (runs on every initDevice). */
    public static void bindActivity(Activity activity) {
        if (!TextUtils.isEmpty(GameInfo.IMEI)) {
            PreferenceUtil.setImei(activity, GameInfo.IMEI);
        }
    }
}
