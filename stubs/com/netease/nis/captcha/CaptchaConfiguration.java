// Stand-in for NetEase YiDun Captcha: captcha settings.
package com.netease.nis.captcha;

import android.content.Context;

public class CaptchaConfiguration {
    public String captchaId;
    public boolean touchOutsideDisappear;
    public CaptchaListener listener;

    public static class Builder {
        private final CaptchaConfiguration configuration = new CaptchaConfiguration();

        public Builder captchaId(String captchaId) {
            configuration.captchaId = captchaId;
            return this;
        }

        public Builder touchOutsideDisappear(boolean disappear) {
            configuration.touchOutsideDisappear = disappear;
            return this;
        }

        public Builder listener(CaptchaListener listener) {
            configuration.listener = listener;
            return this;
        }

        public CaptchaConfiguration build(Context context) {
            return configuration;
        }
    }
}
