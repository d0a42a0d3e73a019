/*
 * Continues checkCaptchaLevel after ConfigLoader.fetchConfigStrict when SDK configuration was
 * missing. A successful fetch calls initRiskSdk with an InitRetryDone, which reruns the check. A
 * failed fetch goes straight to the caller's callback with the fetch's code and message.
 */
package com.ja.sdk.vdaoyb.risk;

import android.content.Context;

import com.ja.sdk.callback.DataCallback;

public class InitRetryListener implements DataCallback {
    public final Context context;
    public final String account;
    public final String password;
    public final int userAction;
    public final DataCallback callback;

    public InitRetryListener(Context context, String account, String password, int userAction, DataCallback callback) {
        this.context = context;
        this.account = account;
        this.password = password;
        this.userAction = userAction;
        this.callback = callback;
    }


    @Override
    public void onResult(Object o) {
        RiskControl.initRiskSdk(context, new InitRetryDone(this));
    }

    @Override
    public void onFail(String code, String msg) {
        if (callback != null) {
            callback.onFail(code, msg);
        }
    }
}
