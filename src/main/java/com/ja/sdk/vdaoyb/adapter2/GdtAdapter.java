/*
 * Reports user, role, level, page and purchase events to the conversion SDK through GDTAction and
 * ActionUtils. init calls GDTAction.init then start and sets initialized only when neither throws;
 * every other method returns immediately until then. onRegister and onPay also forward to
 * SdkDispatcher, and onRegister always continues into onLogin. setPrivateController installs a
 * controller whose answers are fixed by a permission check made at the time it is called.
 */
package com.ja.sdk.vdaoyb.adapter2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ja.sdk.util.LogUtil;
import com.ja.sdk.core.config.GameInfo;
import com.ja.sdk.vdaoyb.permission.PermissionRequester;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.qq.gdt.action.PrivateController;

public class GdtAdapter {

    /**
     * Starts false and is never cleared; a second init call runs GDTAction.init and start again.
     */
    public static boolean initialized;

    public static void init(Context context, String appId, String token) {
        try {
            GDTAction.init(context, appId, token);
            GDTAction.start();
            initialized = true;
            LogUtil.logAlways("广点通 初始化");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onRegister(Context context, String userId) {
        if (!initialized) return;
        try {
            ActionUtils.onRegister(userId, true);
            SdkDispatcher.reportUserInfo(context);
            LogUtil.logAlways("广点通 注册");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called outside the try, so a login is still reported when the register call throws;
        // onLogin repeats the initialized check.
        onLogin(context, userId);
    }

    public static void onPay(Context context, String orderId, int fen, int payPrice, String productId, String productName, String payType) {
        if (!initialized) return;
        try {
            // The first label is used when payType is null, empty or equal to "zhifubao"; any
            // other non-empty value, e.g. "weixin" or "card", selects the second label.
            String newPayType = "支付宝";
            if (!TextUtils.isEmpty(payType)) {
                if (!TextUtils.equals("zhifubao", payType)) {
                    newPayType = "微信";
                }
            }

            // productName fills both the type and the name arguments, the quantity is always 1,
            // and fen goes through unchanged, e.g. 648.
            ActionUtils.onPurchase(productName, productName, productId, 1, newPayType, "CNY", fen, true);
            // fen goes to logPayDetail as an int and as its string form, e.g. 648 and "648".
            SdkDispatcher.logPayDetail(context, orderId, fen, payPrice, fen + "");
            LogUtil.logAlways("广点通 付费" + fen + "分");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * activity is not used; only the START_APP action is logged.
     */
    public static void onAppStart(Activity activity) {
        if (!initialized) return;

        try {
            GDTAction.logAction("START_APP");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onCheckout(String productId, String productName) {
        if (!initialized) return;
        try {
            // Quantity is always 1, and productName is passed three times.
            ActionUtils.onCheckout(productName, productName, productId, 1, false, productName, "CNY", true);
            LogUtil.logAlways("广点通 下单量");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * context is not used here; the login report carries only userId.
     */
    public static void onLogin(Context context, String userId) {
        if (!initialized) return;
        try {
            ActionUtils.onLogin(userId, true);
            LogUtil.logAlways("广点通 登录");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onCreateRole(String role) {
        if (!initialized) return;
        try {
            ActionUtils.onCreateRole(role);
            LogUtil.logAlways("广点通 创角");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onTutorialFinish() {
        if (!initialized) return;
        try {
            GDTAction.logAction("TUTORIAL_FINISH");
            LogUtil.logAlways("广点通 新手指引");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onUpgradeLevel(int level) {
        if (!initialized) return;
        try {
            // The level is passed through unchanged, with no range check.
            ActionUtils.onUpdateLevel(level);
            LogUtil.logAlways("广点通 升级 = " + level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onViewContent(String pageId, String pageTitle, String url) {
        if (!initialized) return;
        try {
            ActionUtils.onViewContent(pageId, pageTitle, url);
            LogUtil.logAlways("广点通 浏览商城页面/浏览活动");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setPrivateController(Activity activity) {
        if (!initialized) return;
        try {
            // The permission is sampled once, when this method runs; a later grant is not seen
            // until setPrivateController is called again.
            final boolean have = PermissionRequester.getInstance().hasPermission(activity, Manifest.permission.READ_PHONE_STATE);
            GDTAction.setPrivateController(new PrivateController() {
                @Override
                public String getDevImei() {
                    return have ? null : GameInfo.IMEI;
                }

                @Override
                public boolean isCanUsePhoneState() {
                    // Returns the captured value, so it stays the same for the life of this
                    // controller.
                    return have;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
