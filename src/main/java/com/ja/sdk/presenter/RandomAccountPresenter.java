/*
 * Supports the registration screen: it registers an account after a risk check, fetches a random
 * account on request, and after a successful registration captures a screenshot before entering
 * the game. registerAccount goes to registerAfterRiskCheck, which calls requestRegister only when
 * RiskManager.verify succeeds, and a successful register then reaches saveScreenshotAndEnterGame.
 * checkRetryLimit counts calls in a static counter and, on every third call, shows a dialog whose
 * agree button calls requestRandomAccount.
 */
package com.ja.sdk.presenter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.ja.library.data.api.RandomAccountResp;
import com.ja.library.ui.InputPhoneActivity;
import com.ja.sdk.account.AccountPasswordApi;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.dialog.ConfirmDialog;
import com.ja.sdk.core.entry.LoginManager;
import com.ja.sdk.vdaoyb.risk.RiskConfig;
import com.ja.sdk.vdaoyb.risk.RiskManager;
import com.ja.sdk.util.ActivityStack;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.util.ScreenshotSaver;
import com.ja.sdk.util.ToastHelper;
import com.ja.sdk.core.view.RegisterView;

public class RandomAccountPresenter extends BasePresenter<RegisterView> {
    /**
     * Static, so the count is shared by every instance and carries over between screens;
     * checkRetryLimit is the only code here that changes it.
     */
    public static int retryCount = 0;

    public AccountPasswordApi accountApi;

    public RandomAccountPresenter(Context context) {
        super(context);
        accountApi = new AccountPasswordApi(getContext());
    }

    /**
     * 注册账号
     */
    public void registerAccount(final String account, final String password) {
        // This does not register directly. The register call in requestRegister runs only after
        // the risk check reports success.
        registerAfterRiskCheck(account, password);
    }

    /**
     * 注册账号
     */
    private void requestRegister(final String account, final String password) {
        accountApi.register(account, password, new DataCallback() {
            @Override
            public void onResult(Object data) {
                saveScreenshotAndEnterGame(account);
            }

            @Override
            public void onFail(String errorCode, String msg) {
                // A registration failure is reported through LoginManager as a login failure.
                LoginManager.notifyLoginFail(getContext(), errorCode, msg);
            }
        });
    }

    /**
     * 检查重试次数
     */
    public void checkRetryLimit() {
        retryCount++;
        // Example: the first and second calls only raise the count to 1 and 2; the third reaches
        // 3, resets it to 0 and shows the dialog.
        if (retryCount >= 3) {
            retryCount = 0;
            // The callback given here does nothing on either button; agreeing still fetches a
            // random account inside showRandomAccountDialog.
            showRandomAccountDialog(new DataCallback() {
                @Override
                public void onResult(Object data) {
                }

                @Override
                public void onFail(String errorCode, String msg) {
                }
            });
            // InputPhoneActivity is closed right after the dialog is shown, without waiting for
            // the user's choice.
            ActivityStack.getInstance().finishActivity(InputPhoneActivity.class);
        }
    }

    /**
     * 获取随机的账号
     */
    public void requestRandomAccount() {
        accountApi.fetchRandomAccount(new DataCallback() {
            @Override
            public void onResult(Object data) {
                // Only a RandomAccountResp fills the fields; any other successful result is
                // dropped without a message.
                if (data instanceof RandomAccountResp) {
                    RandomAccountResp resp = (RandomAccountResp) data;
                    getView().fillAccountInfo(resp.account, resp.password);
                }
            }

            @Override
            public void onFail(String errorCode, String msg) {
                ToastHelper.showTipToast(getContext(), msg);
            }
        });
    }

    /**
     * 风控校验通过后注册账号
     */
    private void registerAfterRiskCheck(final String account, final String password) {
        RiskConfig riskConfig = new RiskConfig(account, password, RiskManager.TYPE_REGISTER);
        RiskManager.getInstance().verify(getContext(), riskConfig, new DataCallback() {
            @Override
            public void onResult(Object data) {
                requestRegister(account, password);
            }

            @Override
            public void onFail(String errorCode, String msg) {
                LogUtil.logDebug("账号注册 风控失败 code = " + errorCode + "   msg = " + msg);
                ToastHelper.showTipToast(getContext(), msg);
            }
        });
    }

    /**
     * 提示是否改用随机账号
     */
    private void showRandomAccountDialog(DataCallback callback) {
        final ConfirmDialog dialog = new ConfirmDialog.Builder(getContext(), "找不到合适账号？试试随机账号！", "抽个随机账号", "不用，我再试试").setGravity(Gravity.CENTER_HORIZONTAL).create();
        dialog.setAgreeListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View view) {
                dialog.dismiss();
                // The callback is told first, and then the random account request starts.
                callback.onResult(null);
                requestRandomAccount();
            }
        });
        dialog.setDisagreeListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
                // Declining is reported as a failure with an empty code and message.
                callback.onFail("", "");
            }
        });
        dialog.show();
    }

    /**
     * 保存账号截图后进入游戏
     */
    private void saveScreenshotAndEnterGame(final String account) {
        // The password is made visible before the capture and toggled again once capture finishes.
        getView().showPasswordVisible();
        // getContext() is cast to Activity, so a non-Activity Context would throw here. The game
        // is entered whether the capture succeeds or fails.
        ScreenshotSaver.captureAndSave((Activity) getContext(), account, new DataCallback() {
            @Override
            public void onResult(Object data) {
                LoginManager.enterGame(getContext());
                getView().togglePasswordVisibility();
            }

            @Override
            public void onFail(String errorCode, String msg) {
                LoginManager.enterGame(getContext());
                getView().togglePasswordVisibility();
            }
        });
    }
}
