/*
 * Handles two password updates made through ProfileApi, each reporting its outcome with toasts.
 * changePassword sends the new password with a bind type and, when the server returns a
 * UserInfoResp, stores its token and expiry before closing the screens of that flow. resetPassword
 * starts a chain of nested static callbacks, each holding a reference to the one before it, so the
 * account and password typed by the user reach the final login call. Every failure in these paths
 * ends in a toast, except a failed login at the end of the chain, which goes to
 * LoginManager.notifyLoginFail.
 */
package com.ja.sdk.presenter;

import android.content.Context;

import com.ja.library.data.api.UserInfoResp;
import com.ja.library.ui.FindPasswordActivity;
import com.ja.library.ui.SendMobileActivity;
import com.ja.library.ui.SetNewPasswordActivity;
import com.ja.library.ui.VerifyPasswordActivity;
import com.ja.sdk.account.AccountPasswordApi;
import com.ja.sdk.account.ProfileApi;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.core.entry.LoginManager;
import com.ja.sdk.core.entry.SdkManager;
import com.ja.sdk.core.entry.UserManager;
import com.ja.sdk.vdaoyb.risk.RiskConfig;
import com.ja.sdk.vdaoyb.risk.RiskManager;
import com.ja.sdk.util.ActivityStack;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.util.ToastHelper;
import com.ja.sdk.core.view.AccountView;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordPresenter extends BasePresenter<AccountView> {
    public ProfileApi passwordApi;

    public PasswordPresenter(Context context) {
        super(context);
        passwordApi = new ProfileApi(getContext());
    }

    /**
     * 修改密码
     */
    public void changePassword(String password, String bindType) {
        passwordApi.bindPassword(password, bindType, new DataCallback() {
            @Override
            public void onResult(Object data) {
                // The session is refreshed only when the result is a UserInfoResp; any other
                // result still counts as success and still closes the screens.
                if (data instanceof UserInfoResp) {
                    UserInfoResp resp = (UserInfoResp) data;
                    UserManager.setToken(resp.token);
                    UserManager.setOverTime(resp.overTime);
                    // saveUser runs after both setters, so the token and expiry are persisted
                    // together.
                    UserManager.saveUser(getContext());
                }
                ToastHelper.showTipToast(getContext(), "修改密码成功");
                // The three screens are closed only on success; on failure they stay open and only
                // the message is shown.
                ActivityStack.getInstance().finishActivity(VerifyPasswordActivity.class);
                ActivityStack.getInstance().finishActivity(SendMobileActivity.class);
                ActivityStack.getInstance().finishActivity(SetNewPasswordActivity.class);
            }

            @Override
            public void onFail(String errorCode, String msg) {
                ToastHelper.showTipToast(getContext(), msg);
            }
        });
    }

    /**
     * 手机号设置新密码
     */
    public void resetPassword(final String account, final String password) {
        // Chain: set password, risk check with TYPE_PASSWORD_LOGIN, close the recovery screens, log in with
        // the new password, then enter the game.
        passwordApi.setPassword(account, password, new PasswordChangeCallback(this, account, password));
    }

    /**
     * First link of the resetPassword chain. It keeps the presenter for its Context and the
     * account and password for the risk check and the later login; being a static nested class it
     * has no implicit outer reference, so the presenter is passed in.
     */
    private static class PasswordChangeCallback implements DataCallback {
        private final PasswordPresenter presenter;
        private final String account;
        private final String password;

        public PasswordChangeCallback(PasswordPresenter presenter, String account, String password) {
            this.presenter = presenter;
            this.account = account;
            this.password = password;
        }

        @Override
        public void onResult(Object data) {
            ToastHelper.showTipToast(presenter.getContext(), "修改密码成功");
            // The risk check is typed as a password login because the next step logs in with these
            // same credentials.
            RiskConfig riskConfig = new RiskConfig(account, password, RiskManager.TYPE_PASSWORD_LOGIN);
            RiskManager.getInstance().verify(presenter.getContext(), riskConfig, new RiskVerifyCallback(this));
        }

        @Override
        public void onFail(String errorCode, String msg) {
            ToastHelper.showTipToast(presenter.getContext(), msg);
        }

        /**
         * Second link, reached only when the risk check succeeds. It reads the account, password
         * and presenter through changeCallback instead of keeping its own copies.
         */
        private static class RiskVerifyCallback implements DataCallback {
            private final PasswordChangeCallback changeCallback;

            public RiskVerifyCallback(PasswordChangeCallback changeCallback) {
                this.changeCallback = changeCallback;
            }

            @Override
            public void onResult(Object data) {
                // This path closes FindPasswordActivity, whereas changePassword closes
                // VerifyPasswordActivity instead.
                ActivityStack.getInstance().finishActivity(FindPasswordActivity.class);
                ActivityStack.getInstance().finishActivity(SendMobileActivity.class);
                ActivityStack.getInstance().finishActivity(SetNewPasswordActivity.class);
                // The login API is built on SdkManager's activity, not on the presenter's Context.
                AccountPasswordApi accountApi = new AccountPasswordApi(SdkManager.getInstance().activity);
                accountApi.login(changeCallback.account, changeCallback.password, new PasswordResultCallback(this));
            }

            @Override
            public void onFail(String errorCode, String msg) {
                LogUtil.logDebug("忘记密码账密登录 风控失败 code = " + errorCode + "   msg = " + msg);
                ToastHelper.showTipToast(changeCallback.presenter.getContext(), msg);
            }

            /**
             * Last link: the constructor argument is ignored and the class keeps no state.
             */
            private static class PasswordResultCallback implements DataCallback {
                public PasswordResultCallback(RiskVerifyCallback riskCallback) {
                }

                @Override
                public void onResult(Object data) {
                    // The login result is not read; success only enters the game on SdkManager's
                    // activity.
                    LoginManager.enterGame(SdkManager.getInstance().activity);
                }

                /**
                 * The recovery screens are already closed, so the failure goes to the game. msg is
                 * the JSON that AccountPasswordApi.login builds; only its "msg" field is shown.
                 */
                @Override
                public void onFail(String errorCode, String msg) {
                    // If msg is not valid JSON, the stack trace is printed and an empty string is
                    // passed on as the message.
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LoginManager.notifyLoginFail(SdkManager.getInstance().activity, errorCode, jsonObject == null ? "" : jsonObject.optString("msg"));
                }
            }
        }
    }
}
