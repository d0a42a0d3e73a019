/*
 * Account-and-password calls built on BaseApi, which supplies the Context and the signed request
 * params. fetchRandomAccount returns credentials generated by the server. register and login store
 * the returned user info in UserManager and report success with null. login also reshapes its
 * failures into a JSON string. Passwords are URL-encoded as UTF-8 before being appended; account
 * names are appended as given.
 */
package com.ja.sdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.ja.library.data.api.AesResp;
import com.ja.library.data.api.CommonResp;
import com.ja.library.data.api.RandomAccountResp;
import com.ja.library.data.api.UserInfoResp;
import com.ja.sdk.callback.AesCallback;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.core.entry.UserManager;
import com.ja.sdk.util.RequestSigner;
import com.ja.sdk.core.http.HttpClient;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class AccountPasswordApi extends BaseApi {

    public AccountPasswordApi(Context context) {
        super(context);
    }

    /**
     * Sends only the default request params and returns a RandomAccountResp to the callback;
     * nothing is stored.
     */
    public void fetchRandomAccount(final DataCallback callback) {
        HttpClient.post("https://sdk.jao88.cn/account/getAccountAndPwd")
                .params(createDefaultRequest()).execute(new AesCallback(getContext()) {
            @Override
            public void onDecryptAesSuccess(String clearJson) {
                RandomAccountResp bean = new Gson().fromJson(clearJson, RandomAccountResp.class);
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

    public void register(final String account, String password, final DataCallback callback) {
        String encode;
        // Java platforms are required to support UTF-8, so this catch is not reached in practice.
        // If it were, an empty password would be sent.
        try {
            encode = URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            encode = "";
        }
        StringBuilder builder = new StringBuilder().append("&account=").append(account).append("&password=").append(encode);

        HttpClient.post("https://sdk.jao88.cn/account/register")
                .params(createRequest(builder)).execute(new AesCallback(getContext()) {
            @Override
            public void onDecryptAesSuccess(String clearJson) {
                UserManager.setUserInfo(new Gson().fromJson(clearJson, UserInfoResp.class));
                // A newly registered account is always stored with type 0.
                UserManager.setParam(account, 0);
                if (callback != null) {
                    callback.onResult(null);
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

    public void login(final String account, String password,
                      final DataCallback callback) {
        String encode;
        try {
            encode = URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            encode = "";
        }
        StringBuilder builder = new StringBuilder().append("&account=").append(account).append("&password=").append(encode);
        HttpClient.post("https://sdk.jao88.cn/account/login")
                .params(createRequest(builder)).execute(new AesCallback(getContext()) {
            @Override
            public void onDecryptAesSuccess(String clearJson) {
                UserManager.setUserInfo(new Gson().fromJson(clearJson, UserInfoResp.class));
                // The type comes from the account text: "13800000000" is all digits and gives type
                // 1, while "player01" gives type 0.
                boolean isDigitsOnly = TextUtils.isDigitsOnly(account);
                if (isDigitsOnly) {
                    UserManager.setParam(account, 1);
                } else {
                    UserManager.setParam(account, 0);
                }
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            // On failure, any encrypted result is decrypted with the default key and parsed as
            // JSON, and the server msg is added under "msg". The resulting JSON text takes the
            // place of msg in onFail. Example: a result of {"a":1} with msg "wrong" becomes
            // {"a":1,"msg":"wrong"}.
            @Override
            public void onDecryptAesFail(CommonResp<AesResp> resp, String errno, String msg) {
                AesResp result = resp.result;
                JSONObject jsonObject = null;
                if (result != null) {
                    String clearJson = RequestSigner.decryptWithDefaultKey(result.o, result.t);
                    try {
                        jsonObject = new JSONObject(clearJson);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                try {
                    jsonObject.put("msg", resp.msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (callback != null) {
                    // errno is read from resp, not from the errno argument.
                    callback.onFail(resp.errno, jsonObject.toString());
                }
            }
        });
    }


}
