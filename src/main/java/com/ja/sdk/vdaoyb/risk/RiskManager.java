package com.ja.sdk.vdaoyb.risk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.ja.sdk.account.ProfileApi;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.core.entry.UserManager;

/**
 * Front of the Yidun risk control (RiskControl): keeps the check in progress and the risk account.
 */
public class RiskManager {
    // user_action values posted to riskControl and captchaVerify
    public static final int TYPE_REGISTER = 1; // 注册
    public static final int TYPE_PASSWORD_LOGIN = 2; // 账号密码登录
    public static final int TYPE_PHONE_LOGIN = 3; // 手机号登录

    private static RiskManager instance;

    // 风控上报的账号（登录后获取）
    public String account = "";
    // set once the risk phone check has passed (PhonePresenter)
    public boolean inited = false;
    // 当前风控校验
    public RiskConfig config;
    // Reaches the pending check's DataCallback when the risk phone check passes.
    public Callback callback;
    private DataCallback pending;

    public interface Callback {
        void onSuccess(String msg);
    }

    public static RiskManager getInstance() {
        if (instance == null) {
            instance = new RiskManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        RiskControl.initRiskSdk(activity, null);
    }

    /**
     * Stores the check and its callback, then runs the risk check.
     */
    public void verify(Context context, RiskConfig riskConfig, final DataCallback dataCallback) {
        config = riskConfig;
        pending = dataCallback;
        callback = new Callback() {
            @Override
            public void onSuccess(String msg) {
                if (dataCallback != null) {
                    dataCallback.onResult(msg);
                }
            }
        };
        RiskControl.checkCaptchaLevel(context, riskConfig.account, riskConfig.password, riskConfig.type, dataCallback);
    }

    /**
     * Picture check for the stored check's phone (inputPhone); a pass opens the SMS screen for it.
     */
    public void verifyFast(Context context, RiskConfig riskConfig) {
        RiskControl.showCaptchaDialog(context, riskConfig.account, riskConfig.type, riskConfig.scene, riskConfig.riskLevel, false, pending);
    }

    /**
     * Picture check before a risk SMS is resent; a pass reaches dataCallback.
     */
    public void verifyCached(Context context, DataCallback dataCallback) {
        RiskControl.showCaptchaDialog(context, config.account, config.type, config.scene, config.riskLevel, true, dataCallback);
    }

    public void submit(Context context, boolean simpleReport, String roleId, String roleName, String sid) {
        RiskControl.reportRole(context, simpleReport, roleId, roleName, sid);
    }

    public void onConfigChanged(Configuration newConfig) {
        RiskControl.changeCaptchaLayout();
    }

    public void destroy() {
        RiskControl.destroyCaptcha();
    }

    /**
     * 登出：清空风控状态并上报登出
     */
    public void reset() {
        config = null;
        callback = null;
        pending = null;
        inited = false;
        RiskControl.logout();
    }

    /**
     * Fetches the user info after login; the account reported to risk control is its aes_key.
     */
    public void fetchAesAccount(Context context) {
        new ProfileApi(context).getUserInfo(new DataCallback() {
            @Override
            public void onResult(Object o) {
                account = UserManager.getAesKey();
            }

            @Override
            public void onFail(String code, String msg) {
            }
        });
    }

    public String getSceneCode() {
        return config == null ? "" : config.scene;
    }

    public int getType() {
        return config == null ? 0 : config.type;
    }
}
