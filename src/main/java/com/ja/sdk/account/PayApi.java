/*
 * Payment calls for the logged-in user, with uid, token and the stored openId read from
 * UserManager when each request is built. createOrder posts the purchase details from PayInfo and
 * returns a CreateOrderResp. checkOrder asks for an order's state and returns a CheckOrderResp.
 * Both forward decryption failures as errno and msg.
 */
package com.ja.sdk.account;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ja.library.data.api.AesResp;
import com.ja.library.data.api.CheckOrderResp;
import com.ja.library.data.api.CommonResp;
import com.ja.library.data.api.CreateOrderResp;
import com.ja.library.data.api.PayInfo;
import com.ja.sdk.callback.AesCallback;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.callback.NoContextAesCallback;
import com.ja.sdk.core.entry.UserManager;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.core.http.HttpClient;
import com.ja.sdk.core.request.PostRequest;
import com.google.gson.Gson;

public class PayApi extends BaseApi {
    public PayApi(Context context) {
        super(context);
    }

    /**
     * Creates an order for the current user. Fields of info are appended unencoded, except the
     * role's, which are URL-encoded; a null field is sent as the text "null". wx_openid is
     * whatever autoLogin or the role check last stored.
     */
    public void createOrder(PayInfo info, String appId, int payType, final DataCallback callback) {
        // Only roleId, roleName, serverId and serverName go through Uri.encode; for example, a
        // role name "A B" is sent as A%20B. Numeric fields such as money and level are appended
        // through their string form.
        StringBuilder builder = new StringBuilder().append("&uid=").append(UserManager.getUid()).append("&token=")
                .append(UserManager.getToken()).append("&rid=").append(Uri.encode(info.roleId))
                .append("&rname=").append(Uri.encode(info.roleName)).append("&level=").append(info.level)
                .append("&game_order_id=").append(info.gameOrderId)
                .append("&game_callback_url=").append(info.gameCallbackUrl)
                .append("&money=").append(info.money)
                .append("&product_id=").append(info.productId)
                .append("&product_name=").append(info.productName)
                .append("&sid=").append(Uri.encode(info.serverId))
                .append("&sname=").append(Uri.encode(info.serverName))
                .append("&product_num=").append(info.productNum)
                .append("&coins=").append(info.coins)
                .append("&origin_money=").append(info.originMoney)
                .append("&attach=").append(info.attach)
                .append("&from=").append(appId)
                .append("&pay_type=").append(payType)
                .append("&wx_openid=").append(UserManager.getWechatOpenId());

        ((PostRequest) HttpClient.post("https://sdk.jao88.cn/pay/createOrder")
                .params(createRequest(builder))).execute(new AesCallback(getContext()) {
            @Override
            public void onDecryptAesSuccess(String clearJson) {
                // The decoded order is handed to the caller; nothing is stored in UserManager.
                CreateOrderResp bean = new Gson().fromJson(clearJson, CreateOrderResp.class);
                if (callback != null) {
                    callback.onResult(bean);
                }
            }

            @Override
            public void onDecryptAesFail(CommonResp<AesResp> resp, String errno, String msg) {
                if (callback != null) {
                    callback.onFail(errno, msg);
                }
            }
        });
    }

    /**
     * Runs only while UserManager holds both a uid and a token. Otherwise it returns without
     * sending a request, and the callback is never called.
     */
    public void checkOrder(String orderId, final DataCallback callback) {
        if (!TextUtils.isEmpty(UserManager.getUid()) && !TextUtils.isEmpty(UserManager.getToken())) {
            StringBuilder builder = new StringBuilder().append("&uid=").append(UserManager.getUid())
                    .append("&wx_openid=").append(UserManager.getWechatOpenId())
                    .append("&token=").append(UserManager.getToken())
                    .append("&order_id=").append(orderId);
            ((PostRequest) HttpClient.post("https://sdk.jao88.cn/pay/checkOrder")
                    .params(createRequest(builder))).execute(new NoContextAesCallback() {
                @Override
                public void onDecryptAesSuccess(String clearJson) {
                    CheckOrderResp bean = new Gson().fromJson(clearJson, CheckOrderResp.class);
                    if (callback != null) {
                        callback.onResult(bean);
                    }
                }

                @Override
                public void onDecryptAesFail(CommonResp<AesResp> resp, String errno, String msg) {
                    // Failures are logged at debug level before being forwarded.
                    LogUtil.logDebug("errno = " + errno + "   msg = " + msg);
                    if (callback != null) {
                        callback.onFail(errno, msg);
                    }
                }
            });

        }
    }
}
