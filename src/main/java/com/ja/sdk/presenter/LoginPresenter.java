/*
 * Drives password login: a risk check must pass before the account and password go to the server,
 * success enters the game, and failure is reported through LoginManager. A static counter of
 * failed logins shows a recovery dialog on every third failure. That dialog offers two routes:
 * finding the account through its bound phone, which opens SendMobileActivity, or contacting
 * customer service. The counter only moves when a caller invokes onLoginFailed.
 */
package com.ja.sdk.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ja.library.data.api.IsBindMobileResp;
import com.ja.library.ui.SendMobileActivity;
import com.ja.library.ui.ServiceActivity;
import com.ja.sdk.account.AccountPasswordApi;
import com.ja.sdk.account.ProfileApi;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.core.entry.LoginManager;
import com.ja.sdk.dialog.LoginFailDialog;
import com.ja.sdk.vdaoyb.risk.RiskConfig;
import com.ja.sdk.vdaoyb.risk.RiskManager;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.util.ToastHelper;
import com.ja.sdk.core.view.AccountView;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends BasePresenter<AccountView> {

    public AccountPasswordApi accountApi;
    /**
     * Static, so the count survives new LoginPresenter instances and is shared by all of them.
     * Only onLoginFailed changes it.
     */
    public static int loginFailCount;

    public LoginPresenter(Context context) {
        super(context);
        this.accountApi = new AccountPasswordApi(getContext());
    }

    /**
     * Thin entry point; the whole flow, including the risk check, is in loginWithPassword.
     */
    public void login(final String account, final String password) {
        loginWithPassword(account, password);
    }

    /**
     * The server login runs only after RiskManager passes. A risk failure just shows its message
     * and never reaches requestLogin or notifyLoginFail.
     */
    public final void loginWithPassword(final String account, final String password) {
        // The risk check receives the raw account and password with the password-login type, so it
        // sees exactly the credentials the server request will use.
        RiskConfig config = new RiskConfig(account, password, RiskManager.TYPE_PASSWORD_LOGIN);
        RiskManager.getInstance().verify(getContext(), config, new DataCallback() {
            @Override
            public void onResult(Object result) {
                requestLogin(account, password);
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                LogUtil.logDebug("账密登录 风控失败 code = " + errorCode + "   msg = " + errorMsg);
                ToastHelper.showTipToast(getContext(), errorMsg);
            }
        });
    }

    public final void requestLogin(String account, String password) {
        accountApi.login(account, password, new DataCallback() {
            @Override
            public void onResult(Object result) {
                LoginManager.enterGame(getContext());
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                // errorMsg is parsed as a JSON body, and only its "msg" field reaches
                // notifyLoginFail. For {"msg":"bad password"} that is "bad password". A plain-text
                // errorMsg fails to parse, leaves jsonObject null and passes an empty string, as
                // does JSON without a msg key.
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(errorMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LoginManager.notifyLoginFail(getContext(), errorCode, jsonObject == null ? "" : jsonObject.optString("msg"));
            }
        });
    }

    // Every third failed login shows the recovery tip and resets the counter
    public void onLoginFailed(String account) {
        // Example: failures one and two only raise the count, and the third resets it to 0 and
        // shows the tip, so the next tip needs three more failures.
        loginFailCount++;
        if (loginFailCount >= 3) {
            loginFailCount = 0;
            showLoginFailCountTip(account);
        }
    }

    public final void showLoginFailCountTip(final String account) {
        LogUtil.logDebug("showLoginFailCountTip");
        LoginFailDialog dialog = new LoginFailDialog(getContext());
        dialog.setFindAccountListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // With no account there is nothing to look up, so the no-bound-phone tip shows
                // without a network call.
                if (TextUtils.isEmpty(account)) {
                    ToastHelper.showTipToast(getContext(), "当前账户未绑定手机，请联系人工客服");
                    return;
                }
                new ProfileApi(getContext()).isBindMobile(account, new DataCallback() {
                    @Override
                    public void onResult(Object result) {
                        if (result instanceof IsBindMobileResp) {
                            IsBindMobileResp resp = (IsBindMobileResp) result;
                            String bindMobile = resp.bindMobile;
                            if (TextUtils.isEmpty(bindMobile)) {
                                ToastHelper.showTipToast(getContext(), "当前账户未绑定手机，请联系人工客服");
                            } else {
                                // The dialog closes only when a phone is found. The extras carry
                                // the raw number, its display form, the account and the
                                // set_pwd_mobile send type for the next screen.
                                dialog.dismiss();
                                Intent intent = new Intent(getContext(), SendMobileActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("sendMobile_phone", bindMobile);
                                bundle.putString("sendMobile_showMobile", resp.showMobile);
                                bundle.putString("sendMobile_account", account);
                                bundle.putString("sendMobile_sendType", "set_pwd_mobile");
                                intent.putExtras(bundle);
                                getContext().startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                        ToastHelper.showTipToast(getContext(), errorMsg);
                    }
                });
            }
        });
        dialog.setServiceListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Opens customer service without dismissing the dialog.
                Intent intent = new Intent(getContext(), ServiceActivity.class);
                getContext().startActivity(intent);
            }
        });
        dialog.setDisagreeListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
