/*
 * Wraps the one-key phone login built on YiDunUtil: initYiDun prepares it and prefetches the
 * mobile number, startOneKeyLogin runs the login, and the token it returns flows through
 * submitLoginToken and submitOneKeyLogin to the account API and then to LoginManager. initYiDun
 * counts down LoginManager.startupLatch on every path, so whoever waits on it is released whether
 * or not the prefetch succeeds.
 */
package com.ja.sdk.core.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ja.library.utils.oneKeyLogin.YiDunUtil;
import com.ja.sdk.account.AccountLoginApi;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.callback.ResultListener;
import com.ja.sdk.core.entry.LoginManager;
import com.ja.sdk.core.entry.SdkManager;
import com.ja.sdk.util.ToastHelper;

public class LoginHelper {

    /**
     * Passes straight through to submitOneKeyLogin.
     */
    public static void submitLoginToken(Context context, String token, String opToken, String operatorType) {
        LoginHelper.submitOneKeyLogin(context, token, opToken, operatorType);
    }

    public static void prefetchMobile() {
        // Prefetch without a callback, so its result is not observed.
        YiDunUtil.getInstance().prefetchMobile(null);
    }

    public static void initYiDun(final Context context) {
        // Without SDK config or a ydAppId the one-key service is not set up, but the latch is
        // still counted down.
        if (SdkManager.getInstance().config == null || TextUtils.isEmpty(SdkManager.getInstance().config.ydAppId)) {
            try {
                if (LoginManager.startupLatch != null) {
                    LoginManager.startupLatch.countDown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        //预先识别移动数据网络
        YiDunUtil.getInstance().init(context, SdkManager.getInstance().config.ydAppId);
        // The latch is counted down on success and failure alike, and only after the prefetch has
        // answered.
        YiDunUtil.getInstance().prefetchMobile(new DataCallback() {
            @Override
            public void onResult(Object data) {
                try {
                    if (LoginManager.startupLatch != null) {
                        LoginManager.startupLatch.countDown();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String code, String msg) {
                try {
                    if (LoginManager.startupLatch != null) {
                        LoginManager.startupLatch.countDown();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 一键登录
     */
    public static void submitOneKeyLogin(final Context context, String accessToken, String openAccessToken, String operatorType) {
        // A server result is handed to LoginManager.oneKeyLogin with true; a failure goes to
        // notifyLoginFail with its code and message.
        AccountLoginApi.onekeyLogin(context, accessToken, openAccessToken, operatorType, new DataCallback() {
            @Override
            public void onResult(final Object data) {
                LoginManager.oneKeyLogin(context, data, true);
            }

            @Override
            public void onFail(String code, String msg) {
                LoginManager.notifyLoginFail(context, code, msg);
            }
        });
    }

    /**
     * Delegates to YiDunUtil.canLogin.
     */
    public static boolean canOneKeyLogin() {
        return YiDunUtil.getInstance().canLogin();
    }

    /**
     * 一键登录
     *
     * @param activity 上下文
     */
    public static void startOneKeyLogin(final Activity activity) {
        // Every outcome requests phone permission first. On success the token is submitted with
        // operator type yidun only if the permission callback reports a result, and is dropped if
        // it fails. On cancel both permission callbacks are empty. On failure the login error
        // message is shown as a toast once permission gives a result.
        YiDunUtil.getInstance().login(activity, new ResultListener() {
            @Override
            public void onSuccess(String token, String openAccessToken) {
                SdkManager.getInstance().requestPhonePermission(activity, new DataCallback() {
                    @Override
                    public void onResult(Object data) {
                        submitLoginToken(activity, token, openAccessToken, "yidun");
                    }

                    @Override
                    public void onFail(String code, String msg) {
                    }
                });
            }

            @Override
            public void onCancel() {
                SdkManager.getInstance().requestPhonePermission(activity, new DataCallback() {
                    @Override
                    public void onResult(Object data) {

                    }

                    @Override
                    public void onFail(String code, String msg) {

                    }
                });
            }

            @Override
            public void onFail(String code, final String msg) {
                SdkManager.getInstance().requestPhonePermission(activity, new DataCallback() {
                    @Override
                    public void onResult(Object data) {
                        ToastHelper.showTipToast(activity, msg);
                    }

                    @Override
                    public void onFail(String code, String msg) {

                    }
                });
            }
        });
    }


}
