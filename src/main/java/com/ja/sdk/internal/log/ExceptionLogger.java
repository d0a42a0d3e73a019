/*
 * Writes a throwable's full stack trace to the always-on SDK log.
 */
package com.ja.sdk.internal.log;

import android.util.Log;

import com.ja.sdk.util.LogUtil;

public class ExceptionLogger {

    public static void logException(Throwable t) {
        LogUtil.logAlways(Log.getStackTraceString(t));
    }
}
