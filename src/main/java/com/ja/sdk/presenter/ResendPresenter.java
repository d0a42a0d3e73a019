package com.ja.sdk.presenter;

import android.content.Context;

import com.ja.sdk.account.AccountLoginApi;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.core.entry.LoginManager;
import com.ja.sdk.util.ToastHelper;
import com.ja.sdk.core.view.ResendView;

public class ResendPresenter extends BasePresenter<ResendView> {

    public ResendPresenter(Context context) {
        super(context);
    }

    /**
     * Success enters the game. On failure, after the toast, the view gets back the same account
     * and userType that were used in the attempt.
     */
    public void autoLogin(String uid, String token, final String account, final int userType, String openId) {
        AccountLoginApi.autoLogin(getContext(), uid, token, account, userType, openId, new DataCallback() {
            @Override
            public void onResult(Object result) {
                LoginManager.enterGame(getContext());
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                ToastHelper.showTipToast(getContext(),errorMsg);
                getView().onLoginTypeSelected(account, userType);
            }
        });
    }
}
