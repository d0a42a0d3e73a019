/*
 * Second step of the retry that InitRetryListener starts. When initRiskSdk succeeds, it reruns
 * checkCaptchaLevel with the original arguments; when it fails, the code and message go to the
 * original callback.
 */
package com.ja.sdk.vdaoyb.risk;

import com.ja.sdk.callback.DataCallback;

public class InitRetryDone implements DataCallback {
    public final InitRetryListener initListener;

    public InitRetryDone(InitRetryListener initListener) {
        this.initListener = initListener;
    }

    @Override
    public void onResult(Object o) {
        RiskControl.checkCaptchaLevel(initListener.context, initListener.account, initListener.password, initListener.userAction, initListener.callback);
    }

    @Override
    public void onFail(String code, String msg) {
        if (initListener.callback != null) {
            initListener.callback.onFail(code, msg);
        }
    }
}
