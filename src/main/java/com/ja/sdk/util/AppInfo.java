/*
 * Reads the host app's display label from the package manager.
 */
package com.ja.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class AppInfo {

    /** The host app's label, "" when it cannot be read. */
    public static String getAppName(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // String.valueOf turns a null label into the text "null", not "".
            return String.valueOf(context.getPackageManager().getApplicationLabel(info));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
