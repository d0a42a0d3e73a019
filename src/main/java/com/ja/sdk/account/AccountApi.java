/*
 * Wraps two server calls: fetching the list of accounts bound to the current user and fetching the
 * game's filing information. Each method builds a query string, turns it into a Request through
 * the inherited createRequest, posts it with HttpClient and hands execute an AesCallback subclass.
 * The failure hook forwards the error number and message to the caller's DataCallback. The success
 * hook logs the JSON, parses it with Gson and passes the typed object to onResult. A null
 * DataCallback is allowed, since every use is guarded.
 */
package com.ja.sdk.account;

import android.content.Context;

import com.google.gson.Gson;
import com.ja.library.data.api.AesResp;
import com.ja.library.data.api.CommonResp;
import com.ja.library.data.api.FloatBindAccountList;
import com.ja.library.data.api.GetFilingsResp;
import com.ja.sdk.callback.AesCallback;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.core.entry.UserManager;
import com.ja.sdk.core.http.HttpClient;
import com.ja.sdk.vdaoyb.model.Request;
import com.ja.sdk.util.AppInfo;
import com.ja.sdk.util.LogUtil;

/**
 * 游戏信息API类，实现游戏信息相关接口的调用。
 */
public class AccountApi extends BaseApi {

    public AccountApi(Context context) {
        super(context);
    }

    // 获取绑定账号列表
    public void getAccountList(final DataCallback callback) {
        StringBuilder params = new StringBuilder();
        // The uid and token are read from UserManager when the call is made, so the request
        // carries whatever session is current at that moment.
        params.append("&uid=").append(UserManager.getUid());
        params.append("&token=").append(UserManager.getToken());
        Request request = createRequest(params);
        HttpClient.post("https://sdk.platform.example/account/getAccountList").params(request)
                .execute(new AesCallback(getContext() ) {
                    @Override
                    public void onDecryptAesFail(CommonResp<AesResp> resp, String errno, String msg) {
                        if (callback != null) {
                            callback.onFail(errno, msg);
                        }
                    }
                    @Override
                    public void onDecryptAesSuccess(String clearJson) {
                        LogUtil.logDebug(clearJson);
                        // Gson returns null for an empty body, in which case onResult receives
                        // null rather than an empty list object.
                        FloatBindAccountList accountList = new Gson().fromJson(clearJson, FloatBindAccountList.class);
                        if (callback != null) {
                            callback.onResult(accountList);
                        }
                    }
                });
    }
    // 获取游戏备案信息
    public void getFilings(final DataCallback callback) {
        StringBuilder params = new StringBuilder();
        // The app name is read from the Context at call time and sent as game_show_name; it is the
        // only parameter this request carries.
        params.append("&game_show_name=").append(AppInfo.getAppName(getContext()));
        Request request = createRequest(params);
        HttpClient.post("https://sdk.platform.example/init/getFilings").params(request)
                .execute(new AesCallback(getContext() ) {
                    @Override
                    public void onDecryptAesFail(CommonResp<AesResp> resp, String errno, String msg) {
                        if (callback != null) {
                            callback.onFail(errno, msg);
                        }
                    }
                    @Override
                    public void onDecryptAesSuccess(String clearJson) {
                        LogUtil.logDebug(clearJson);
                        GetFilingsResp data = new Gson().fromJson(clearJson, GetFilingsResp.class);
                        if(callback != null) {
                            callback.onResult(data);
                        }
                    }
                });
    }



}
