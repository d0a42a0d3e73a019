package com.ja.sdk.util;

import android.util.Log;

/**
 * SDK logging: logDebug only while debug is on, logAlways always.
 */
public class LogUtil {

    public static final String TAG = "JASDK";
    /** Also switches the debug logs of the channel SDKs (set in SdkManager.init). */
    public static boolean debug = true;

    public static void logDebug(String msg) {
        if (debug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void logAlways(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
