// Stand-in for NetEase YiDun QuickLogin (one-key carrier login): no carrier network here.
package com.netease.nis.quicklogin;

import android.content.Context;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.util.UUID;

public class QuickLogin {
    private static final QuickLogin INSTANCE = new QuickLogin();
    public boolean debug;
    public String businessId;
    public boolean privacyState;
    public UnifyUiConfig uiConfig;

    public static QuickLogin getInstance() {
        return INSTANCE;
    }

    public void setDebugMode(boolean debug) {
        this.debug = debug;
    }

    public void init(Context context, String businessId) {
        this.businessId = businessId;
    }

    /** No SIM/mobile data here, so the number cannot be fetched; the listener always hears back. */
    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        listener.onGetMobileNumberError("", "未检测到移动数据网络");
    }

    /** The authorization page is taken as confirmed: a made-up token and access code. */
    public void onePass(QuickLoginTokenListener listener) {
        listener.onGetTokenSuccess("yd-" + UUID.randomUUID(), "ac-" + UUID.randomUUID());
    }

    public void quitActivity() {
    }

    public void setPrivacyState(boolean privacyState) {
        this.privacyState = privacyState;
    }

    public void setUnifyUiConfig(UnifyUiConfig uiConfig) {
        this.uiConfig = uiConfig;
    }
}
