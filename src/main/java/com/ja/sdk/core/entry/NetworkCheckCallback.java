/*
 * Continues SdkManager.onCreate once checkNetwork finds a connection. It looks up an OAID only
 * when none is cached and starts the app update check. It then either fetches config, which
 * ConfigCallback carries on to afterPermissionGranted, or calls afterPermissionGranted directly
 * when config is already set.
 */
package com.ja.sdk.core.entry;

import android.app.Activity;
import android.text.TextUtils;

import com.ja.library.utils.oaid.OaidManager;
import com.ja.sdk.account.ConfigLoader;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.core.config.GameInfo;
import com.ja.sdk.util.LogUtil;

// onCreate 网络检查通过后的初始化流程
public class NetworkCheckCallback implements DataCallback {
    public final SdkManager manager;
    public final Activity activity;

    public NetworkCheckCallback(SdkManager m, Activity a) { this.manager = m; this.activity = a; }

    @Override
    public void onResult(Object o) {
        if (TextUtils.isEmpty(GameInfo.OAID)) {
            OaidManager.getOaid(activity, new OaidCallback(this));
        } else {
            // This runs before any config fetch below, so while config is still null
            // checkOaidSetting only logs.
            manager.checkOaidSetting();
            LogUtil.logDebug("onCreate 已经获取了oaid");
        }
        UpdateManager.checkAppUpdate(activity);
        if (manager.config == null) {
            ConfigLoader.fetchConfig(activity, new ConfigCallback(this));
        } else {
            manager.afterPermissionGranted(activity);
        }
    }

    @Override
    public void onFail(String c, String m) { activity.finish(); System.exit(0); }
}
