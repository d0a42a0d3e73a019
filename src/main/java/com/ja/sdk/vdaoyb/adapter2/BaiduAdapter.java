/*
 * Wraps the BaiduAction conversion SDK behind static calls. init first tries to load the optional
 * identifier classes and native library, then checks that BaiduAction is on the classpath and
 * configures it with clip, market referrer and privacy status off before setting initialized.
 * Every later method returns at once until initialized is true, so init must run first. onPay and
 * onRegister also forward to SdkDispatcher, enableTracking turns the three switches on, and
 * onPermissionResult passes a READ_PHONE_STATE result to BaiduAction by reflection.
 */
package com.ja.sdk.vdaoyb.adapter2;

import android.Manifest;
import android.content.Context;

import com.baidu.mobads.action.BaiduAction;
import com.ja.sdk.util.LogUtil;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * 百度adapter
 */
public class BaiduAdapter {

    /**
     * Set only after every BaiduAction setup call in init has succeeded; a failure part way leaves
     * it false, and then every reporting method returns at once.
     */
    public static boolean initialized;

    public static void init(Context context, String appId, String token) {
        // 启动前加载 百度需要的类
        try {
            // Loading these classes and the native library is best effort; any Throwable,
            // including an unsatisfied link error, is swallowed so init still goes on to the
            // BaiduAction check.
            Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            Class.forName("com.bun.miitmdid.pojo.IdSupplierImpl");
            System.loadLibrary("msaoaidsec");
        } catch (Throwable ignored) {
        }
        try {
            // Returning here when BaiduAction is absent keeps initialized false, so in builds
            // without that SDK the other methods return immediately.
            Class.forName("com.baidu.mobads.action.BaiduAction");
        } catch (ClassNotFoundException e) {
            LogUtil.logAlways("未依赖百度sdk");
            return;
        }

        try {
            // Long.parseLong throws NumberFormatException on a null or non-numeric appId; the
            // catch below then leaves initialized false.
            BaiduAction.init(context, Long.parseLong(appId), token);
            BaiduAction.setPrintLog(LogUtil.debug);
            BaiduAction.setActivateInterval(context, 1);
            // Clip reading, market referrer and privacy status all start off here; enableTracking
            // later switches all three on.
            BaiduAction.enableClip(false);
            BaiduAction.enableMarketReferrer(false);
            BaiduAction.setPrivacyStatus(0);
            initialized = true;
            LogUtil.logAlways("百度 初始化");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void onPay(Context context, String orderId, int money, int payPrice) {
        if (!initialized) return;

        try {
            JSONObject object = new JSONObject();
            // money is reported unchanged as purchase_money and is also sent to logPayDetail as an
            // int and as its string form, e.g. 600 and "600".
            object.put("purchase_money", money);
            BaiduAction.logAction("PURCHASE", object);
            SdkDispatcher.logPayDetail(context, orderId, money, payPrice, money + "");
            LogUtil.logAlways("百度 付费" + money + "分");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onRegister(Context context) {
        if (!initialized) return;

        try {
            BaiduAction.logAction("REGISTER");
            SdkDispatcher.reportUserInfo(context);
            LogUtil.logAlways("百度 注册");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only has effect after a successful init; an earlier call returns without remembering
     * anything, so the switches stay off.
     */
    public static void enableTracking() {
        if (!initialized) return;

        try {
            BaiduAction.enableClip(true);
            BaiduAction.enableMarketReferrer(true);
            BaiduAction.setPrivacyStatus(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!initialized) return;
        try {
            // Only the first READ_PHONE_STATE entry matters: the break ends the loop after one
            // forward, whether or not the reflective call worked.
            for (String permission : permissions) {
                if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                    try {
                        LogUtil.logDebug("baidu onRequestPermissionsResult1");
                        // The method is looked up by name and invoked with the Class object as
                        // receiver; any failure, such as a missing method, is caught as Throwable
                        // and only logged.
                        Class<?> clazz = Class.forName("com.baidu.mobads.action.BaiduAction");
                        Method method = clazz.getDeclaredMethod("onRequestPermissionsResult", int.class, String[].class, int[].class);
                        method.invoke(clazz, requestCode, permissions, grantResults);
                        LogUtil.logDebug("baidu onRequestPermissionsResult");
                    } catch (Throwable e) {
                        try {
                            LogUtil.logAlways("百度imei 失败");
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
