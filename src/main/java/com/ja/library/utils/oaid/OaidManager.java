/*
 * Picks which helper reads the OAID and holds the cached pem and error-code checks used by both.
 * getOaid probes for IdSupplierImpl to choose Oaid240Util, falls back to the older listener
 * interface for Oaid1025Util, and reports an empty OAID when neither class exists. The two check
 * methods read the SDK's error constants by reflection at call time and send an empty OAID when an
 * init code matches one of them.
 */
package com.ja.library.utils.oaid;

import android.content.Context;

public class OaidManager {

    /**
     * Pem certificate text downloaded by Oaid240Util. It stays empty until the first successful
     * download and is then kept in this static field.
     */
    public static String oaidPemKey = "";

    /**
     * Constants are looked up at call time. If the class or any field is missing, the exception is
     * swallowed and nothing is reported.
     */
    public static void checkOaidCode(int code, OaidListener callback) {
        try {
            Class<?> infoCodeClass = Class.forName("com.bun.miitmdid.core.InfoCode");
            int error = infoCodeClass.getDeclaredField("INIT_ERROR_CERT_ERROR").getInt(null);
            int deviceNoSupport = infoCodeClass.getDeclaredField("INIT_ERROR_DEVICE_NOSUPPORT").getInt(null);
            int loadConfigFile = infoCodeClass.getDeclaredField("INIT_ERROR_LOAD_CONFIGFILE").getInt(null);
            int manufacturerNoSupport = infoCodeClass.getDeclaredField("INIT_ERROR_MANUFACTURER_NOSUPPORT").getInt(null);
            int sdkCallError = infoCodeClass.getDeclaredField("INIT_ERROR_SDK_CALL_ERROR").getInt(null);
            // 手机不支持或证书错误的情况
            if (code == error || code == deviceNoSupport || code == loadConfigFile || code == manufacturerNoSupport || code == sdkCallError) {
                if (callback != null) {
                    callback.onGetOaid("");
                }
            }
        } catch (Throwable e) {
            // nothing
        }
    }

    /**
     * Works like checkOaidCode for the older SDK, whose codes live in ErrorCode and include no
     * certificate error.
     */
    public static void checkOldOaidCode(int code, OaidListener callback) {
        try {
            Class<?> errorCodeClass = Class.forName("com.bun.miitmdid.core.ErrorCode");
            int deviceNoSupport = errorCodeClass.getDeclaredField("INIT_ERROR_DEVICE_NOSUPPORT").getInt(null);
            int loadConfigFile = errorCodeClass.getDeclaredField("INIT_ERROR_LOAD_CONFIGFILE").getInt(null);
            int manufacturerNoSupport = errorCodeClass.getDeclaredField("INIT_ERROR_MANUFACTURER_NOSUPPORT").getInt(null);
            int helperCallError = errorCodeClass.getDeclaredField("INIT_HELPER_CALL_ERROR").getInt(null);
            // 手机不支持的情况
            if (code == deviceNoSupport || code == loadConfigFile || code == manufacturerNoSupport || code == helperCallError) {
                if (callback != null) {
                    callback.onGetOaid("");
                }
            }
        } catch (Throwable e) {
            // nothing
        }
    }

    public static void getOaid(Context context, OaidListener callback) {
        // 按 SDK 中存在的类选择新版或旧版接口
        try {
            Class.forName("com.bun.miitmdid.pojo.IdSupplierImpl");
            Oaid240Util.getOaid(context, callback);
            return;
        } catch (Throwable e) {
            try {
                Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
                Oaid1025Util.getOaid(context, callback);
                return;
            } catch (Throwable e2) {
                // nothing
            }
        }
        // 都不是，默认不支持 oaid
        callback.onGetOaid("");
    }
}
