// Stand-in for the Baidu OCPC BaiduAction SDK: settings are kept, actions are logged.
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.Arrays;

public class BaiduAction {
    public static long userActionSetId;
    public static boolean printLog;
    public static int privacyStatus;
    public static String oaid;

    public static void init(Context context, long userActionSetId, String secretKey) {
        BaiduAction.userActionSetId = userActionSetId;
        System.out.println("BaiduAction stand-in: init " + userActionSetId);
    }

    public static void setPrintLog(boolean printLog) {
        BaiduAction.printLog = printLog;
    }

    public static void setActivateInterval(Context context, int days) {
    }

    public static void enableClip(boolean enable) {
    }

    public static void enableMarketReferrer(boolean enable) {
    }

    public static void setPrivacyStatus(int status) {
        privacyStatus = status;
    }

    public static void logAction(String type, JSONObject params) {
        System.out.println("BaiduAction stand-in: " + type + " " + params);
    }

    public static void logAction(String type) {
        logAction(type, null);
    }

    public static void setOaid(String oaid) {
        BaiduAction.oaid = oaid;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        System.out.println("BaiduAction stand-in: permissions " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }
}
