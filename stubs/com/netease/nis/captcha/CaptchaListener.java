// Stand-in for NetEase YiDun Captcha: captcha callbacks.
package com.netease.nis.captcha;

public interface CaptchaListener {
    void onCaptchaShow();

    void onClose(Captcha.CloseType closeType);

    void onError(int code, String msg);

    void onValidate(String result, String validate, String msg, String captchaType, String captchaId);
}
