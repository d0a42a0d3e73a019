/*
 * Opens the SDK's payment screen, passes the payment outcome back to the game, and re-checks
 * orders left in local storage. startPay checks login and parameters, stores the game's
 * PayCallback in a static field, and opens a pay screen that matches the current orientation.
 * notifyPaySuccess and notifyPayFail forward to whichever callback the last accepted startPay
 * stored. repairUnfinishedOrders, which runs after login, checks each stored order of the current
 * user with the server. It deletes the order when the check fails or when the server returns any
 * non-empty status.
 */
package com.ja.sdk.core.entry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ja.library.callback.api.PayCallback;
import com.ja.library.data.api.CheckOrderResp;
import com.ja.library.data.api.PayInfo;
import com.ja.library.ui.PayLandscapeActivity;
import com.ja.library.ui.PayPortraitActivity;
import com.ja.sdk.vdaoyb.adapter2.SdkDispatcher;
import com.ja.sdk.account.PayApi;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.core.entity.OrderRecord;
import com.ja.sdk.storage.OrderStore;
import com.ja.sdk.util.ActivityStack;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.util.OrientationUtil;
import com.ja.sdk.util.PayUtil;

import java.util.List;

/**
 * 支付管理器：启动支付、支付回调通知、补单
 */
public class PayManager {

    /**
     * Overwritten only when startPay accepts a request. A rejected request answers its own
     * callback directly and leaves this field unchanged.
     */
    public static PayCallback payCallback;

    /**
     * 发起支付
     */
    public static void startPay(Context context, PayInfo info, PayCallback callback) {
        if (!UserManager.isLoggedIn()) {
            callback.onPayFail("-1", "还未登录账号，请先登录");
            return;
        }

        // An empty result means the parameters passed. Otherwise the returned text goes into a -2
        // failure, followed by the error suffix.
        String errorMsg = PayUtil.getPayParamError(info);
        if (TextUtils.isEmpty(errorMsg)) {
            // Any pay screen already open is finished first, so at most one pay screen is left
            // after this.
            ActivityStack.getInstance().finishActivity(PayLandscapeActivity.class);
            ActivityStack.getInstance().finishActivity(PayPortraitActivity.class);
            // The requested amount is recorded as the original price before the pay screen
            // receives the info.
            info.originMoney = info.money; // 原价

            payCallback = callback; // 保存支付回调句柄
            Intent intent = new Intent();
            if (OrientationUtil.isLandscape(context)) {
                intent.setClass(context, PayLandscapeActivity.class);
            } else {
                intent.setClass(context, PayPortraitActivity.class);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("pay_info", info);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            callback.onPayFail("-2", errorMsg + "错误，请检查参数");
        }
    }


    public static void notifyPaySuccess() {
        if (payCallback != null) {
            payCallback.onPaySuccess("支付成功");
        }
    }

    public static void notifyPayFail(String code, String msg) {
        if (payCallback != null) {
            payCallback.onPayFail(code, msg);
        }
    }


    public static void repairUnfinishedOrders(Context context) {
        LogUtil.logDebug("repairPayData");
        if (!UserManager.isLoggedIn()) {
            LogUtil.logDebug("repairPayData 用户未登录");
            return;
        }
        OrderStore orderStore = new OrderStore(context);
        List<OrderRecord> orders = orderStore.queryOrders(UserManager.getUid());

        // Each check is asynchronous, so results can arrive in any order and after the loop has
        // ended. Each callback deletes only the orderId it captured.
        for (OrderRecord order : orders) { // 循环支付信息
            LogUtil.logDebug("OrderData getUid = " + order.getUid());
            LogUtil.logDebug("OrderData getOrderId = " + order.getOrderId());

            String orderId = order.getOrderId();
            int money = order.getMoney();
            String productId = order.getProductId();
            String productName = order.getProductName();
            String payChannel = order.getPayChannel();


            new PayApi(context).checkOrder(orderId, new DataCallback() {
                @Override
                public void onResult(Object o) {
                    LogUtil.logDebug("onSuccess orderStatus");
                    if (o instanceof CheckOrderResp) {
                        CheckOrderResp orderStatus = (CheckOrderResp) o;
                        // An empty status leaves the order stored, so a later login checks it
                        // again.
                        if (orderStatus == null || TextUtils.isEmpty(orderStatus.orderStatus)) {
                            return;
                        }
                        LogUtil.logDebug("orderStatus = " + orderStatus.orderStatus);
                        // Only status "1" is reported to the dispatcher as paid. Any other
                        // non-empty status is deleted without a report.
                        if (TextUtils.equals("1", orderStatus.orderStatus)) { // 成功
                            SdkDispatcher.onPaySuccess(context, money, orderId, productId, productName, payChannel);
                        }
                        orderStore.deleteOrder(orderId);
                    }
                }


                @Override
                public void onFail(String code, String msg) {
                    LogUtil.logDebug("onFail code = " + code + "  msg = " + msg);
                    orderStore.deleteOrder(orderId); // 订单验证失败了，删除
                }
            });
        }
    }
}
