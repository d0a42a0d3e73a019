/*
 * Handles the captcha SDK's callbacks for one captcha dialog and turns a passed challenge into a
 * server verification request. The constructor stores the caller's DataCallback and the risk
 * context. onValidate with a non-empty validate string posts to the captchaVerify endpoint and
 * passes this listener to CaptchaVerifyCallback, which reads these same fields to report the
 * verdict or start the SMS screen.
 */
package com.ja.sdk.vdaoyb.risk;

import android.content.Context;
import android.text.TextUtils;

import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.core.http.HttpClient;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.util.RequestSigner;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaListener;

public class CaptchaValidateListener implements CaptchaListener {
    public final DataCallback callback;
    public final String account;
    public final int userAction;
    public final String requestId;
    public final String riskLevel;
    /**
     * When true, a MOBILE_VERIFY_SUCCESS verdict goes to callback as a result instead of opening
     * SendMobileActivity (see CaptchaVerifyCallback).
     */
    public final boolean onlySendSms;
    public final Context context;

    public CaptchaValidateListener(DataCallback callback, String account, int userAction, String requestId, String riskLevel, boolean onlySendSms, Context context) {
        this.callback = callback;
        this.account = account;
        this.userAction = userAction;
        this.requestId = requestId;
        this.riskLevel = riskLevel;
        this.onlySendSms = onlySendSms;
        this.context = context;
    }

    @Override
    public void onCaptchaShow() {
        LogUtil.logDebug("易盾风控行为验证 onCaptchaShow");

    }

    @Override
    public void onClose(Captcha.CloseType closeType) {
        // Closing the dialog only logs, so a user who dismisses it gets neither onResult nor
        // onFail from this listener.
        LogUtil.logDebug("易盾风控行为验证 onClose = " + closeType);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        LogUtil.logDebug("易盾风控行为验证 onError code = " + errorCode + "   msg = " + errorMessage);
        if (callback != null) {
            callback.onFail(errorCode+"", errorMessage);
        }
    }

    @Override
    public void onValidate(String result, String validate, String msg, String captchaType, String captchaId) {
        LogUtil.logDebug("易盾风控行为验证 result = " + result);
        LogUtil.logDebug("易盾风控行为验证 validate = " + validate);
        LogUtil.logDebug("易盾风控行为验证 msg = " + msg);
        LogUtil.logDebug("易盾风控行为验证 captchaType = " + captchaType);
        LogUtil.logDebug("易盾风控行为验证 errorValidate = " + captchaId);
        // An empty or null validate means the challenge was not passed, so the server is not
        // contacted and the SDK message is reported with 1000027.
        if (TextUtils.isEmpty(validate)) {
            if (callback!= null) {
                callback.onFail("1000027", msg);
            }
            return;
        }

        // Each pair starts with '&'. last_req and verify_type are empty strings when
        // checkCaptchaLevel showed the dialog directly for verify_type "2"; after a VERIFY verdict
        // they carry the server's requestId and "VERIFY".
        StringBuilder params = new StringBuilder();
        params.append("&account=")
                .append(account)
                .append("&user_action=")
                .append(userAction)
                .append("&plat=")
                .append("yidun")
                .append("&validate=")
                .append(validate)
                .append("&last_req=")
                .append(requestId)
                .append("&verify_type=")
                .append(riskLevel);
        CaptchaVerifyCallback captchaVerifyCallback = new CaptchaVerifyCallback(this, null);


        HttpClient.post("https://sdk-api.example/sdkrisk/captchaVerify").body(RequestSigner.createRequest(params)).execute(captchaVerifyCallback);


    }
}
