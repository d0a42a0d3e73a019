/*
 * Logs in to an account bound to a phone number through FloatAccountApi, passing the mobile,
 * account, type and one-key-login flag straight through.
 */
package com.ja.sdk.presenter;

import android.content.Context;

import com.ja.sdk.account.FloatAccountApi;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.core.entry.LoginManager;
import com.ja.sdk.core.view.AccountView;

public class VerifyPresenter extends BasePresenter<AccountView> {

    public FloatAccountApi verifyApi;

    public VerifyPresenter(Context context) {
        super(context);
        this.verifyApi = new FloatAccountApi(getContext());
    }

    /**
     * Success enters the game directly. Failure passes errorMsg to notifyLoginFail unchanged,
     * without the JSON "msg" extraction that LoginPresenter.requestLogin applies.
     */
    public void loginBoundAccount(String mobile, String account, int type, boolean isFromOneKeyLogin) {
        // The result object is not read and the view is never touched; LoginManager decides the
        // next step.
        verifyApi.loginBoundAccount(mobile, account, type, isFromOneKeyLogin, new DataCallback() {
            @Override
            public void onResult(Object result) {
                LoginManager.enterGame(getContext());
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                LoginManager.notifyLoginFail(getContext(), errorCode, errorMsg);
            }
        });
    }
}
