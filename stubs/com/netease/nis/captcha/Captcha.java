// Stand-in for NetEase YiDun Captcha: no dialog; validate() keeps the listener for whoever answers it.
package com.netease.nis.captcha;

public class Captcha {
    private static final Captcha INSTANCE = new Captcha();
    public CaptchaConfiguration configuration;
    /** The listener of the captcha now showing; null when none is. */
    public CaptchaListener listener;

    public enum CloseType {
        USER_CLOSE
    }

    public static Captcha getInstance() {
        return INSTANCE;
    }

    public void init(CaptchaConfiguration configuration) {
        this.configuration = configuration;
    }

    public void validate() {
        listener = configuration.listener;
        System.out.println("Captcha stand-in: validate " + configuration.captchaId);
        listener.onCaptchaShow();
    }

    public void changeDialogLayout() {
    }

    public void destroy() {
        listener = null;
    }
}
