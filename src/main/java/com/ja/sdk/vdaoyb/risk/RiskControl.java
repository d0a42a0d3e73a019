/*
 * Drives the HTProtect anti-cheat SDK and the captcha SDK for user actions and role reports,
 * keeping shared static state in initialized and roleReported. checkCaptchaLevel first makes sure
 * configuration exists (fetching it through InitRetryListener if needed) and applies verify_type.
 * It then makes sure initRiskSdk has succeeded and requests a token, whose TokenCallback posts to
 * riskControl; RiskControlCallback and the captcha classes carry the result on. initRiskSdk falls
 * back to requestRiskConfig on SDK code 400. reportRole sets roleReported, and logout reports only
 * while it is set.
 */
package com.ja.sdk.vdaoyb.risk;

import android.content.Context;
import android.text.TextUtils;

import com.ja.sdk.account.ConfigLoader;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.callback.StringResponseCallback;
import com.ja.sdk.core.config.AppConfig;
import com.ja.sdk.core.entry.SdkManager;
import com.ja.sdk.core.http.HttpClient;
import com.ja.sdk.vdaoyb.model.Response;
import com.ja.sdk.util.AppInfo;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.util.RequestSigner;
import com.netease.htprotect.HTProtect;
import com.netease.htprotect.HTProtectConfig;
import com.netease.htprotect.callback.HTPCallback;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;

import org.json.JSONObject;

/**
 * 易盾风控
 */
public class RiskControl {

    // 风控是否初始化
    public static boolean initialized = false;
    /**
     * Returns the value just set; callers here ignore it.
     */
    public static boolean setInitialized(boolean initialized) {
        return RiskControl.initialized = initialized;
    }

    // 风控是否上报过角色信息
    public static boolean roleReported = false;



    /**
     * 获取风控业务配置
     */
    public static void requestRiskConfig(Context context, String dataconf, DataCallback callback) {
        // dataconf is the message that initRiskSdk received with code 400, forwarded unchanged
        // through loadRiskConfig.
        StringBuilder params = new StringBuilder();
        params.append("&sdkData=").append(dataconf).append("&plat=").append("yidun");
        HttpClient.post("https://sdk-api.example/sdkrisk/ydGetConf").body(RequestSigner.createRequest(params)).execute(new StringResponseCallback(context) {
            /**
             * 接口请求失败
             */
            @Override
            public void onRequestFail(String code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }

            /**
             * 请求成功
             */
            @Override
            public void onDecryptAesSuccess(String json) {
                // Success is reported only when configData is non-empty and the processed JSON has
                // s == 0. Anything else, or any exception while parsing or processing, is reported
                // as 1000002.
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String configData = jsonObject.optString("configData");
                    LogUtil.logDebug("configData = " + configData);
                    if (!TextUtils.isEmpty(configData)) {
                        // configData is passed to HTProtect.ioctl, and it is the returned string,
                        // not configData, that gets parsed for s.
                        String realConfigData = HTProtect.ioctl(16, configData);
                        LogUtil.logDebug("ret = " + realConfigData);
                        JSONObject realConfigJson = new JSONObject(realConfigData);
                        // optInt yields 0 when s is absent, so a returned object with no s field,
                        // such as {"x":1}, counts as success.
                        int s = realConfigJson.optInt("s");
                        LogUtil.logDebug("s = " + s);
                        if (s == 0) {
                            // 初始化成功
                            setInitialized(true);
                            if (callback != null) {
                                callback.onResult(null);
                            }
                            LogUtil.logAlways("yidun risk init getConf code :" + s);
                            return;
                        }
                    }
                    if (callback != null) {
                        callback.onFail("1000002", "yidun risk init getConf fail");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFail("1000002", "yidun risk init getConf fail");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Base error handling runs first, then 1000003 is reported.
                super.onError(response);
                if (callback != null) {
                    callback.onFail("1000003", "网络异常，请检查网络连接");
                }
            }
        });
    }


    /**
     * Releases the captcha singleton that showCaptchaDialog initialises.
     */
    public static void destroyCaptcha() {
        Captcha.getInstance().destroy();
    }

    /**
     * 加载并设置配置文件
     *
     */
    public static void loadRiskConfig(Context context, String dataconfStr, DataCallback callback) {
        requestRiskConfig(context, dataconfStr, callback);
    }

    /**
     * 绑定风控初始化
     *
     */
    public static void initRiskSdk(Context context, DataCallback callback) {
        LogUtil.logAlways("yidun risk init");
        // The application context goes to HTProtect.init, while the caller's context is kept for
        // AppInfo.getAppName and for the code-400 follow-up request.
        Context ctx = context.getApplicationContext();
        HTProtectConfig config = new HTProtectConfig();
        // A missing config or yd_risk_init gives an empty game key, and init still runs.
        config.setGameKey(SdkManager.getInstance().config != null && SdkManager.getInstance().config.yd_risk_init != null ? SdkManager.getInstance().config.yd_risk_init.gamekey : "");
        config.setChannel(AppConfig.channel + "_" + AppConfig.subChannel);
        config.setExtraData("gameversion", AppConfig.gameVersion + "");
        config.setExtraData("jagid", AppConfig.jagid);
        config.setExtraData("appname", AppInfo.getAppName(context));

        HTPCallback mHtpCallback = new HTPCallback() {
            @Override
            public void onReceive(int code, String msg) {
                // Only codes 200, 400 and 199 are handled; for any other code the result is logged
                // and neither callback method runs.
                LogUtil.logAlways("yidun risk init code :" + code);
                if (code == 200) {
                    setInitialized(true);
                    if (callback != null) {
                        callback.onResult(null);
                    }
                } else if (code == 400) {
                    // For 400, the SDK message becomes sdkData for ydGetConf, and the outcome of
                    // that request decides the result, including setting initialized when s is 0.
                    loadRiskConfig(context, msg, callback);
                } else if (code == 199) {
                    if (callback != null) {
                        callback.onFail(code + "", msg);
                    }
                    LogUtil.logAlways("yidun risk init 参数错误");
                }
            }
        };
        // The product id falls back to an empty string in the same way as the game key.
        HTProtect.init(ctx, SdkManager.getInstance().config != null && SdkManager.getInstance().config.yd_risk_init != null ? SdkManager.getInstance().config.yd_risk_init.productid : "", mHtpCallback, config);
    }


    // 切换验证码的显示样式
    public static void changeCaptchaLayout() {
        Captcha.getInstance().changeDialogLayout();
    }



    /**
     * 行为验证
     */
    public static void checkCaptchaLevel(final Context context, final String account, final String password, final int userAction, final DataCallback callback) {
        LogUtil.logDebug("yidun risk checkCaptchaLevel");
        // Every later step reads this configuration. When it is missing, configuration is fetched
        // and InitRetryListener then runs initRiskSdk and this method again, while this call
        // returns at once.
        if (SdkManager.getInstance().config == null) {
            ConfigLoader.fetchConfigStrict(context, new InitRetryListener(context, account, password, userAction, callback));
            return;
        }
        // A missing yd_risk_init counts as an empty verify_type, which skips both early branches.
        String verify_type = SdkManager.getInstance().config.yd_risk_init == null ? "" : SdkManager.getInstance().config.yd_risk_init.verify_type;// 风控行为验证类型

        // "0" reports success with no risk check at all. "2" shows the captcha at once with empty
        // requestId and riskLevel. Any other value, "1" included, goes on to the token check.
        if (TextUtils.equals("0", verify_type)) {
            // 关闭风控，直接操作行为验证通过
            if (callback != null) {
                callback.onResult("风控通过");
            }
            return;
        } else if (TextUtils.equals("2", verify_type)) {
            // 直接弹出验证框
            showCaptchaDialog(context, account, userAction,"", "", false, callback);
            return;
        }

        // Any init failure is reported as -10201 with a fixed message. On success, the method
        // reruns from the top and rereads configuration and verify_type.
        if (!initialized) {
            // 风控未初始化
            initRiskSdk(context, new DataCallback() {
                @Override
                public void onResult(Object object) {
                    checkCaptchaLevel(context, account, password, userAction, callback);
                }

                @Override
                public void onFail(String code, String msg) {
                    if (callback != null) {
                        callback.onFail("-10201", "安全模块暂未初始化，请重新再试");
                    }
                }
            });
            return;
        }

        TokenCallback tokenCallback = new TokenCallback(account, password, userAction, callback, context);

        // Each action takes its own business id. Any other action, or a missing yd_risk_init,
        // leaves the id empty, and the token is still requested.
        String businessId = "";
        if (userAction == RiskManager.TYPE_REGISTER) {
            businessId = SdkManager.getInstance().config.yd_risk_init == null ? "" : SdkManager.getInstance().config.yd_risk_init.register_businessid;
        } else if (userAction == RiskManager.TYPE_PASSWORD_LOGIN) {
            businessId = SdkManager.getInstance().config.yd_risk_init == null ? "" : SdkManager.getInstance().config.yd_risk_init.login_businessid;
        } else if (userAction == RiskManager.TYPE_PHONE_LOGIN) {
            businessId = SdkManager.getInstance().config.yd_risk_init == null ? "" : SdkManager.getInstance().config.yd_risk_init.union_businessid;
        }


        // 超时时间，单位为毫秒
        HTProtect.getTokenAsync(3000, businessId, tokenCallback);
    }

    public static void showCaptchaDialog(final Context context, String account, int userAction, String requestId, String riskLevel, boolean onlySendSms, final DataCallback callback) {
        LogUtil.logDebug("yidun risk initDialog");
        // Each call attaches a new CaptchaValidateListener carrying its arguments, and taps
        // outside the dialog do not dismiss it.
        CaptchaConfiguration configuration = new CaptchaConfiguration.Builder()
                .captchaId(SdkManager.getInstance().config.yd_risk_init == null ? "" : SdkManager.getInstance().config.yd_risk_init.captch_businessid)
                .touchOutsideDisappear(false)
                .listener(new CaptchaValidateListener(callback, account, userAction, requestId, riskLevel, onlySendSms, context))
                .build(context);

        Captcha instance = Captcha.getInstance();
        // The configuration must be passed to init before validate shows the dialog.
        instance.init(configuration);
        instance.validate(); //弹出验证码
    }


    /**
     * 上报登出事件
     */
    public static void logout() {
        // The flag is cleared before the HTProtect call, so one report allows a single logout; a
        // repeated logout, or one whose call throws, reports nothing until reportRole runs again.
        if (!roleReported) {
            // 如果没有上报过角色信息，登出时不上报风控
            LogUtil.logDebug("易盾风控 没有上报过角色信息，无需上报logout");
            return;
        }
        roleReported = false;
        try {
            HTProtect.logOut();
            LogUtil.logDebug("易盾风控 logout上报");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 角色数据上报
     *
     * @param simpleReport 是否删除额外数据
     * @param roleId       角色ID
     * @param roleName     角色昵称
     */
    public static void reportRole(Context context, boolean simpleReport, String roleId, String roleName, String sid) {
        LogUtil.logDebug("易盾风控角色上报");

        // With no configuration, it is fetched and the report retried only if configuration then
        // exists; a fetch failure drops the report.
        if (SdkManager.getInstance().config == null) {
            ConfigLoader.fetchConfigStrict(context, new DataCallback() {
                @Override
                public void onResult(Object o) {
                    if (SdkManager.getInstance().config != null) {
                        reportRole(context, simpleReport, roleId, roleName, sid);
                    }
                }

                @Override
                public void onFail(String s, String s1) {

                }
            });
            return;
        }

        // The report is skipped only when fkStatus is 1, yd_risk_init exists and verify_type is
        // not "1". For example, fkStatus 1 with verify_type "0" skips, while fkStatus 0 or a
        // missing yd_risk_init reports.
        if (SdkManager.getInstance().config.fkStatus == 1 && SdkManager.getInstance().config.yd_risk_init != null && !TextUtils.equals("1", SdkManager.getInstance().config.yd_risk_init.verify_type)) {
            LogUtil.logDebug("易盾风控角色上报 关闭上报");
            return;
        }

        // Initialises and then retries itself; an init failure drops the report.
        if (!initialized) {
            LogUtil.logDebug("易盾风控角色上报 风控未初始化");
            initRiskSdk(context, new DataCallback() {
                @Override
                public void onResult(Object o) {
                    reportRole(context, simpleReport, roleId, roleName, sid);
                }

                @Override
                public void onFail(String s, String s1) {

                }
            });
            return;
        }
        LogUtil.logDebug("易盾风控角色上报 roleId = " + roleId);
        LogUtil.logDebug("易盾风控角色上报 roleName = " + roleName);
        LogUtil.logDebug("易盾风控角色上报 roleAccount = " + RiskManager.getInstance().account);
        LogUtil.logDebug("易盾风控角色上报 sid = " + sid);
        // Set before setRoleInfo, whatever code that call returns, so a later logout will report.
        roleReported = true;
        // The simple report sends "unknow" placeholders, -1 as server id and no extra data,
        // ignoring roleId, roleName and sid.
        if (simpleReport) {
            int code = HTProtect.setRoleInfo(SdkManager.getInstance().config.yd_risk_init != null ? SdkManager.getInstance().config.yd_risk_init.report_businessid : "", "unknow", "unknow", "unknow", null, -1, null);
            LogUtil.logDebug("易盾风控角色上报 code:" + code);
            return;
        }

        // If a put throws, the fields added before it remain and the report still goes out.
        JSONObject object_version = new JSONObject();
        try {
            object_version.put("GameVersion", AppConfig.gameVersion);
            object_version.put("AssetVersion", AppConfig.assetVersion);
            object_version.put("jagid", AppConfig.jagid);
            object_version.put("appname", AppInfo.getAppName(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.logDebug("易盾风控角色上报 object_version = " + object_version.toString());
        int serverId = 0;
        // A non-numeric sid such as "s1" leaves serverId at 0, while the raw sid string is still
        // sent.
        try {
            serverId = Integer.parseInt(sid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The role name gets jagid appended, so "Hero" with jagid "42" becomes "Hero-42". The
        // account comes from RiskManager, not from the caller.
        int code = HTProtect.setRoleInfo(
                SdkManager.getInstance().config.yd_risk_init != null ? SdkManager.getInstance().config.yd_risk_init.report_businessid : "",
                roleId, roleName + "-" + AppConfig.jagid,
                RiskManager.getInstance().account, sid,
                serverId,
                object_version.toString());
        LogUtil.logDebug("易盾风控角色上报 code is:" + code);
    }

}
