/*
 * Creates a payment order, shows its pay URL, stores a local record of the order and then polls
 * the server for its status. The poll timer, an inner class, calls checkOrder on every tick and
 * stops at the first terminal status. Status "1" reports success, deletes the stored order and
 * reports the payment to SdkDispatcher, while "4" reports failure and deletes the order. Any other
 * status keeps polling until the window ends.
 */
package com.ja.sdk.presenter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.ja.library.data.api.CheckOrderResp;
import com.ja.library.data.api.CreateOrderResp;
import com.ja.library.data.api.PayInfo;
import com.ja.sdk.account.PayApi;
import com.ja.sdk.vdaoyb.adapter2.SdkDispatcher;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.core.entry.PayManager;
import com.ja.sdk.core.entry.SdkManager;
import com.ja.sdk.core.entry.UserManager;
import com.ja.sdk.core.entity.OrderRecord;
import com.ja.sdk.storage.OrderStore;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.util.ToastHelper;
import com.ja.sdk.core.view.PayView;

public class PayPresenter extends BasePresenter<PayView> {

    public PayApi payApi;

    public PayPresenter(Context context) {
        super(context);
        this.payApi = new PayApi(getContext());
    }

    public void createOrder(final PayInfo payInfo, final String channel, final int payType) {
        payApi.createOrder(payInfo, channel, payType, new DataCallback() {
            @Override
            public void onResult(Object result) {
                if (result instanceof CreateOrderResp) {
                    CreateOrderResp resp = (CreateOrderResp) result;
                    // payType 1 hands the URL to the view to load, and every other payType has the
                    // view open it instead.
                    if (payType == 1) {
                        getView().loadPayUrl(resp.payUrl);
                    } else {
                        getView().openPayUrl(resp.payUrl);
                    }
                    // The order is saved before polling starts, keyed by orderId with the current
                    // uid, amount, product and channel. In this class it is removed only when
                    // polling sees status 1 or 4.
                    new OrderStore(getContext()).upsertOrder(new OrderRecord(
                            UserManager.getUid(),
                            resp.orderId,
                            payType,
                            payInfo.money,
                            payInfo.productId,
                            payInfo.productName,
                            channel
                    ));
                    // 开始轮询订单状态
                    startOrderPolling(resp.orderId, payInfo, channel);
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                PayManager.notifyPayFail(errorCode, errorMsg);
                ToastHelper.showTipToast(getContext(), errorMsg);
            }
        });
    }

    public void startOrderPolling(String orderId, final PayInfo payInfo, final String channel) {
        // The window is 4 * 60 * 1000 = 240000 ms with one check every 10 * 1000 = 10000 ms, so
        // roughly 24 checks over four minutes.
        new OrderStatusTimer(orderId, payInfo, channel, 4 * 60 * 1000, 10 * 1000).start();
    }

    public class OrderStatusTimer extends CountDownTimer {

        public String orderId;
        public String channel;
        public PayInfo payInfo;

        public OrderStatusTimer(String orderId, PayInfo payInfo, String channel, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.orderId = orderId;
            this.channel = channel;
            this.payInfo = payInfo;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // A failed check is ignored, and the next tick simply asks again.
            payApi.checkOrder(orderId, new DataCallback() {
                @Override
                public void onResult(Object result) {
                    if (result instanceof CheckOrderResp) {
                        CheckOrderResp resp = (CheckOrderResp) result;
                        if (resp != null && !TextUtils.isEmpty(resp.orderStatus)) {
                            LogUtil.logDebug("orderStatus = " + resp.orderStatus);
                            if (TextUtils.equals("1", resp.orderStatus)) {
                                // cancel() runs first so no further ticks query an order that is
                                // already settled.
                                cancel();
                                PayManager.notifyPaySuccess();
                                if (SdkManager.getInstance().activity != null) {
                                    // The stored order is deleted through the SDK's activity, not
                                    // this presenter's context, and stays stored if that activity
                                    // is null.
                                    new OrderStore(SdkManager.getInstance().activity).deleteOrder(orderId);
                                }
                                // The view may already be detached, so it is only told when
                                // present. The pay-success callback and reporting still run either
                                // way.
                                if (getView() != null) {
                                    getView().onPaySuccess();
                                }
                                reportPayment(payInfo, orderId, channel);
                            } else if (TextUtils.equals("4", resp.orderStatus)) {
                                cancel();
                                // Status 4 reports a failure with a fixed code and message rather
                                // than server text.
                                PayManager.notifyPayFail("-10001", "支付失败");
                                if (SdkManager.getInstance().activity != null) {
                                    new OrderStore(SdkManager.getInstance().activity).deleteOrder(orderId);
                                }
                                if (getView() != null) {
                                    getView().onPayFail();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {

                }
            });
        }

        /**
         * Nothing happens when the window runs out, so an order still pending after four minutes
         * gets no success or failure report from this timer.
         */
        @Override
        public void onFinish() {

        }
    }

    public final void reportPayment(PayInfo payInfo, String orderId, String channel) {
        SdkDispatcher.onPaySuccess(getContext(), payInfo.money, orderId, payInfo.productId, payInfo.productName, channel);
    }


}
