/*
 * Keeps the logged-in user as a single static UserInfoResp, which the rest of the SDK reads and
 * edits through static accessors. A non-null currentUser is what counts as logged in. Getters turn
 * a missing user or an empty field into an empty string or zero, and setters do nothing when there
 * is no user, so callers do not need null checks. The record lives only in memory until saveUser
 * writes it to UserStore. clearUser drops it and does not touch storage.
 */
package com.ja.sdk.core.entry;

import android.content.Context;
import android.text.TextUtils;

import com.ja.library.data.api.JaUser;
import com.ja.library.data.api.UserInfoResp;
import com.ja.sdk.storage.UserStore;
import com.ja.sdk.util.PayUtil;

/**
 * 用户资料管理器：持有当前登录用户的内存态，提供属性读写与持久化
 */
public class UserManager {

    /**
     * Replaced as a whole by setUserInfo. The field setters below modify this same object in
     * place.
     */
    public static UserInfoResp currentUser;






    public static void setUserInfo(UserInfoResp data) {
        currentUser = data;
    }

    public static void clearUser() {
        currentUser = null;
    }

    /**
     * Nothing is written while no user is logged in.
     */
    public static void saveUser(Context context) {
        if (currentUser != null) {
            new UserStore(context).upsertUser(currentUser);
        }
    }






    public static UserInfoResp getUserInfo() {
        return currentUser;
    }

    public static boolean isLoggedIn() {
        return currentUser != null;
    }

    /**
     * Only userType 1 counts as a phone user, and handleLoginSuccess reports that user as
     * "mobile".
     */
    public static boolean isPhoneUser() {
        return currentUser != null && currentUser.userType == 1;
    }

    /**
     * Only status 1 counts as verified. LoginManager.enterGame treats 0 as unverified, so any
     * other value falls into neither group.
     */
    public static boolean isIdCardVerified() {
        return currentUser != null && currentUser.idCardStatus == 1;
    }

    /**
     * 返回注册状态，1 表示新注册用户
     */
    public static int getRegStatus() {
        // Returns 0 when there is no user, so a logged-out state never reads as a new
        // registration.
        if (currentUser == null) return 0;
        return currentUser.isReg;
    }

    public static String getUid() {
        if (currentUser == null || TextUtils.isEmpty(currentUser.uid)) {
            return "";
        }
        return currentUser.uid;
    }

    public static String getToken() {
        if (currentUser == null || TextUtils.isEmpty(currentUser.token)) {
            return "";
        }
        return currentUser.token;
    }

    /**
     * Setters like this one change only the in-memory record. saveUser has to run for the change
     * to reach storage.
     */
    public static void setToken(String token) {
        if (currentUser == null) return;
        currentUser.token = token;
    }

    public static String getWechatOpenId() {
        if (currentUser == null || TextUtils.isEmpty(currentUser.wechatOpenId)) {
            return "";
        }
        return currentUser.wechatOpenId;
    }

    public static void setWechatOpenId(String wechatOpenId) {
        if (currentUser == null) return;
        currentUser.wechatOpenId = wechatOpenId;
    }

    public static String getAesKey() {
        if (currentUser == null || TextUtils.isEmpty(currentUser.aesKey)) {
            return "";
        }
        return currentUser.aesKey;
    }

    public static void setAesKey(String aesKey) {
        if (currentUser == null) return;
        currentUser.aesKey = aesKey;
    }

    public static String getAccount() {
        if (currentUser == null || TextUtils.isEmpty(currentUser.account)) {
            return "";
        }
        return currentUser.account;
    }

    public static void setAccount(String account) {
        if (currentUser == null) return;
        currentUser.account = account;
    }

    public static String getPhone() {
        if (currentUser == null || TextUtils.isEmpty(currentUser.phone)) {
            return "";
        }
        return currentUser.phone;
    }

    public static void setPhone(String phone) {
        if (currentUser == null) return;
        currentUser.phone = phone;
    }

    public static long getOverTime() {
        if (currentUser == null) return 0;
        return currentUser.overTime;
    }

    public static void setOverTime(long overTime) {
        if (currentUser == null) return;
        currentUser.overTime = overTime;
    }

    /**
     * 获取显示账号
     */
    public static String getShowAccount() {
        // An empty account returns an empty string before the record's own formatting is used.
        if (currentUser == null || TextUtils.isEmpty(currentUser.account)) return "";
        return currentUser.getShowAccount();
    }

    /**
     * 获取脱敏手机号
     */
    public static String getMaskedPhone() {
        if (currentUser == null || TextUtils.isEmpty(currentUser.phone)) return "";
        // The masking itself is done by PayUtil.maskPhone, and it is skipped when the number is
        // empty.
        return PayUtil.maskPhone(currentUser.phone);
    }

    /**
     * The first argument is the WeChat open id when one is set, and the uid otherwise. For
     * example, an empty open id with uid "42" gives "42". The token and expiry fall back to an
     * empty string and 0 when absent.
     */
    public static JaUser buildJaUser() {
        return new JaUser(
                TextUtils.isEmpty(UserManager.getWechatOpenId())
                        ? UserManager.getUid()
                        : UserManager.getWechatOpenId(),
                UserManager.getToken(),
                UserManager.getOverTime()
        );
    }

    /**
     * 设置服务端下发的 param 字段
     */
    public static void setParam(String account, int userType) {
        // Only guards against a missing user. The record's own setParam receives both values
        // unchanged.
        if (currentUser == null) return;
        currentUser.setParam(account, userType);
    }

    public static void setIdCardStatus(int status) {
        if (currentUser == null) return;
        currentUser.idCardStatus = status;
    }

    public static void setIdCardAge(int idCardAge) {
        if (currentUser == null) return;
        currentUser.idCardAge = idCardAge;
    }
}
