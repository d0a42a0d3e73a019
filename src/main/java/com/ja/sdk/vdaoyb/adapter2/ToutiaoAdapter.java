/*
 * Reports registration, login and purchase events through BDConvert and ConvertReportHelper, and
 * fetches click attribution over HTTP at most once per install. init starts BDConvert and sets
 * initialized, which gates the event methods but not requestAttribution. requestAttribution either
 * restores a cached result from PrefsCache or posts device details, keeps the body when its code
 * is 0, retries up to twice on failure, and then marks the lookup done so later launches read the
 * cache. attribution and count are static state shared by those attempts.
 */
package com.ja.sdk.vdaoyb.adapter2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.event.ConvertReportHelper;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.util.PrefsCache;
import com.ja.sdk.core.config.AppConfig;
import com.ja.sdk.core.config.GameInfo;
import com.ja.sdk.core.http.HttpClient;
import com.ja.sdk.core.http.SimpleCallback;
import com.ja.sdk.vdaoyb.model.Response;

import org.json.JSONObject;

public class ToutiaoAdapter {

    /**
     * Set only when BDConvert init returns normally; the event methods check it but
     * requestAttribution does not.
     */
    public static boolean initialized;

    /**
     * Holds the raw response body after a success, or the cached value on later launches; stays
     * empty until one of those happens.
     */
    public static String attribution = "";

    /**
     * Counts retries across requestAttribution calls and is never reset, so at most two retries
     * happen per process.
     */
    public static int count;

    /**
     * 初始化
     */
    public static void init(Activity activity, String token) {
        try {
            // The activity is passed as both arguments; token is not used.
            BDConvert.INSTANCE.init(activity, activity);
            initialized = true;
            LogUtil.logAlways("头条 初始化");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 充值
     */
    public static void onPay(Context context, String orderId, int money, int payPrice, String productId, String productName, String payType) {
        if (!initialized) return;
        try {
            // Integer division drops the cents, e.g. 650 fen becomes 6, and that whole-yuan value
            // is what is reported and sent to logPayDetail.
            int price = money / 100;
            // Null, empty or "zhifubao" gives "alipay"; any other value gives "wechat".
            String newPayType = "alipay";
            if (!TextUtils.isEmpty(payType)) {
                if (!TextUtils.equals("zhifubao", payType)) {
                    newPayType = "wechat";
                }
            }
            ConvertReportHelper.onEventPurchase(productName, productName, productId, 1, newPayType, "¥", true, price);
            SdkDispatcher.logPayDetail(context, orderId, money, payPrice, price + "");
            LogUtil.logAlways("头条 付费" + price + "元");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onRegister(Context context, String userId) {
        if (!initialized) return;
        try {
            ConvertReportHelper.onEventRegister(userId, true);
            SdkDispatcher.reportUserInfo(context);
            LogUtil.logAlways("头条 注册");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onLogin(String loginMethod) {
        if (!initialized) return;
        try {
            JSONObject object = new JSONObject();
            // loginMethod is sent as the method field, and is_success is always true.
            object.put("method", loginMethod);
            object.put("is_success", true);
            ConvertReportHelper.onEventV3("log_in", object);
            LogUtil.logAlways("头条 登录");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击归因
     */
    public static void requestAttribution(final Context context) {
        try {
            // The done flag is set by a success, an HTTP error or the last failed retry; once set,
            // later launches skip the request and read the cache.
            if (!PrefsCache.isGetTouTiaoAttribution(context)) {
                JSONObject object = new JSONObject();
                object.put("platform", "android");
                object.put("android_id", GameInfo.ANDROID_ID);
                object.put("package_name", AppConfig.packageName);
                HttpClient.post("https://analytics.oceanengine.com/sdk/app/attribution")
                        .body(object)
                        .enqueue(new SimpleCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                boolean result = false;
                                try {
                                    // A body that is not JSON or has no code throws here, leaving
                                    // result false, so it is handled like a non-zero code.
                                    int code = new JSONObject(response.getBody()).getInt("code");
                                    if (code == 0) {
                                        attribution = response.getBody();
                                        PrefsCache.setTouTiaoAttribution(context, attribution);
                                        result = true;
                                    }
                                    LogUtil.logAlways("头条 点击归因code = " + code);
                                    LogUtil.logDebug("attribution = " + attribution);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // 失败时最多重试两次
                                if (!result && count < 2) {
                                    count++;
                                    // new Handler() uses the Looper of the thread that runs this
                                    // callback.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            requestAttribution(context);
                                        }
                                    }, 300);
                                } else {
                                    PrefsCache.setGetTouTiaoAttribution(context, true);
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                LogUtil.logAlways("头条 点击归因失败");
                                // An HTTP error ends the lookup at once, with no retry and nothing
                                // stored.
                                PrefsCache.setGetTouTiaoAttribution(context, true);
                            }
                        });
            } else {
                // Restores the body saved by an earlier successful request.
                attribution = PrefsCache.getTouTiaoAttribution(context);
                LogUtil.logAlways("头条 点击归因");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
