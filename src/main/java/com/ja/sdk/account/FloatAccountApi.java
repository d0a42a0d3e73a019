/*
 * Account switching from the floating menu. loginBoundAccount hands its arguments and the stored
 * Context to AccountLoginApi.bindAccountLogin. floatAccountLogin sends the current session plus a
 * float token and the chosen uid. It then replaces the user in UserManager with the response,
 * marks a first login and persists the user. For type 1 it runs the mini game role check first,
 * but a failed check counts as passed, so only the switch request can report failure.
 */
package com.ja.sdk.account;

import android.content.Context;

import com.ja.library.data.api.AesResp;
import com.ja.library.data.api.CommonResp;
import com.ja.library.data.api.UserInfoResp;
import com.ja.sdk.callback.AesCallback;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.core.entry.LoginManager;
import com.ja.sdk.core.entry.UserManager;
import com.ja.sdk.core.http.HttpClient;
import com.google.gson.Gson;

public class FloatAccountApi extends BaseApi {
    public FloatAccountApi(Context context) {
        super(context);
    }

    public void loginBoundAccount(final String mobile, final String account, final int type,
                                  final boolean isFromOneKeyLogin, final DataCallback callback) {
        AccountLoginApi.bindAccountLogin(getContext(), mobile, account, type, isFromOneKeyLogin, callback);
    }

    /**
     * uid, token and phone are read from UserManager while the request is built, before the
     * response replaces them. selectUid names the account being switched to.
     */
    public void floatAccountLogin(final String account, final int type,
                                  String selectUid,
                                  String floatToken,
                                  final DataCallback callback) {
        StringBuilder builder = new StringBuilder().append("&uid=").append(UserManager.getUid()).append("&token=")
                .append(UserManager.getToken()).append("&float_token=").append(floatToken).append("&mobile=")
                .append(UserManager.getPhone())
                .append("&select_uid=").append(selectUid);
        HttpClient.post("https://sdk.jao88.cn/account/floatAccountLogin")
                .params(createRequest(builder)).execute(new AesCallback(getContext()) {
            @Override
            public void onDecryptAesSuccess(String clearJson) {
                UserManager.setUserInfo(new Gson().fromJson(clearJson, UserInfoResp.class));
                UserManager.setParam(account, type);
                // Each completion path sets isFirstLogin and calls saveUser before calling back,
                // so the new account is saved whatever the role check returns.
                if (1 == type) {
                    LoginManager.requestCallback = callback;
                    AccountLoginApi.checkMiniGameRole(FloatAccountApi.this.getContext(), UserManager.getUid(), UserManager.getToken()
                            , UserManager.getPhone(), false, new DataCallback() {
                                @Override
                                public void onResult(Object result) {
                                    LoginManager.isFirstLogin = true;
                                    UserManager.saveUser(FloatAccountApi.this.getContext());
                                    if (callback != null) {
                                        callback.onResult(null);
                                    }
                                }

                                // A failed role check is swallowed: the user is still saved, and
                                // the caller gets onResult(null), not onFail.
                                @Override
                                public void onFail(String errno, String msg) {
                                    LoginManager.isFirstLogin = true;
                                    UserManager.saveUser(FloatAccountApi.this.getContext());
                                    if (callback != null) {
                                        callback.onResult(null);
                                    }
                                }
                            });
                } else {
                    LoginManager.isFirstLogin = true;
                    UserManager.saveUser(FloatAccountApi.this.getContext());
                    if (callback != null) {
                        callback.onResult(null);
                    }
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

}
