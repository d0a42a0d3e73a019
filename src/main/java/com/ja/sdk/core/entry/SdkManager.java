/*
 * Acts as the game-facing entry point, held as one lazily created shared instance. init runs at
 * Application start: it restores saved device IDs into GameInfo, configures the shared HTTP client
 * and skin, and loads config. onCreate then adds common headers, records the activity and gates
 * the rest of startup on a network check, which goes on through NetworkCheckCallback, OaidCallback
 * and ConfigCallback and ends in afterPermissionGranted. The config field is shared state that
 * checkOaidSetting, onResume and the URL getters test for null. Most other public methods log the
 * call and forward to SdkDispatcher or helper managers for login, payment, role reports and
 * lifecycle events.
 */
package com.ja.sdk.core.entry;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.baidu.mobads.action.BaiduAction;
import com.ja.library.callback.api.ExitCallback;
import com.ja.library.callback.api.H5Callback;
import com.ja.library.callback.api.LoginCallback;
import com.ja.library.callback.api.PayCallback;
import com.ja.library.callback.api.PersonalGuidanceCallback;
import com.ja.library.callback.api.UpdateCallback;
import com.ja.library.data.api.ConfigResp;
import com.ja.library.data.api.JaUser;
import com.ja.library.data.api.PayInfo;
import com.ja.library.data.api.RoleInfo;
import com.ja.library.ui.PersonalGuidanceActivity;
import com.ja.library.utils.oaid.OaidListener;
import com.ja.library.utils.oaid.OaidManager;
import com.ja.sdk.account.ConfigLoader;
import com.ja.sdk.vdaoyb.adapter2.SdkDispatcher;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.callback.SuccessListener;
import com.ja.sdk.core.config.GameInfo;
import com.ja.sdk.dialog.ConfirmDialog;
import com.ja.sdk.core.floatball.FloatBallHelper;
import com.ja.sdk.core.floatball.ShakeDetector;
import com.ja.sdk.core.login.LoginHelper;
import com.ja.sdk.vdaoyb.permission.PermissionRequester;
import com.ja.sdk.vdaoyb.risk.RiskManager;
import com.ja.sdk.vdaoyb.skin.SkinManager;
import com.ja.sdk.util.ActivityStack;
import com.ja.sdk.core.util.DeviceUtil;
import com.ja.sdk.util.FileUtils;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.util.NetworkUtil;
import com.ja.sdk.core.util.PreferenceUtil;
import com.ja.sdk.util.RequestSigner;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.util.ToastHelper;
import com.ja.sdk.util.WebViewHelper;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * SDK 对外入口（单例）。
 */
public class SdkManager {

    /**
     * Kept between exitApp calls so that a second request while the dialog is visible is ignored
     * rather than stacking dialogs.
     */
    public ConfirmDialog exitDialog;
    public static SdkManager instance;

    /**
     * Starts true; onCreate replaces it with the activity theme's windowFullscreen value and keeps
     * the old value if reading the theme fails.
     */
    public boolean fullScreen;
    public Activity activity;
    public ConfigResp config;
    
    /**
     * Built in onSplashCreate; it wraps the game's callback with OAID handling and with finishing
     * the splash activity on quit.
     */
    public PersonalGuidanceCallback personalGuidanceCallback;
    /**
     * Set on the first sendActive call, so this instance sends the activation request at most
     * once.
     */
    public boolean activeSent = false;

    public SdkManager() {
        fullScreen = true;
    }

    /**
     * Creates the instance on first use, checking for null again inside the class lock before
     * building it.
     */
    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    public void init(Application application, String appid, String channel) {
        // Debug is switched off just above the branch below, so that branch builds the custom
        // OkHttp client rather than the plain init.
        LogUtil.debug = false;
        LogUtil.logAlways("JASDK init");

        GameInfoHelper.initKeys("ja_share_date","jachannel","JA_APPID","JA_AID","JA_LOCK");
        GameInfoHelper.init(application);
        GameInfoHelper.setAppId(appid);
        GameInfoHelper.setChannel(channel);
        GameInfo.CURRENT_SETTING = GameInfo.DEFAULT_SETTING;
        // A missing or malformed jaconfig.json is only printed; isPhoneLoginDefault then keeps its previous
        // value. A missing "wechatMiniGame" key reads as false.
        try {
            String json = FileUtils.readAsset(application, "jaconfig.json");
            LogUtil.logDebug("json = " + json);
            JSONObject jsb = new JSONObject(json);
            LoginManager.isPhoneLoginDefault = jsb.optBoolean("wechatMiniGame");
            LogUtil.logDebug("LoginManager.isPhoneLoginDefault = " + LoginManager.isPhoneLoginDefault);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // IDs saved on a previous run are restored first; onCreate fills an empty Android ID, the
        // OAID callbacks fill the OAID, and requestPhonePermission fills the IMEI.
        String imei = PreferenceUtil.getImei(application);
        String oaid = PreferenceUtil.getOaid(application);
        String android_id = PreferenceUtil.getAndroidId(application);

        GameInfoHelper.setImei(imei);
        GameInfoHelper.setOaid(oaid);
        GameInfoHelper.setAndroidId(android_id);
        LogUtil.logDebug("PreferenceUtil imei = " + GameInfo.IMEI);
        LogUtil.logDebug("PreferenceUtil oaid = " + GameInfo.OAID);
        LogUtil.logDebug("PreferenceUtil androidId = " + GameInfo.ANDROID_ID);

        //基础配置
        if(LogUtil.debug){
            com.ja.sdk.core.http.HttpClient.getInstance().init(application);
        }else{
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            okhttp3.logging.HttpLoggingInterceptor loggingInterceptor = new okhttp3.logging.HttpLoggingInterceptor();
            // With level NONE the interceptor is attached but writes nothing to the log.
            loggingInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.NONE);
            builder.addInterceptor(loggingInterceptor);
            com.ja.sdk.vdaoyb.ssl.SslUtils.SslSettings sslParams = com.ja.sdk.vdaoyb.ssl.SslUtils.createDefaultConfig();
            builder.sslSocketFactory(sslParams.socketFactory, sslParams.trustManager);
            builder.hostnameVerifier(com.ja.sdk.vdaoyb.ssl.SslUtils.defaultHostnameVerifier);
            com.ja.sdk.core.http.HttpClient.getInstance().init(application).setOkHttpClient(builder.build());
        }
        SkinManager.getInstance().init(application);
        SkinManager.getInstance().loadSkin("default");//初始化默认皮肤设置

        // Config loading runs before channel and analytics init here; onResume and NetworkCheckCallback
        // retry while config is still null.
        ConfigLoader.loadConfigBlocking();
        SdkDispatcher.initChannelAndAnalytics(application);
    }

    public void getH5GameUrl(Context context, H5Callback callback) {
        LogUtil.logAlways("JASDK getH5GameUrl");
        ConfigLoader.fetchH5GameUrl(context, callback);
    }

    public void login(Activity activity, LoginCallback loginCallback) {
        LogUtil.logAlways("JASDK login");
        LoginManager.loginAfterCheck(activity, loginCallback);
    }

    /**
     * Wraps the game's callback. On quit the game is told first and then the splash activity is
     * finished. On splash end an OAID lookup starts when none is cached, otherwise
     * checkOaidSetting runs at once, and only after that step is the game sent onSplashEnd.
     */
    public void onSplashCreate(final Activity activity, PersonalGuidanceCallback callback) {
        LogUtil.logAlways("JASDK onSplashCreate");
        personalGuidanceCallback = new PersonalGuidanceCallback() {
            @Override
            public void onQuit() {
                if (callback != null) {
                    callback.onQuit();
                }
                activity.finish();
            }

            @Override
            public void onSplashEnd() {
                if (TextUtils.isEmpty(GameInfo.OAID)) {
                    OaidManager.getOaid(activity, new OaidListener() {
                        @Override
                        public void onGetOaid(final String oaid) {
                            if (!TextUtils.isEmpty(oaid)) {
                                GameInfoHelper.setOaid(oaid);
                                PreferenceUtil.setOaid(activity, oaid);
                                LogUtil.logDebug("onGetOaid = " + oaid);
                                LogUtil.logDebug("GameInfo.OAID = " + GameInfo.OAID);

                            } else {
                                LogUtil.logDebug("onSplashCreate 获取了oaid，但是没有值");
                            }
                            checkOaidSetting();
                        }
                    });
                } else {
                    checkOaidSetting();
                }

                if (callback != null) {
                    callback.onSplashEnd();
                }
            }
        };

        // When isShowPersonalGuidance is true the splash ends right here; otherwise
        // PersonalGuidanceActivity is launched and onSplashEnd is not called from this method.
        if (PreferenceUtil.isShowPersonalGuidance(activity)) {
            if (personalGuidanceCallback != null) {
                personalGuidanceCallback.onSplashEnd();
            }
        } else {
            activity.startActivity(new Intent(activity, PersonalGuidanceActivity.class));
        }
    }

    /**
     * Hands the OAID to BaiduAction only when config is loaded, its channel is Baidu and an OAID
     * is set. When config is null or the OAID is empty it only logs. With both present but a
     * non-Baidu channel it does nothing. It is called from every OAID path, so it can run several
     * times.
     */
    public final void checkOaidSetting() {
        if (config != null && !TextUtils.isEmpty(GameInfo.OAID)) {
            if (config.isBaiDuChannel()) {
                BaiduAction.setOaid(GameInfo.OAID);
                LogUtil.logAlways("===BaiduAction.setOaid===oaid是否有效:" + !TextUtils.isEmpty(GameInfo.OAID));
            }
        } else {
            LogUtil.logAlways("===setOaid===oaid是否有效:" + !TextUtils.isEmpty(GameInfo.OAID));
        }
    }

    /**
     * Sets up per-activity state and then hands control to checkNetwork. The rest of startup
     * carries on in NetworkCheckCallback only once a connection is seen.
     */
    public void onCreate(final Activity activity) {
        LogUtil.logAlways("JASDK onCreate");

        // The WebView user agent becomes a common header on the shared client, so later requests
        // made through it carry the same UA.
        okhttp3.Headers.Builder headers = new okhttp3.Headers.Builder();
        headers.add("User-Agent",WebViewHelper.getUserAgent(activity.getApplication()));
        LogUtil.logDebug("ua = " + WebViewHelper.getUserAgent(activity.getApplication()));
        com.ja.sdk.core.http.HttpClient.getInstance().addCommonHeaders(headers.build());

        // The Android ID is read from the device only when init restored none, and it is then
        // saved for the next launch.
        if(TextUtils.isEmpty(GameInfo.ANDROID_ID)){
            GameInfoHelper.setAndroidId(DeviceUtil.getAndroidId(activity));
            LogUtil.logDebug("GameInfo.ANDROID_ID = " + GameInfo.ANDROID_ID);
            PreferenceUtil.setAndroidId(activity, GameInfo.ANDROID_ID);
        }

        this.activity = activity;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // For a boolean attribute coerceToString gives "true" or "false". If the theme lacks
        // windowFullscreen the value stays TYPE_NULL, coerceToString returns null, and the
        // NullPointerException is caught, leaving fullScreen as it was.
        try {
            TypedValue typedValue = new TypedValue();
            this.activity.getTheme().resolveAttribute(android.R.attr.windowFullscreen, typedValue, true);
            fullScreen = Boolean.parseBoolean(typedValue.coerceToString().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActivityStack.getInstance().addActivity(activity);

        // The callback keeps this manager and the activity so that later steps can call
        // afterPermissionGranted with them.
        checkNetwork(activity, new NetworkCheckCallback(this, activity));
    }

    // 无网络时弹窗，可重连或退出
    public final void checkNetwork(final Activity activity, final DataCallback callback) {
        // When online, the callback runs at once on the calling thread with a null result.
        if (NetworkUtil.isNetworkConnected(activity)) {
            callback.onResult(null);
        } else {
            final ConfirmDialog dialog = new ConfirmDialog.Builder(activity, "网络断开，请打开网络", "重连","退出")
                    .setGravity(Gravity.CENTER_HORIZONTAL)
                    .create();
            dialog.setAgreeListener(new SafeClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // Reconnect checks the network again; while still offline the dialog stays
                    // open and only a toast is shown, so startup cannot go on without a
                    // connection.
                    if (NetworkUtil.isNetworkConnected(activity)) {
                        dialog.dismiss();
                        callback.onResult(null);
                    } else {
                        ToastHelper.showTipToast(activity, "网络断开，请打开网络");
                    }
                }
            });

            dialog.setDisagreeListener(new SafeClickListener() {
                @Override
                public void onSingleClick(View view) {
                    dialog.dismiss();
                    // NetworkCheckCallback answers this by finishing the activity and ending the process.
                    callback.onFail("-1","退出游戏");
                }
            });
            dialog.show();
        }
    }

    public void onStart(final Activity activity) {
        LogUtil.logAlways("JASDK onStart");
        ShakeDetector.getInstance().register(activity);
    }

    public void onResume(Activity activity) {
        LogUtil.logAlways("JASDK onResume");

        // Config loading is retried on every resume for as long as config is still null.
        if (config == null) {
            ConfigLoader.loadConfigAsync();
        }

        SdkDispatcher.onResume(activity);
        FloatBallHelper.showFloatBallIfAllowed(activity);
    }

    public void onPause(Activity activity) {
        LogUtil.logAlways("JASDK onPause");
        SdkDispatcher.onPause(activity);
        FloatBallHelper.refreshFloatBall(activity);
    }

    public void onDestroy(Activity activity) {
        LogUtil.logAlways("JASDK onDestroy");
        // Balances the addActivity call made in onCreate.
        ActivityStack.getInstance().removeActivity(activity);
    }

    public void exitApp(Activity activity, final ExitCallback exitCallback) {
        LogUtil.logAlways("JASDK exitApp");

        // A dialog that is already showing makes this call a no-op. A hidden leftover is dismissed
        // and replaced by a new dialog bound to the current activity and callback.
        if (exitDialog != null) {
            if (exitDialog.isShowing()) {
                return;
            }
            exitDialog.dismiss();
            exitDialog = null;
        }
        exitDialog = new ConfirmDialog.Builder(activity, "是否退出游戏？", "确定","取消")
                .setGravity(Gravity.CENTER_HORIZONTAL)
                .create();
        exitDialog.setAgreeListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View view) {
                exitDialog.dismiss();
                // Activities are finished and onExitApp is called before the game is told the exit
                // was confirmed. exitCallback must be non-null.
                ActivityStack.getInstance().finishActivity(activity.getClass());
                SdkDispatcher.onExitApp(activity);
                exitCallback.onSuccess();
            }
        });

        exitDialog.setDisagreeListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View view) {
                exitDialog.dismiss();
                exitCallback.onCancel();
            }
        });
        exitDialog.show();
    }

    public void setImeiEnable(boolean enabled) {
        LogUtil.logAlways("JASDK setImeiEnable = " + enabled);
        // Only stores the flag; no permission is requested here.
        PermissionRequester.getInstance().readPhoneStateEnabled = enabled;
    }

    public void setHuaWeiAttach(String attach) {
        LogUtil.logAlways("JASDK setHuaWeiAttach = " + attach);
        GameInfo.HUAWEI_ATTACH = attach;
    }

    /**
     * Returns an empty string, not null, when config is missing or has no URL; for example, a null
     * config gives "".
     */
    public String getPrivacyUrl() {
        LogUtil.logAlways("JASDK getPrivacyUrl");
        if (config != null && !TextUtils.isEmpty(config.privacyUrl)) {
            return config.privacyUrl;
        }
        return "";
    }

    /**
     * Uses the same empty-string fallback as getPrivacyUrl.
     */
    public String getAgreementUrl() {
        LogUtil.logAlways("JASDK getAgreementUrl");
        if (config != null && !TextUtils.isEmpty(config.agreementUrl)) {
            return config.agreementUrl;
        }
        return "";
    }

    /**
     * With an IMEI already known the callback fires at once. Otherwise READ_PHONE_STATE is
     * requested, and both onPrepare and onSuccess read the IMEI, run initDevice, then notify the
     * callback, which may be null.
     */
    public void requestPhonePermission(final Activity activity, final DataCallback callback) {
        LogUtil.logDebug("imei = " + GameInfo.IMEI);
        LogUtil.logDebug("oaid = " + GameInfo.OAID);
        if (!TextUtils.isEmpty(GameInfo.IMEI)) {
            if (callback != null) {
                callback.onResult(null);
            }
        } else {
            if (TextUtils.isEmpty(GameInfo.IMEI)) {
                PermissionRequester.getInstance().requestPermissions(activity,
                        "android.permission.READ_PHONE_STATE",
                        new SuccessListener() {
                            @Override
                            public void onPrepare() {
                                String imei = DeviceUtil.getImei(activity);
                                GameInfoHelper.setImei(imei);
                                initDevice(activity);

                                if (callback != null) {
                                    callback.onResult(null);
                                }
                            }

                            @Override
                            public void onSuccess() {
                                String imei = DeviceUtil.getImei(activity);
                                GameInfoHelper.setImei(imei);
                                initDevice(activity);

                                if (callback != null) {
                                    callback.onResult(null);
                                }
                            }
                        });
            } else {
                initDevice(activity);

                if (callback != null) {
                    callback.onResult(null);
                }
            }
        }
    }

    /**
     * Binds the activity to GameInfo, sends the activation and starts the dispatcher's SDKs. It
     * can run from both afterPermissionGranted and requestPhonePermission; sendActive's flag stops
     * a repeat activation, but the other two calls run each time.
     */
    public final void initDevice(Activity activity) {
        LogUtil.logDebug("imei = " + GameInfo.IMEI);
        GameInfoHelper.bindActivity(activity);
        sendActive(activity);
        SdkDispatcher.initSdkOnCreate(activity);
    }

    /**
     * Final step of the onCreate chain, reached from NetworkCheckCallback or ConfigCallback.
     * initDevice runs here only when an IMEI is already known; otherwise requestPhonePermission is
     * the path that runs it.
     */
    public final void afterPermissionGranted(Activity activity) {
        SdkDispatcher.initChannels(activity);
        if (!TextUtils.isEmpty(GameInfo.IMEI)) {
            initDevice(activity);
        }
        LoginHelper.initYiDun(activity);
        RiskManager.getInstance().init(activity);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.logAlways("JASDK onRequestPermissionsResult");
        SdkDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public final void sendActive(Context context) {
        // The flag is set before the request is sent, so a request that fails is not retried by
        // later calls.
        if (activeSent) return;
        activeSent = true;
        LogUtil.logDebug("sendActive 发送激活");
        com.ja.sdk.core.request.PostRequest postRequest = com.ja.sdk.core.http.HttpClient.post("https://api.example/init/active").params(RequestSigner.createRequest());
        // The response body is ignored, so the call is fire-and-forget.
        postRequest.execute(new com.ja.sdk.core.http.SimpleCallback() {
            @Override
            public void onSuccess(com.ja.sdk.vdaoyb.model.Response<String> response) {
            }
        });
    }

    public void pay(final Activity activity, final PayInfo payInfo, final PayCallback payCallback) {
        LogUtil.logAlways("JASDK pay");
        PayManager.startPay(activity, payInfo, payCallback);
    }

    /**
     * Each role method drops a null roleInfo after logging it. Otherwise it sends one dispatcher
     * event and calls RoleManager.setRole with its own tag: create_role, play_log, update_level or
     * game_tutorial.
     */
    public void createRole(final Context context, final RoleInfo roleInfo) {
        if (roleInfo == null) {
            LogUtil.logAlways("JASDK createRole 角色参数为空，请检查参数");
            return;
        }
        LogUtil.logAlways("JASDK createRole");
        SdkDispatcher.onCreateRole(roleInfo.roleName);
        RoleManager.setRole(context, roleInfo, "create_role");
    }

    public void loadGame(Context context, RoleInfo roleInfo) {
        if (roleInfo == null) {
            LogUtil.logAlways("JASDK loadGame 角色参数为空，请检查参数");
            return;
        }
        LogUtil.logAlways("JASDK loadGame");
        // Unlike the other role methods, this one passes role ID, name and server ID to the
        // dispatcher rather than a single field.
        SdkDispatcher.reportRole(context, roleInfo.roleId, roleInfo.roleName, roleInfo.serverId);
        RoleManager.setRole(context, roleInfo, "play_log");
    }

    public void upgradeLevel(Context context, RoleInfo roleInfo) {
        if (roleInfo == null) {
            LogUtil.logAlways("JASDK upgradeLevel 角色参数为空，请检查参数");
            return;
        }
        LogUtil.logAlways("JASDK upgradeLevel");
        SdkDispatcher.onUpgradeLevel(roleInfo.level);
        RoleManager.setRole(context, roleInfo, "update_level");
    }

    public void gameTutorial(Context context, RoleInfo roleInfo) {
        if (roleInfo == null) {
            LogUtil.logAlways("JASDK gameTutorial 角色参数为空，请检查参数");
            return;
        }
        LogUtil.logAlways("JASDK gameTutorial");
        SdkDispatcher.onTutorialFinish();
        RoleManager.setRole(context, roleInfo, "game_tutorial");
    }

    public JaUser getUserInfo() {
        LogUtil.logAlways("JASDK getUserInfo");
        return UserManager.buildJaUser();
    }

    public void logout(Activity activity) {
        LogUtil.logAlways("JASDK logout");
        LoginManager.logout(activity);
    }

    public void checkUpdate(final Activity activity, UpdateCallback updateCallback) {
        // The callback is held statically on UpdateManager, so the most recent checkUpdate call's
        // callback is the one kept.
        UpdateManager.updateCallback = updateCallback;
        UpdateManager.requestUpdateCheck(activity, false);
    }

    public void sendEvent(Context context, JSONObject jsonObject) {
        SdkDispatcher.reportOtherEvent(context, jsonObject);
    }

}
