/*
 * Reports app activation, page lifecycle, registration, role, level and payment events to
 * TurboAgent. init builds a TurboConfig from the given id and name, a channel joined from
 * AppConfig, the debug flag and an OAID supplier, then calls onAppActive and sets initialized;
 * every later method returns immediately until then. onPay converts fen to yuan before reporting,
 * and onPay and onRegister also forward to SdkDispatcher.
 */
package com.ja.sdk.vdaoyb.adapter2;

import android.app.Activity;
import android.content.Context;

import com.ja.sdk.util.LogUtil;
import com.ja.sdk.core.config.AppConfig;
import com.ja.sdk.core.config.GameInfo;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

/**
 * 快手adapter
 */
public class KuaishouAdapter {

    public static boolean initialized;

    public static void init(Context context, String appId, String appName) {
        try {
            // The channel joins AppConfig.channel and subChannel with a hyphen, e.g. "a" and "b"
            // give "a-b"; a null part appears as the text "null".
            TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                    .setAppId(appId)
                    .setAppName(appName)
                    .setAppChannel(AppConfig.channel + "-" + AppConfig.subChannel)
                    .setEnableDebug(LogUtil.debug)
                    .setOAIDProxy(new OAIDProxy() {
                        @Override
                        public String getOAID() {
                            // GameInfo.OAID is read on every call, so a value filled in after
                            // init is still returned.
                            return GameInfo.OAID;
                        }
                    })
                    .build());
            TurboAgent.onAppActive();
            // Set after onAppActive, so an exception while building the config or activating
            // leaves every other method disabled.
            initialized = true;
            LogUtil.logAlways("快手 初始化");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs with onPagePause; both are given the same activity and do nothing before a successful
     * init.
     */
    public static void onPageResume(Activity activity) {
        if (!initialized) return;
        try {
            TurboAgent.onPageResume(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPay(Context context, String orderId, int money, int payPrice) {
        if (!initialized) return;
        try {
            // Dividing by 100.0 gives yuan as a double and keeps the cents, e.g. 648 becomes 6.48,
            // where integer division would give 6.
            double dprice = money / 100.0;
            TurboAgent.onPay(dprice);
            // money stays in fen while the yuan value goes to logPayDetail as a string, e.g. 648
            // and "6.48".
            SdkDispatcher.logPayDetail(context, orderId, money, payPrice, dprice + "");
            LogUtil.logAlways("快手 付费" + dprice + "元");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onRegister(Context context) {
        if (!initialized) return;
        try {
            TurboAgent.onRegister();
            SdkDispatcher.reportUserInfo(context);
            LogUtil.logAlways("快手 注册");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onCreateRole(String role) {
        if (!initialized) return;
        try {
            TurboAgent.onGameCreateRole(role);
            LogUtil.logAlways("快手 创角");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onUpgradeLevel(int level) {
        if (!initialized) return;
        try {
            TurboAgent.onGameUpgradeRole(level);
            LogUtil.logAlways("快手 升级 = " + level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPagePause(Activity activity) {
        if (!initialized) return;
        try {
            TurboAgent.onPagePause(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
