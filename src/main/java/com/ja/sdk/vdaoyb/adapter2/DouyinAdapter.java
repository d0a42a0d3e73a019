/*
 * Forwards lifecycle, account and payment events to the data link service obtained from
 * GBCommonSDK. create runs GBCommonSDK.onCreate, and init registers the activity and reports game
 * activation at most once per install, tracked by a PrefsCache flag. onRegister reports the
 * registration and user info, then always continues into onLogin. Each method catches its own
 * exceptions, so an SDK failure is printed and never reaches the caller.
 */
package com.ja.sdk.vdaoyb.adapter2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.util.PrefsCache;
import com.ja.sdk.core.config.AppConfig;

/**
 * Every method does nothing unless AppConfig.mediaPlatform equals "DY". There is no initialized flag,
 * so calls made before create or init still reach GBCommonSDK.
 */
public class DouyinAdapter {

    /**
     * Evaluated on every call, so a change to AppConfig.mediaPlatform takes effect at once;
     * TextUtils.equals returns false when mediaPlatform is null.
     */
    public static boolean isEnabled() {
        return TextUtils.equals("DY", AppConfig.mediaPlatform);
    }

    /**
     * 初始化
     */
    public static void create(Context context) {
        try {
            if (isEnabled()) {
                GBCommonSDK.onCreate(context);
                LogUtil.logAlways("抖音双通 获取配置参数");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化
     */
    public static void init(Activity activity) {
        try {
            if (isEnabled()) {
                // Both callback methods are empty, so the steps below run whether or not init
                // reports success.
                GBCommonSDK.init(activity, new InitCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailed(int i, String s) {
                    }
                });
                GBCommonSDK.setGameActivity(activity);
                // The flag is written only when onGameActive returns true, so a false result leads
                // to another activation attempt on the next init.
                if (!PrefsCache.isDouyinActive(activity)) {
                    boolean active = GBCommonSDK.getService(IDataLinkService.class).onGameActive();
                    if (active) {
                        LogUtil.logAlways("抖音双通 初始化 抖音激活 = " + active);
                        PrefsCache.setDouyinActive(activity, true);
                    }
                } else {
                    LogUtil.logAlways("抖音双通 初始化 抖音已激活过");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册
     * @param userId userId
     */
    public static void onRegister(Context context, String userId) {
        try {
            if (isEnabled()) {
                // The success value is only logged; reportUserInfo runs whatever it is.
                boolean success = GBCommonSDK.getService(IDataLinkService.class).onAccountRegister(userId);
                SdkDispatcher.reportUserInfo(context);
                LogUtil.logAlways("抖音双通 注册 = " + success);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called outside the try, so a login is still attempted when the register call throws;
        // onLogin applies its own isEnabled check.
        onLogin(userId);
    }

    /**
     * 登录
     * @param userId userId
     */
    public static void onLogin(String userId) {
        try {
            if (isEnabled()) {
                // Every login passes 0L as the second argument.
                boolean success = GBCommonSDK.getService(IDataLinkService.class).onAccountLogin(userId, 0L);
                LogUtil.logAlways("抖音双通 登录 = " + success);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 充值
     */
    public static void onPay(Context context, String userId, String orderId, String productId, String productName, int fen, int payPrice) {
        try {
            if (isEnabled()) {
                // An empty string fills the second argument, and productName fills both of the
                // last two. fen is passed unchanged.
                boolean success = GBCommonSDK.getService(IDataLinkService.class).onPay(userId, "", orderId, fen, productId, productName, productName);
                // fen goes to logPayDetail both as an int and as its string form, e.g. 600 and
                // "600".
                SdkDispatcher.logPayDetail(context, orderId, fen, payPrice, fen + "");
                LogUtil.logAlways("抖音双通 支付 = " + success + "   金额 = " + fen + "分");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
