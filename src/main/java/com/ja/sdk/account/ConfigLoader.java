/*
 * Loads the SDK configuration from the init/config endpoint and stores the parsed ConfigResp in
 * SdkManager.getInstance().config, which other code reads. loadConfigSync does this on the calling
 * thread: it posts a Request built from the optional aid, decrypts the AesResp inside result with
 * RequestSigner's default key, then runs applyChannel to set AppConfig.channel. loadConfigAsync
 * and loadConfigBlocking run that same path on ThreadPool, the latter waiting on the shared
 * configLatch that loadConfigSync counts down on every exit. fetchConfig, fetchConfigStrict and
 * fetchH5GameUrl use HttpClient's callback form instead and report through a DataCallback or
 * H5Callback.
 */
package com.ja.sdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ja.library.callback.api.H5Callback;
import com.ja.library.data.api.AesResp;
import com.ja.library.data.api.CommonResp;
import com.ja.library.data.api.ConfigResp;
import com.ja.library.data.api.H5GameUrlResp;
import com.ja.sdk.vdaoyb.adapter2.DouyinAdapter;
import com.ja.sdk.callback.AesCallback;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.core.config.AppConfig;
import com.ja.sdk.core.entry.SdkManager;
import com.ja.sdk.core.http.HttpClient;
import com.ja.sdk.vdaoyb.model.Request;
import com.ja.sdk.vdaoyb.model.Response;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.util.RequestSigner;
import com.ja.sdk.util.ThreadPool;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * 配置加载器，负责获取SDK的配置信息。
 */
public class ConfigLoader {

    /**
     * Set by loadConfigBlocking and counted down in loadConfigSync's finally block; while it is
     * null no countdown happens, and counting down a latch already at zero has no effect, so later
     * async loads leave an old latch as it is.
     */
    public static CountDownLatch configLatch;

    /**
     * 在当前线程同步拉取配置。
     */
    public static void loadConfig() {
        // Blocks the caller for the whole request, decrypt and parse sequence before returning.
        loadConfigSync();
    }

    /**
     * 异步方式拉取配置（不阻塞调用线程）。
     */
    public static void loadConfigAsync() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                loadConfig();
            }
        });
    }

    /**
     * Every exit, including the early returns and any exception, passes through the finally block,
     * which closes the HTTP response and releases a caller waiting in loadConfigBlocking.
     */
    public static void loadConfigSync() {
        okhttp3.Response httpResponse = null;
        try {
            StringBuilder params = new StringBuilder();
            // aid is added only when set; with no aid the builder is passed to RequestSigner
            // empty.
            if (!TextUtils.isEmpty(AppConfig.aid)) {
                params.append("&aid=").append(AppConfig.aid);
            }
            Request request = RequestSigner.createRequest(params);
            httpResponse = HttpClient.post("https://sdk.platform.example/init/config").params(request).execute();

            // The body is read once into a string because it is parsed twice below, first as
            // CommonResp for the status and then as a JSONObject for the result.
            String bodyStr = httpResponse.body().string();
            // An empty body leaves the current config untouched, and the finally block still
            // counts the latch down.
            if (TextUtils.isEmpty(bodyStr)) {
                return;
            }

            Gson gson = new Gson();
            CommonResp commonResp = gson.fromJson(bodyStr, CommonResp.class);
            // A response whose isSuccess is false is dropped without changing config.
            if (!commonResp.isSuccess()) {
                return;
            }

            JSONObject jo = new JSONObject(bodyStr);
            // A missing result object makes optJSONObject return null, so the toString call below
            // throws a NullPointerException that the catch block logs, again leaving config
            // unchanged.
            JSONObject result = jo.optJSONObject("result");
            AesResp aesResp = gson.fromJson(result.toString(), AesResp.class);
            if (aesResp != null) {
                // The o and t fields of the AesResp are passed to decryptWithDefaultKey, and the
                // returned string is parsed as the ConfigResp JSON.
                String responseS = RequestSigner.decryptWithDefaultKey(aesResp.o, aesResp.t);
                LogUtil.logDebug("config = " + responseS);
                SdkManager.getInstance().config = gson.fromJson(responseS, ConfigResp.class);
                // applyChannel runs only after config has been replaced, because it reads the
                // flags of the new config.
                applyChannel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the okhttp response releases its connection; a failure while closing is only
            // logged.
            if (httpResponse != null) {
                try {
                    httpResponse.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (configLatch != null) {
                configLatch.countDown();
            }
        }
    }

    /**
     * 阻塞等待配置拉取完成。
     */
    public static void loadConfigBlocking() {
        // The latch is created before the task is queued so the worker's finally block finds it; a
        // latch created after queuing could be missed by a fast worker, leaving await blocked.
        configLatch = new CountDownLatch(1);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                loadConfig();
            }
        });
        try {
            // Waits until loadConfigSync ends by any path; an interrupt ends the wait early and
            // the method returns even if config is not yet set.
            configLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void applyChannel() {
        // Without a config the current AppConfig.channel is kept.
        if (SdkManager.getInstance().config == null) return;
        // The checks run in order and each match overwrites the one before, so the last matching
        // flag wins: a config with both the TouTiao and Baidu flags ends as "baidu", and when
        // nothing matches the channel keeps its earlier value.
        if (DouyinAdapter.isEnabled()) {
            AppConfig.channel = "toutiao";
        }
        if (SdkManager.getInstance().config.isTouTiaoChannel()) {
            AppConfig.channel = "toutiao";
        }
        if (SdkManager.getInstance().config.isKuaiShouChannel()) {
            AppConfig.channel = "kuaishou";
        }
        if (SdkManager.getInstance().config.isGDTChannel()) {
            AppConfig.channel = "gdt";
        }
        if (SdkManager.getInstance().config.isUCChannel()) {
            AppConfig.channel = "uc";
        }
        if (SdkManager.getInstance().config.isBaiDuChannel()) {
            AppConfig.channel = "baidu";
        }
    }
    // 加载配置
    public static void fetchConfig(Context context, final DataCallback callback) {
        // Builds the same aid parameter as loadConfigSync but uses the callback form of execute,
        // so the outcome arrives through the AesCallback hooks.
        StringBuilder params = new StringBuilder();
        if (!TextUtils.isEmpty(AppConfig.aid)) {
            params.append("&aid=").append(AppConfig.aid);
        }
        Request request = RequestSigner.createRequest(params);
        HttpClient.post("https://sdk.platform.example/init/config").params(request)
                .execute(new AesCallback(context) {
                    @Override
                    public void onDecryptAesFail(CommonResp<AesResp> resp, String errno, String msg) {
                        if (callback != null) {
                            callback.onFail(errno, msg);
                        }
                    }
                    @Override
                    public void onDecryptAesSuccess(String clearJson) {
                        Gson gson = new Gson();
                        // The parsed config replaces the shared one; applyChannel is not called on
                        // this path, so AppConfig.channel keeps its current value.
                        SdkManager.getInstance().config = gson.fromJson(clearJson, ConfigResp.class);
                        if(callback != null) {
                            // onResult gets null; callers read the loaded config from
                            // SdkManager.getInstance().config.
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResp<AesResp>> response) {
                        // super.onError runs first, then the caller receives code 1000003 with
                        // this method's own message.
                        super.onError(response);
                        if (callback != null) {
                            callback.onFail("1000003",
                                    "CONFIG接口失败");
                        }
                    }
                });
    }
    // 加载配置
    public static void fetchConfigStrict(Context context, final DataCallback callback) {
        StringBuilder params = new StringBuilder();
        if (!TextUtils.isEmpty(AppConfig.aid)) {
            params.append("&aid=").append(AppConfig.aid);
        }
        Request request = RequestSigner.createRequest(params);
        HttpClient.post("https://sdk.platform.example/init/config").params(request)
                .execute(new AesCallback(context) {
                    @Override
                    public void onDecryptAesFail(CommonResp<AesResp> resp, String errno, String msg) {
                        if (callback != null) {
                            callback.onFail(errno, msg);
                        }
                    }
                    @Override
                    public void onDecryptAesSuccess(String clearJson) {
                        // Parsing is wrapped so a malformed body is logged instead of escaping the
                        // hook; if it throws, config keeps whatever it held before and the null
                        // check below decides on that earlier value.
                        try {
                            Gson gson = new Gson();
                            SdkManager.getInstance().config = gson.fromJson(clearJson, ConfigResp.class);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        // Gson returns null for an empty body, which leads to the 1000002 failure
                        // rather than onResult.
                        if(SdkManager.getInstance().config != null){
                            if (callback != null) {
                                callback.onResult(null);
                            }
                        }else {
                            if (callback != null) {
                                callback.onFail("1000002",
                                        "网络异常，参数异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<CommonResp<AesResp>> response) {
                        super.onError(response);
                        if (callback != null) {
                            callback.onFail("1000003",
                                    "网络异常，请检查网络连接");
                        }
                    }
                });
    }

    // 获取h5游戏地址
    public static void fetchH5GameUrl(Context context, final H5Callback callback) {

        // No extra parameters are sent, so the no-argument createRequest is used.
        Request request = RequestSigner.createRequest();
        HttpClient.post("https://sdk.platform.example/init/getH5GameUrl").params(request)
                .execute(new AesCallback(context) {
                    @Override
                    public void onDecryptAesFail(CommonResp<AesResp> resp, String errno, String msg) {
                        if (callback != null) {
                            callback.onFail(errno, msg);
                        }
                    }
                    @Override
                    public void onDecryptAesSuccess(String clearJson) {
                        H5GameUrlResp data = new Gson().fromJson(clearJson, H5GameUrlResp.class);
                        if (callback != null) {
                            // An empty body or a null or empty url is passed on as "", never null.
                            callback.onSuccess(data == null || TextUtils.isEmpty(data.url) ? "" : data.url);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResp<AesResp>> response) {
                        // Network errors are reported with code -10000, unlike the 1000003 used by
                        // the two config fetches.
                        super.onError(response);
                        if (callback != null) {
                            callback.onFail("-10000",
                                    "网络异常，请检查网络连接");
                        }
                    }
                });
    }
}
