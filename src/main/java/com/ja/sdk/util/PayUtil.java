package com.ja.sdk.util;

import android.net.Uri;
import android.text.TextUtils;

import com.ja.library.data.api.PayInfo;

public class PayUtil {

    /** A phone number shown as 138****1234; anything that is no phone number is returned as is. */
    public static String maskPhone(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() != 11 || !TextUtils.isDigitsOnly(phone)) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** "" when the pay fields are valid, else the name of the first bad field. */
    public static String getPayParamError(PayInfo info) {
        if (info == null) {
            return "PayInfo";
        }
        if (TextUtils.isEmpty(info.gameOrderId)) {
            return "gameOrderId";
        }
        if (TextUtils.isEmpty(info.productId)) {
            return "productId";
        }
        if (TextUtils.isEmpty(info.productName)) {
            return "productName";
        }
        if (TextUtils.isEmpty(info.roleId)) {
            return "roleId";
        }
        if (TextUtils.isEmpty(info.roleName)) {
            return "roleName";
        }
        if (TextUtils.isEmpty(info.serverId)) {
            return "serverId";
        }
        if (TextUtils.isEmpty(info.serverName)) {
            return "serverName";
        }
        if (info.money <= 0) {
            return "money";
        }
        return "";
    }

    /** The last path segment of the download URL, ending in ".apk". */
    public static String getApkFileName(String url) {
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "update";
        }
        return name.endsWith(".apk") ? name : name + ".apk";
    }
}
