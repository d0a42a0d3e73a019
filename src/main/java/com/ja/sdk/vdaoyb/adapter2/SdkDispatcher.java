/*
 * Routes app lifecycle, login, register, role, level and payment events to several ad and
 * attribution adapters. Several helpers fill AppConfig.channelId from a package-channel reader
 * only while it is still "0" and mediaPlatform matches. Login, register and payment go through a
 * server rule request first. The decrypted rule's isSend field chooses whether register-style or
 * pay events reach the adapters. Each request body is a '&'-prefixed query string of uid, WeChat
 * openid and AppConfig.from, passed to RequestSigner.createRequest and posted asynchronously.
 */
package com.ja.sdk.vdaoyb.adapter2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.ja.library.data.api.AesResp;
import com.ja.library.data.api.CommonResp;
import com.ja.library.data.api.LoginSendRuleResp;
import com.ja.library.data.api.PaySendRuleResp;
import com.ja.library.data.api.RegisterSendRuleResp;
import com.ja.sdk.callback.AesCallback;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.callback.NoContextAesCallback;
import com.ja.sdk.core.config.AppConfig;
import com.ja.sdk.core.entry.SdkManager;
import com.ja.sdk.core.entry.UserManager;
import com.ja.sdk.core.http.HttpClient;
import com.ja.sdk.core.request.PostRequest;
import com.ja.sdk.vdaoyb.risk.RiskManager;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.util.RequestSigner;
import com.kwai.monitor.payload.TurboHelper;
import com.tencent.vasdolly.helper.ChannelReaderUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

public class SdkDispatcher {
    /**
     * Kuaishou is initialised only when a config exists and marks the Kuaishou channel; the UC and
     * GDT calls run unconditionally.
     */
    public static void initSdkOnCreate(Activity activity) {
        // 快手初始化
        if (SdkManager.getInstance().config != null && SdkManager.getInstance().config.isKuaiShouChannel()) {
            KuaishouAdapter.init(activity, SdkManager.getInstance().config.kappid, SdkManager.getInstance().config.kappname);
        }
        UcAdapter.onLaunchApp();
        GdtAdapter.setPrivateController(activity);
    }

    /**
     * Each channel adapter is initialised only when its own flag is set in the config, so several
     * can be active at once. Baidu tracking and Douyin init run whatever the config holds.
     */
    public static void initChannels(Activity activity) {
        if (SdkManager.getInstance().config != null) {
            if (SdkManager.getInstance().config.isTouTiaoChannel()) {
                //头条
                ToutiaoAdapter.init(activity, SdkManager.getInstance().config.tappid);
                ToutiaoAdapter.requestAttribution(activity);
            }
            if (SdkManager.getInstance().config.isGDTChannel()) {
                // 广点通
                GdtAdapter.init(activity, SdkManager.getInstance().config.gdtappid, SdkManager.getInstance().config.gdtappname);
            }
            if (SdkManager.getInstance().config.isUCChannel()) {
                // UC初始化
                UcAdapter.init(activity, SdkManager.getInstance().config.ucappid, SdkManager.getInstance().config.ucappname);
            }
        }
        // 百度
        BaiduAdapter.enableTracking();
        DouyinAdapter.init(activity);
    }


    public static void onPause(Activity activity) {
        KuaishouAdapter.onPagePause(activity);
    }

    /**
     * The channel readers run before the Baidu and Douyin setup. Each reader changes
     * AppConfig.channelId only while it is still "0".
     */
    public static void initChannelAndAnalytics(Context context) {
        //读取hume包渠道
        readHumeChannel(context);
        //读取kuaishou包渠道
        readKuaishouChannel(context);
        //百度
        if (SdkManager.getInstance().config != null && SdkManager.getInstance().config.isBaiDuChannel()) {
            BaiduAdapter.init(context, SdkManager.getInstance().config.baiduappid, SdkManager.getInstance().config.baiduappname);
        }
        // 抖音
        DouyinAdapter.create(context);

    }

    public static void onExitApp(Context context) {
        UcAdapter.onExitApp();
    }


    /**
     * Posts uid, openid, account name and from. The decrypted reply is only logged, and a failure
     * is silently ignored.
     */
    public static void reportUserInfo(Context context) {
        StringBuilder toSend = new StringBuilder();
        toSend.append("&uid=").append(UserManager.getUid())
                .append("&wx_openid=").append(UserManager.getWechatOpenId())
                .append("&username=").append(UserManager.getAccount())
                .append("&from=").append(AppConfig.from);
        PostRequest request = HttpClient.post("https://api.adreport.example/mediarule/regLog").body(RequestSigner.createRequest(toSend));
        request.enqueue(new NoContextAesCallback() {
            @Override
            public void onDecryptAesSuccess(String dataStr) {
                LogUtil.logDebug("info = " + dataStr);
            }

            @Override
            public void onDecryptAesFail(CommonResp<AesResp> tCommonResp, String code, String msg) {

            }
        });
    }

    public static void readHumeChannel(final Context context) {
        // Reads the channel only while channelId is still the "0" default and the platform is
        // "TT". An empty result keeps "0", and any exception is printed and swallowed.
        if (TextUtils.equals("0", AppConfig.channelId) && TextUtils.equals("TT", AppConfig.mediaPlatform)) {
            try {
                String humeChannel = HumeSDK.getChannel(context);
                if (!TextUtils.isEmpty(humeChannel)) {
                    AppConfig.channelId = humeChannel;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 百度
        BaiduAdapter.onPermissionResult(requestCode, permissions, grantResults);
    }

    public static void onResume(Activity activity) {
        KuaishouAdapter.onPageResume(activity);
        GdtAdapter.onAppStart(activity);
    }

    /**
     * isSend == 1 sends register events to all six adapters. Any other rule value, or a decrypt
     * failure, sends login events to the Toutiao, Douyin and GDT adapters only. Douyin gets
     * UserManager's uid rather than the userId argument.
     */
    public static void onLoginSuccess(Context context, String userId) {
        /* 请求登录上报配置 */
        requestLoginRule(context, new DataCallback() {

            @Override
            public void onResult(Object data) {
                ToutiaoAdapter.onRegister(context, userId);
                DouyinAdapter.onRegister(context, UserManager.getUid());
                KuaishouAdapter.onRegister(context);
                GdtAdapter.onRegister(context, userId);
                UcAdapter.onRegister(context, userId);
                BaiduAdapter.onRegister(context);
            }

            @Override
            public void onFail(String code, String msg) {
                ToutiaoAdapter.onLogin(userId);
                DouyinAdapter.onLogin(UserManager.getUid());
                GdtAdapter.onLogin(context, userId);
            }
        });

    }

    /**
     * Register events go to every adapter only when the register rule replies with isSend == 1.
     */
    public static void onRegisterSuccess(Context context, String userId) {
        /* 请求注册上报配置 */
        requestRegisterRule(context, new DataCallback() {

            @Override
            public void onResult(Object data) {
                ToutiaoAdapter.onRegister(context, userId);
                DouyinAdapter.onRegister(context, UserManager.getUid());
                KuaishouAdapter.onRegister(context);
                GdtAdapter.onRegister(context, userId);
                UcAdapter.onRegister(context, userId);
                BaiduAdapter.onRegister(context);
            }

            @Override
            public void onFail(String code, String msg) {
                DouyinAdapter.onLogin(UserManager.getUid());
            }
        });

    }

    //SDK 角色上报
    public static void onCreateRole(String roleName) {
        // 广点通
        GdtAdapter.onCreateRole(roleName);
        // 快手
        KuaishouAdapter.onCreateRole(roleName);
        // uc
        UcAdapter.onCreateRole();
    }

    /**
     * The level is forwarded to each adapter.
     */
    public static void onUpgradeLevel(int level) {
        // 广点通
        GdtAdapter.onUpgradeLevel(level);
        // 快手
        KuaishouAdapter.onUpgradeLevel(level);
        // uc
        UcAdapter.onUpgradeLevel(level);
    }

    public static void onTutorialFinish() {
        GdtAdapter.onTutorialFinish();/* 广点通上报 */
    }

    /**
     * Role data goes to RiskManager with the boolean argument fixed to false.
     */
    public static void reportRole(Context context, String roleId, String roleName, String serverId) {
        RiskManager.getInstance().submit(context, false, roleId, roleName, serverId);
    }

    // 上报日志接口
    public static void logPayDetail(Context context, String orderId, int showPrice, int payPrice, String mediaMoney) {
        // showPrice and payPrice are integer-divided by 100, so 1999 gives 19. isreal is 1 only
        // when the two raw prices are equal, and mediaMoney is sent unchanged.
        StringBuilder toSend = new StringBuilder();
        toSend.append("&uid=").append(UserManager.getUid())
                .append("&wx_openid=").append(UserManager.getWechatOpenId())
                .append("&from=").append(AppConfig.from)
                .append("&oid=").append(orderId)
                .append("&sham_money=").append(showPrice==0?0:showPrice / 100)
                .append("&money=").append(payPrice==0?0:payPrice / 100)
                .append("&media_money=").append(mediaMoney)
                .append("&isreal=").append(showPrice == payPrice ? 1 : 0);

        PostRequest request = HttpClient.post("https://api.adreport.example/mediarule/payLog").body(RequestSigner.createRequest(toSend));
        request.enqueue(new NoContextAesCallback() {
            @Override
            public void onDecryptAesSuccess(String dataStr) {
                LogUtil.logDebug("info = " + dataStr);
            }

            @Override
            public void onDecryptAesFail(CommonResp<AesResp> tCommonResp, String code, String msg) {
            }
        });
    }

    /**
     * Nothing is reported unless the pay rule answers isSend == 1.
     */
    public static void onPaySuccess(Context context, int payPrice, String orderId, String productId, String productName, String payChannel) {
        /* 请求支付上报配置 */
        requestPayRule(context, payPrice, new DataCallback() {
            @Override
            public void onResult(Object data) {
                // The adapters receive the rule's sendMoney alongside the original payPrice. For
                // example, payPrice 600 with sendMoney 300 passes 300 and 600. Without a
                // PaySendRuleResp, both values are 600.
                int tempPrice = payPrice;
                try {
                    if (data instanceof PaySendRuleResp) {
                        tempPrice = ((PaySendRuleResp) data).sendMoney;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 头条
                ToutiaoAdapter.onPay(context, orderId, tempPrice, payPrice, productId, productName, payChannel);
                // 抖音
                DouyinAdapter.onPay(context, UserManager.getUid(), orderId, productId, productName, tempPrice ,payPrice);
                // 快手
                KuaishouAdapter.onPay(context, orderId, tempPrice, payPrice);
                // uc
                UcAdapter.onPay(context, orderId, tempPrice, payPrice);
                // 百度
                BaiduAdapter.onPay(context, orderId, tempPrice, payPrice);
                // 广点通
                GdtAdapter.onPay(context, orderId, tempPrice, payPrice, productId, productName, payChannel);
                // GDT alone also receives a checkout event, using only the product id and name.
                GdtAdapter.onCheckout(productId, productName);
            }

            @Override
            public void onFail(String code, String msg) {
            }
        });
    }

    public static void readKuaishouChannel(Context context) {
        // Same rule as readHumeChannel, for the "KS" platform and the Kuaishou reader.
        if (TextUtils.equals("0", AppConfig.channelId) && TextUtils.equals("KS", AppConfig.mediaPlatform)) {
            try {
                String kuaishouChannel = TurboHelper.getChannel(context);
                if (!TextUtils.isEmpty(kuaishouChannel)) {
                    AppConfig.channelId = kuaishouChannel;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void readGdtChannel(Context context) {
        // Same rule again, for the "GDT" platform using the VasDolly channel reader.
        if (TextUtils.equals("0", AppConfig.channelId) && TextUtils.equals("GDT", AppConfig.mediaPlatform)) {
            try {
                String gdtChannel = ChannelReaderUtil.getChannel(context);
                if (!TextUtils.isEmpty(gdtChannel)) {
                    AppConfig.channelId = gdtChannel;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every event is logged, but only type "onViewContent" is forwarded. optString yields "" for
     * any missing task field.
     */
    public static void reportOtherEvent(Context context, JSONObject monitorData) {
        LogUtil.logAlways("上报其他事件 = " + monitorData.toString());
        //广点通
        if (TextUtils.equals("onViewContent", monitorData.optString("type"))) {
            GdtAdapter.onViewContent(monitorData.optString("taskType"), monitorData.optString("taskName"), monitorData.optString("taskId"));
        }
    }

    // 上报接口-注册

    /**
     * 请求注册上报配置
     */
    public static void requestRegisterRule(final Context context, final DataCallback callback) {
        // Calls onResult(null) only when the parsed rule exists and isSend == 1. Any other reply,
        // or a decrypt failure, triggers no callback.
        StringBuilder toSend = new StringBuilder();
        toSend.append("&uid=").append(UserManager.getUid())
                .append("&wx_openid=").append(UserManager.getWechatOpenId())
                .append("&from=").append(AppConfig.from);
        PostRequest request = HttpClient.post("https://api.adreport.example/mediarule/register").body(RequestSigner.createRequest(toSend));
        request.enqueue(new AesCallback(context) {

            @Override
            public void onDecryptAesSuccess(String dataStr) {
                LogUtil.logDebug("info = " + dataStr);
                Gson gson = new Gson();
                RegisterSendRuleResp registerSendRuleResp = gson.fromJson(dataStr, RegisterSendRuleResp.class);
                if (registerSendRuleResp != null && 1 == registerSendRuleResp.isSend) {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            }

            @Override
            public void onDecryptAesFail(CommonResp<AesResp> tCommonResp, String code, String msg) {

            }
        });
    }

    /**
     * 请求登录上报配置
     */
    public static void requestLoginRule(final Context context, final DataCallback callback) {
        // A missing rule or an isSend other than 1 gives onFail("-1", ""). A decrypt failure
        // forwards the callback's own code and message.
        StringBuilder toSend = new StringBuilder();
        toSend.append("&uid=").append(UserManager.getUid())
                .append("&wx_openid=").append(UserManager.getWechatOpenId())
                .append("&from=").append(AppConfig.from);
        PostRequest request = HttpClient.post("https://api.adreport.example/mediarule/login").body(RequestSigner.createRequest(toSend));
        request.enqueue(new AesCallback(context) {

            @Override
            public void onDecryptAesSuccess(String dataStr) {
                LogUtil.logDebug("info = " + dataStr);
                Gson gson = new Gson();
                LoginSendRuleResp loginSendRuleResp = gson.fromJson(dataStr, LoginSendRuleResp.class);
                if (loginSendRuleResp != null && 1 == loginSendRuleResp.isSend) {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail("-1", "");
                    }
                }
            }

            @Override
            public void onDecryptAesFail(CommonResp<AesResp> tCommonResp, String code, String msg) {
                if (callback != null) {
                    callback.onFail(code,msg);
                }
            }
        });
    }

    /**
     * 请求支付上报配置
     */
    public static void requestPayRule(final Context context, final int money, final DataCallback callback) {
        // money is posted as the raw int, not divided by 100 as in logPayDetail.
        StringBuilder toSend = new StringBuilder();
        toSend.append("&uid=").append(UserManager.getUid())
                .append("&wx_openid=").append(UserManager.getWechatOpenId())
                .append("&from=").append(AppConfig.from)
                .append("&money=").append(money);
        PostRequest request = HttpClient.post("https://api.adreport.example/mediarule/pay").body(RequestSigner.createRequest(toSend));
        request.enqueue(new AesCallback(context) {

            @Override
            public void onDecryptAesSuccess(String dataStr) {
                LogUtil.logDebug("info = " + dataStr);
                Gson gson = new Gson();
                PaySendRuleResp paySendRuleResp = gson.fromJson(dataStr, PaySendRuleResp.class);
                // The parsed response itself is handed to onResult so onPaySuccess can read
                // sendMoney. Otherwise onFail("-1", "") is called, and a decrypt failure calls
                // nothing.
                if (paySendRuleResp != null && 1 == paySendRuleResp.isSend) {
                    if (callback != null) {
                        callback.onResult(paySendRuleResp);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail("-1", "");
                    }
                }
            }

            @Override
            public void onDecryptAesFail(CommonResp<AesResp> tCommonResp, String code, String msg) {

            }
        });
    }
}
