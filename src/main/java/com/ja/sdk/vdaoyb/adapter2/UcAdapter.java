/*
 * Sends app launch, exit, role, registration, upgrade and payment events to GismSDK. init builds a
 * GismConfig from the activity's Application, the given id and name and a channel joined from
 * AppConfig, switches on debug output when LogUtil.debug is set, and then sets initialized; every
 * other method returns immediately until then. Event methods build an event with GismEventBuilder
 * and pass it to GismSDK.onEvent, and onPay and onRegister also forward to SdkDispatcher.
 */
package com.ja.sdk.vdaoyb.adapter2;

import android.app.Activity;
import android.content.Context;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.core.config.AppConfig;

public class UcAdapter {

    public static boolean initialized;

    public static void init(Activity activity, String appId, String appName) {
        try {
            // Uses the Application rather than the activity; the channel is AppConfig.channel and
            // subChannel joined with a hyphen, e.g. "a-b".
            GismSDK.init(GismConfig.newBuilder(activity.getApplication())
                    .appID(appId)
                    .appName(appName)
                    .appChannel(AppConfig.channel + "-" + AppConfig.subChannel)
                    .build());
            if (LogUtil.debug) GismSDK.debug();
            // Set last, so an exception from init or debug leaves every other method disabled.
            initialized = true;
            LogUtil.logAlways("uc 初始化");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onExitApp() {
        if (!initialized) return;
        try {
            GismSDK.onExitApp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onCreateRole() {
        if (!initialized) return;
        try {
            GismSDK.onEvent(GismEventBuilder.onRoleEVent().build());
            LogUtil.logAlways("uc 创角");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onLaunchApp() {
        if (!initialized) return;
        try {
            GismSDK.onLaunchApp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPay(Context context, String orderId, int money, int payPrice) {
        if (!initialized) return;
        try {
            // Float division turns fen into yuan, e.g. 648 becomes 6.48; the same float goes into
            // the event and, as a string, to logPayDetail.
            float price = money / 100f;
            // Every payment sent from here is marked successful.
            GismSDK.onEvent(GismEventBuilder.onPayEvent().isPaySuccess(true).payAmount(price).build());
            SdkDispatcher.logPayDetail(context, orderId, money, payPrice, price + "");
            LogUtil.logAlways("uc 付费" + price + "元");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onRegister(Context context, String registerType) {
        if (!initialized) return;
        try {
            // registerType is passed through unchanged and the registration is always marked
            // successful.
            GismSDK.onEvent(GismEventBuilder.onRegisterEvent().isRegisterSuccess(true).registerType(registerType).build());
            SdkDispatcher.reportUserInfo(context);
            LogUtil.logAlways("uc 注册");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onUpgradeLevel(int level) {
        if (!initialized) return;
        try {
            GismSDK.onEvent(GismEventBuilder.onUpgradeEvent().level(level).build());
            LogUtil.logAlways("uc 升级 = " + level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
