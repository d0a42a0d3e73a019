/*
 * Reads the device's Android ID and IMEI from the system. A null value or any thrown exception
 * becomes an empty string, so callers never get null.
 */
package com.ja.sdk.core.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceUtil {

    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            // The failure is logged as a stack trace before the empty fallback is returned.
            e.printStackTrace();
            return "";
        }
    }

    /** "" without the phone-state permission or where the system no longer gives it. */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service is treated like a null IMEI.
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            // Unlike getAndroidId, a failure here is swallowed without any log.
            return "";
        }
    }
}
