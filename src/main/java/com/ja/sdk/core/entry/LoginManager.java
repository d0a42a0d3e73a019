/*
 * Sends an SDK login either to a login screen or to a silent re-login, based on the saved account
 * status, and routes the success paths shown here through enterGame and handleLoginSuccess. The
 * static fields are shared state. loginCallback is set by startLogin and later receives success,
 * failure and logout notices. isFirstLogin limits the silent re-login to the first startLogin
 * call. startupLatch is what loginAfterCheck's task waits on before it logs in. Logout and
 * failures go through clearSession or notifyLoginFail, and both of these drop UserManager's
 * current user.
 */
package com.ja.sdk.core.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ja.library.callback.api.LoginCallback;
import com.ja.library.data.api.PhoneBindAccountList;
import com.ja.library.ui.AccountLoginActivity;
import com.ja.library.ui.BindAccountLoginActivity;
import com.ja.library.ui.HistoryLoginActivity;
import com.ja.library.ui.PhoneLoginActivity;
import com.ja.library.ui.RealNameActivity;
import com.ja.sdk.vdaoyb.adapter2.SdkDispatcher;
import com.ja.sdk.account.AccountLoginApi;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.core.floatball.FloatBallHelper;
import com.ja.sdk.core.login.LoginHelper;
import com.ja.sdk.vdaoyb.risk.RiskManager;
import com.ja.sdk.storage.UserStore;
import com.ja.sdk.util.ActivityStack;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.util.ScreenshotSaver;
import com.ja.sdk.util.ThreadPool;
import com.ja.sdk.util.ToastHelper;

import java.util.concurrent.CountDownLatch;

/**
 * 登录管理器：处理登录流程、回调、账号过期检测
 */
public class LoginManager {

    /**
     * Set to false at the end of every startLogin call, so a status-2 account is re-logged-in
     * silently only on the first call and gets the history screen on later calls.
     */
    public static boolean isFirstLogin = true;
    /**
     * Starts at 2. LoginAfterCheckTask blocks until it hits zero, and UpdateManager's own startup
     * check counts it down once when it opens no update screen.
     */
    public static CountDownLatch startupLatch = new CountDownLatch(2);
    /**
     * Replaced by each startLogin call. Every notification below checks it for null, because it
     * stays null until a login has started.
     */
    public static LoginCallback loginCallback;
    public static boolean isPhoneLoginDefault = false; // false默认账号密码 true默认手机号登录
    public static DataCallback requestCallback;


    public static void login(Activity activity, LoginCallback callback) {
        startLogin(activity, callback);
    }
    /**
     * For example, a stored status of 1 shows the expiry toast and then reopens the screen that
     * matches the saved user type. A missing bundle, or any status other than 1 or 2, goes to
     * openLoginScreen.
     */
    public static void startLogin(Activity activity, LoginCallback callback) {
        loginCallback = callback;
        Bundle dbAccount = new UserStore(activity).getAccountStatus();
        if (dbAccount == null) { // 没有存储的账号数据
            openLoginScreen(activity);
        } else {
            // A status missing from the bundle reads as 0 and falls into the default branch.
            int dbKeyAccountStatus = dbAccount.getInt("dbKeyAccountStatus", 0);
            switch (dbKeyAccountStatus) {
                case 2:
                    if (isFirstLogin) {
                        // 检查登录
                        loginWithSavedAccount(activity, dbAccount);
                    } else {
                        activity.startActivity(new Intent(activity, HistoryLoginActivity.class));
                    }
                    break;
                case 1:
                    ToastHelper.showTipToast(activity, "账号登录已经过期，请重新登录");
                    openLoginByType(activity, dbAccount);
                    break;
                default:
                    openLoginScreen(activity);
                    break;
            }
        }
        // Runs after whichever branch was taken, including the silent re-login, which has only
        // been started at this point and not finished.
        isFirstLogin = false;
    }



    /**
     * Does nothing when a user is already in memory. Otherwise login runs on a pool thread and
     * starts only after the startup latch opens.
     */
    public static void loginAfterCheck(Activity activity, LoginCallback callback) {
        if (UserManager.isLoggedIn()) return;
        ThreadPool.execute(new LoginAfterCheckTask(activity, callback));
    }



    /**
     * The session is cleared first, so UserManager is already empty when the game's onLogout runs.
     */
    public static void logout(Context ctx) {
        clearSession(ctx);
        if (loginCallback != null) {
            loginCallback.onLogout();
        }
    }



    /**
     * Drops the current session before the history screen is shown.
     */
    public static void openHistoryLogin(Context context) {
        clearSession(context);
        context.startActivity(new Intent(context, HistoryLoginActivity.class));
    }



    public static void openRealName(Context context) {
        context.startActivity(new Intent(context, RealNameActivity.class));
    }



    /**
     * The prefill comes from the saved account. User type 1 opens phone login with the number
     * filled in. Other types open phone login with no prefill when isPhoneLoginDefault is set;
     * otherwise they start the phone screen and then the account screen with the account name, and
     * the account screen is started second.
     */
    public static void openLoginByType(Context activity, Bundle dbAccount) {
        String dbKeyAccountAccount = dbAccount.getString("dbKeyAccountAccount", "");
        int dbKeyAccountUserType = dbAccount.getInt("dbKeyAccountUserType", 0);

        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        if (dbKeyAccountUserType == 1) {
            intent.setClass(activity, PhoneLoginActivity.class);
            bundle.putString("phoneLogin_phone", dbKeyAccountAccount);
        } else {
            if (isPhoneLoginDefault) {
                intent.setClass(activity, PhoneLoginActivity.class);
            } else {
                // 账号密码界面
                activity.startActivity(new Intent(activity, PhoneLoginActivity.class));
                intent.setClass(activity, AccountLoginActivity.class);
                bundle.putString("accountLogin_account", dbKeyAccountAccount);
            }
        }
        // Extras are attached even when empty, which is the case in the phone-default branch.
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }



    /**
     * Saves the in-memory user first. A logged-in user with idCardStatus 0 is sent to real-name
     * verification instead of finishing login. Any other status, or no user at all, goes straight
     * to handleLoginSuccess.
     */
    public static void enterGame(Context context) {
        UserManager.saveUser(context);
        if (UserManager.isLoggedIn() && UserManager.getUserInfo().idCardStatus == 0) {
            // 未实名则打开实名界面
            openRealName(context);
        } else {
            handleLoginSuccess(context);
        }
    }


    /**
     * Fields missing from the bundle default to an empty string, or to type 0, before they are
     * sent to autoLogin.
     */
    public static void loginWithSavedAccount(Activity activity, Bundle dbAccount) {

        String dbKeyAccountUid = dbAccount.getString("dbKeyAccountUid", "");
        String dbKeyAccountToken = dbAccount.getString("dbKeyAccountToken", "");
        String dbKeyAccountAccount = dbAccount.getString("dbKeyAccountAccount", "");
        int dbKeyAccountUserType = dbAccount.getInt("dbKeyAccountUserType", 0);
        String dbKeyAccountWechatOpenId = dbAccount.getString("dbKeyAccountWechatOpenId", "");

        AccountLoginApi.autoLogin(
            activity,
            dbKeyAccountUid,
            dbKeyAccountToken,
            dbKeyAccountAccount,
            dbKeyAccountUserType,
            dbKeyAccountWechatOpenId,
            new DataCallback() {
                @Override
                public void onResult(Object t) { // 刷新成功
                    // The float ball is shown here only for verified users. enterGame may show it
                    // again through handleLoginSuccess.
                    if (UserManager.isIdCardVerified()) {
                        FloatBallHelper.showFloatBallIfAllowed(activity);
                    }
                    enterGame(activity);
                }

                @Override
                public void onFail(String code, String msg) {
                    // When the saved session is rejected, the code falls back to the history
                    // screen and does not notify loginCallback.
                    Intent intent = new Intent(activity, HistoryLoginActivity.class);
                    activity.startActivity(intent);
                }
            }
        );
    }


    /**
     * Uses one-key phone login when LoginHelper reports it is available, and manual phone login
     * otherwise.
     */
    public static void openLoginScreen(Activity activity) {
        if (LoginHelper.canOneKeyLogin()) {
            LoginHelper.startOneKeyLogin(activity);
        } else {
            activity.startActivity(new Intent(activity, PhoneLoginActivity.class));
        }
    }



    /**
     * ctx is cast to Activity for the float ball refresh, so callers have to pass an Activity.
     * Risk data is reset and resubmitted with empty fields before the user is cleared, and
     * UserManager.clearUser is the last step.
     */
    public static void clearSession(Context ctx) {
        RiskManager.getInstance().account = "";
        RiskManager.getInstance().reset();
        RiskManager.getInstance().submit(ctx, true, "", "", "");
        LoginHelper.prefetchMobile();
        FloatBallHelper.refreshFloatBall((Activity) ctx);

        UserManager.clearUser();


    }



    /**
     * The user is cleared before the toast and the game callback, so the callback sees no
     * logged-in user.
     */
    public static void notifyLoginFail(Context context, String code, String msg) {
        UserManager.clearUser();
        ToastHelper.showTipToast(context, msg);
        if (loginCallback != null) {
            loginCallback.onLoginFail(code, msg);
        }
    }




    /**
     * Any data that is not a PhoneBindAccountList, null included, fails with -10001. More than
     * one bound account opens the picker. Exactly one logs in with that account. None logs in with
     * an empty account and type 1, which the log treats as registering.
     */
    public static void oneKeyLogin(Context activity, Object data, boolean isOneKey) {
        if (!(data instanceof PhoneBindAccountList)) {
            notifyLoginFail(activity, "-10001", "手机一键登录失败");
            return;
        }
        PhoneBindAccountList accountListData = (PhoneBindAccountList) data;
        if (accountListData.accountList != null && accountListData.accountList.size() > 1) {
            LogUtil.logDebug("多个账号去BindAccountLoginActivity");
            Intent intent = new Intent(activity, BindAccountLoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("bindAccount_accountList", accountListData);
            bundle.putBoolean("bindAccount_isFromOneKeyLogin", isOneKey);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else {
            String account = "";
            // Type 1 with an empty account is the default when no account is bound. A single bound
            // entry overwrites both values.
            int type = 1;

            if (accountListData.accountList != null && accountListData.accountList.size() == 1) {
                account = accountListData.accountList.get(0).account;
                type = accountListData.accountList.get(0).type;
                LogUtil.logDebug("直接去登录 = " + account);
            } else {
                LogUtil.logDebug("去直接注册账号");
            }
            // Success goes to enterGame and failure goes to notifyLoginFail, the same as the other
            // logins. isOneKey is passed through unchanged, as it is to the picker screen.
            AccountLoginApi.bindAccountLogin(
                activity,
                accountListData.phone,
                account,
                type,
                isOneKey,
                new DataCallback() {
                    @Override
                    public void onResult(Object t) {
                        enterGame(activity);
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        notifyLoginFail(activity, code, msg);
                    }
                }
            );
        }
    }

    /**
     * Success reporting runs only while a user is in memory. The cleanup after it always runs.
     */
    public static void handleLoginSuccess(Context context) {
        if (UserManager.isLoggedIn()) {
            String account_type;
            // For example, userType 1 reports "mobile" and any other type reports "password". A
            // regStatus of 1 reports a registration instead of a login.
            if (UserManager.isPhoneUser()) {
                account_type = "mobile";
            } else {
                account_type = "password";
            }
            if (1 == UserManager.getRegStatus()) {
                SdkDispatcher.onRegisterSuccess(context, account_type);
            } else {
                SdkDispatcher.onLoginSuccess(context, account_type);
            }

            RiskManager.getInstance().fetchAesAccount(context);

            // The toast is anchored to the game's activity, not to the context passed in.
            ToastHelper.showLoginSuccessToast(SdkManager.getInstance().activity, UserManager.getShowAccount());
            if (loginCallback != null) {
                loginCallback.onLoginSuccess(UserManager.buildJaUser());
            }
        }
        // The screenshot notice is shown once. Resetting the flag stops later logins from
        // repeating it.
        if (ScreenshotSaver.saveSucceeded) {
            ToastHelper.showTipToast(context, "账密已截图保存到相册");
            ScreenshotSaver.saveSucceeded = false;
        }

        // The previous session's role is dropped, so RoleManager's getters return empty strings
        // until setRole is called again.
        RoleManager.clearRole();
        // Without the game's activity every stacked screen is finished.
        ActivityStack.getInstance().removeActivity(SdkManager.getInstance().activity != null ? SdkManager.getInstance().activity.getClass() : null);

        // 刷新悬浮球
        if (SdkManager.getInstance().activity != null) {
            // Pending orders are re-checked only when a game activity exists, and
            // repairUnfinishedOrders itself also requires a logged-in user.
            FloatBallHelper.showFloatBallIfAllowed(SdkManager.getInstance().activity);
            // 登录完成后补单
            PayManager.repairUnfinishedOrders(SdkManager.getInstance().activity);
        }
    }
}
