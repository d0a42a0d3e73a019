/*
 * Wraps the user-profile server calls: reading the user's info, checking whether a mobile number
 * is bound, verifying a password, binding a password and setting one for a mobile number. Each
 * method appends its fields to a query builder, passes it to createRequest, posts the Request with
 * HttpClient and gives execute an AesCallback whose failure hook forwards the error number and
 * message to the DataCallback. Only getUserInfo writes shared state: it copies fields from the
 * reply into UserManager and reports a null result, so callers read UserManager afterwards. The
 * other success hooks pass either the parsed reply or null.
 */
package com.ja.sdk.account;

import android.content.Context;

import com.google.gson.Gson;
import com.ja.library.data.api.AesResp;
import com.ja.library.data.api.CommonResp;
import com.ja.library.data.api.IsBindMobileResp;
import com.ja.library.data.api.UserInfoResp;
import com.ja.sdk.callback.AesCallback;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.core.entry.UserManager;
import com.ja.sdk.core.http.HttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 用户信息API类，实现用户相关接口的调用。
 */
public class ProfileApi extends MobileApi {
    public ProfileApi(Context context) {
        super(context);
    }
    // 获取用户信息
    public void getUserInfo(final DataCallback callback) {
        StringBuilder params = new StringBuilder();
        // The session's uid and token are read from UserManager when the call is made, not when
        // the object is built.
        params.append("&uid=").append(UserManager.getUid());
        params.append("&token=").append(UserManager.getToken());
        HttpClient.post("https://sdk.platform.example/profile/getUserInfo")
                .params(createRequest(params))
                .execute(new AesCallback(getContext() ) {
                    @Override
                    public void onDecryptAesFail(CommonResp<AesResp> resp, String errno, String msg) {
                        if (callback != null) {
                            callback.onFail(errno, msg);
                        }
                    }
                    @Override
                    public void onDecryptAesSuccess(String clearJson) {
                        // The fields are stored in UserManager before onResult runs, so a caller
                        // reading UserManager inside its callback already sees the new phone, key
                        // and ID-card values.
                        UserInfoResp userInfoResp = new Gson().fromJson(clearJson, UserInfoResp.class);
                        UserManager.setPhone(userInfoResp.phone);
                        UserManager.setAesKey(userInfoResp.aesKey);
                        UserManager.setIdCardStatus(userInfoResp.idCardStatus);
                        UserManager.setIdCardAge(userInfoResp.idCardAge);
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }
                });
    }
    // 判断手机是否绑定
    public void isBindMobile(String mobile, final DataCallback callback) {
        StringBuilder params = new StringBuilder();
        // The number is the only parameter; no uid or token is sent with this check.
        params.append("&account=").append(mobile);

        HttpClient.post("https://sdk.platform.example/profile/isBindMobile")
                .params(createRequest(params))
                .execute(new AesCallback(getContext() ) {
                    @Override
                    public void onDecryptAesFail(CommonResp<AesResp> resp, String errno, String msg) {
                        if (callback != null) {
                            callback.onFail(errno, msg);
                        }
                    }
                    @Override
                    public void onDecryptAesSuccess(String clearJson) {
                        // The parsed IsBindMobileResp goes to onResult unchanged; an empty body
                        // gives null.
                        IsBindMobileResp data = new Gson().fromJson(clearJson, IsBindMobileResp.class);
                        if (callback != null) {
                            callback.onResult(data);
                        }
                    }
                });
    }
    // 验证用户密码
    public void verifyPwd(String pwd, final DataCallback callback) {
        StringBuilder params = new StringBuilder();
        params.append("&uid=").append(UserManager.getUid());
        params.append("&token=").append(UserManager.getToken());
        String pwdParam = "";
        try {
            // The password is URL-encoded so characters such as & or = cannot split the query
            // string; UTF-8 support is required on every Java platform, so the catch branch is not
            // expected to run.
            pwdParam = URLEncoder.encode(pwd, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.append("&password=").append(pwdParam);

        HttpClient.post("https://sdk.platform.example/profile/verifyPwd")
                .params(createRequest(params))
                .execute(new AesCallback(getContext() ) {
                    @Override
                    public void onDecryptAesFail(CommonResp<AesResp> resp, String errno, String msg) {
                        if (callback != null) {
                            callback.onFail(errno, msg);
                        }
                    }
                    @Override
                    public void onDecryptAesSuccess(String clearJson) {
                        // onResult receives null here; the outcome is signalled only by which of
                        // the two hooks runs.
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }
                });
    }

    /**
     * Sends the encoded password with a bind_type value for the current uid and token, and returns
     * the reply parsed as UserInfoResp.
     */
    public void bindPassword(String pwd,String type, final DataCallback callback) {
        StringBuilder params = new StringBuilder();
        params.append("&uid=").append(UserManager.getUid());
        params.append("&token=").append(UserManager.getToken());

        String pwdParam = "";
        try {
            pwdParam = URLEncoder.encode(pwd, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.append("&password=").append(pwdParam);
        // type is appended as given, without URL encoding, so it must contain only characters that
        // are valid in a query string.
        params.append("&bind_type=").append(type);

        HttpClient.post("https://sdk.platform.example/profile/bindPwd")
                .params(createRequest(params))
                .execute(new AesCallback(getContext() ) {
                    @Override
                    public void onDecryptAesFail(CommonResp<AesResp> resp, String errno, String msg) {
                        if (callback != null) {
                            callback.onFail(errno, msg);
                        }
                    }
                    @Override
                    public void onDecryptAesSuccess(String clearJson) {
                        // The reply has the same UserInfoResp shape as in getUserInfo, but here
                        // nothing is copied into UserManager; the object is handed to the caller
                        // as is.
                        UserInfoResp bindPasswordResp = new Gson().fromJson(clearJson, UserInfoResp.class);
                        if (callback != null) {
                            callback.onResult(bindPasswordResp);
                        }
                    }
                });
    }
    /**
     * 手机绑定时为该手机设置密码流程
     */
    public void setPassword(String mobile, String pwd, final DataCallback callback) {
        StringBuilder params = new StringBuilder();
        // The user is identified by the mobile number alone; no uid or token is appended for this
        // request.
        params.append("&account=").append(mobile);

        String pwdParam = "";
        try {
            pwdParam = URLEncoder.encode(pwd, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.append("&password=").append(pwdParam);

        HttpClient.post("https://sdk.platform.example/profile/setPwd")
                .params(createRequest(params))
                .execute(new AesCallback(getContext() ) {
                    @Override
                    public void onDecryptAesFail(CommonResp<AesResp> resp, String errno, String msg) {
                        if (callback != null) {
                            callback.onFail(errno, msg);
                        }
                    }
                    @Override
                    public void onDecryptAesSuccess(String clearJson) {
                        // As in verifyPwd, success carries no data, and the caller learns the
                        // result only from which hook runs.
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }
                });
    }


}
