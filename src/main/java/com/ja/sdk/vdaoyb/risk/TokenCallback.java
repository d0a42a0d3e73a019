package com.ja.sdk.vdaoyb.risk;

import android.content.Context;
import android.net.Uri;

import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.core.http.HttpClient;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.util.RequestSigner;
import com.netease.htprotect.callback.GetTokenCallback;
import com.netease.htprotect.result.AntiCheatResult;

/**
 * Receives the HTProtect token from getTokenAsync and posts it with the account details to
 * riskControl. RiskControlCallback then reads account, userAction, callback and context from this
 * object.
 */
public class TokenCallback implements GetTokenCallback {
    public final String account;
    public final String password;
    public final int userAction;
    public final DataCallback callback;
    public final Context context;

    public TokenCallback(String account, String password, int userAction, DataCallback callback, Context context) {
        this.account = account;
        this.password = password;
        this.userAction = userAction;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onResult(AntiCheatResult antiCheatResult) {
        LogUtil.logDebug("yidun risk getTokenAsync code:" + antiCheatResult.code);
        // The request is built only for code 200, so clientCode is always 200 here; any other code
        // fails the caller. Parameters are appended each with a leading '&', the account and
        // password URL-encoded so that '&' or '=' in them cannot split the body.
        if (antiCheatResult.code == 200) {
            StringBuilder params = new StringBuilder();
            params.append("&clientCode=").append(antiCheatResult.code).append("&yd_token=").append(antiCheatResult.token).append("&account=").append(Uri.encode(account)).append("&password=").append(Uri.encode(password)).append("&plat=").append("yidun").append("&user_action=").append(userAction);

            RiskControlCallback riskControlCallback = new RiskControlCallback(this, null);


            HttpClient.post("https://sdk-api.example/sdkrisk/riskControl").body(RequestSigner.createRequest(params)).execute(riskControlCallback);
        } else if (callback != null) {
            callback.onFail(String.valueOf(antiCheatResult.code), "风控网络异常，请检查网络连接");
        }
    }
}
