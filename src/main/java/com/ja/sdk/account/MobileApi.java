/*
 * Sends phone-number requests to the account service: verification codes, code checks, login by
 * phone and binding a number. Each public method builds a string of "&key=value" pairs, passes it
 * through the inherited createRequest, posts it with HttpClient, and relays the outcome to an
 * optional DataCallback: onResult on success, or onFail with the server's code and message. Calls
 * made for a logged-in user add uid and token, read from UserManager when the call is made. The
 * two risk calls add the scene code and type from RiskManager instead. Only verifyBindMobile and
 * mobileLogin parse the success value with Gson; the rest report success with null.
 */
package com.ja.sdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.ja.library.data.api.AesResp;
import com.ja.library.data.api.CommonResp;
import com.ja.library.data.api.FloatBindAccountList;
import com.ja.library.data.api.PhoneBindAccountList;
import com.ja.sdk.callback.AesCallback;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.callback.StringResponseCallback;
import com.ja.sdk.core.entry.UserManager;
import com.ja.sdk.core.http.HttpClient;
import com.ja.sdk.vdaoyb.model.Response;
import com.ja.sdk.vdaoyb.risk.RiskManager;
import com.google.gson.Gson;

/**
 * Holds no fields of its own. It uses the Context and createRequest from FloatAccountApi, so each
 * call is independent and may run concurrently with the others.
 */
public class MobileApi extends FloatAccountApi {

    public MobileApi(Context context) {
        super(context);
    }

    /**
     * Asks the server to send a code to this number for the risk check. The account field carries
     * RiskManager's scene code, not a user account, and plat is a fixed value. The post is
     * asynchronous, so the method returns before any callback runs.
     */
    public void sendRiskMobileCode(String mobile, DataCallback callback){
        StringBuilder param = new StringBuilder().append("&mobile=").append(mobile)
                .append("&account=").append(RiskManager.getInstance().getSceneCode())
                .append("&type=").append(RiskManager.getInstance().getType())
                .append("&plat=").append("yidun");

        HttpClient.post("https://api.service.example/sdkrisk/riskSendMobileCode")
                .body(createRequest(param))
                .execute(new StringResponseCallback(getContext()) {
                    @Override
                    public void onDecryptAesSuccess(String value) {
                        // The callback is optional. Success passes null because the response value
                        // is not read.
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onRequestFail(String errorCode, String msg) {
                        if (callback != null) {
                            callback.onFail(errorCode, msg);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The base error handling runs first. Then the caller gets the fixed code
                        // "1000003" and a fixed network-failure message, so a transport error
                        // still ends the caller's wait.
                        super.onError(response);
                        if (callback != null) {
                            callback.onFail("1000003", "网络异常，请检查网络连接");
                        }
                    }
                });
    }

    /**
     * Sends a code through the common endpoint. For example, mobile "m", sendType "login" and an
     * empty account build "&mobile=m&send_type=login&uid=…&token=…", with no account field.
     */
    public void sendMobileCode(String mobile, String sendType, String account, DataCallback callback) {
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("&mobile=").append(mobile);
        paramBuilder.append("&send_type=").append(sendType);

        // TextUtils.isEmpty is true for both null and "", so either one leaves the account field
        // out rather than sending "null" or an empty value.
        if (!TextUtils.isEmpty(account)) {
            paramBuilder.append("&account=").append(account);
        }

        paramBuilder.append("&uid=").append(UserManager.getUid()).append("&token=").append(UserManager.getToken());

        HttpClient.post("https://api.service.example/common/sendMobileCode")
                .body(createRequest(paramBuilder))
                .execute(new AesCallback(getContext()) {
                    @Override
                    public void onDecryptAesSuccess(String value) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onDecryptAesFail(CommonResp<AesResp> resp, String errorCode, String msg) {
                        if (callback != null) {
                            callback.onFail(errorCode, msg);
                        }
                    }
                });
    }

    /**
     * Checks a code in the password-reset flow. It sends only account and code, with no uid or
     * token.
     */
    public void verifyFindPwdMobile(String account, String code, DataCallback callback) {
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("&account=").append(account);
        paramBuilder.append("&code=").append(code);

        HttpClient.post("https://api.service.example/profile/findPwdVerifyMobile")
                .body(createRequest(paramBuilder))
                .execute(new AesCallback(getContext()) {
                    @Override
                    public void onDecryptAesSuccess(String value) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onDecryptAesFail(CommonResp<AesResp> resp, String errorCode, String msg) {
                        if (callback != null) {
                            callback.onFail(errorCode, msg);
                        }
                    }
                });
    }

    /**
     * Checks a code for binding this number to the current user. This posts to the account path,
     * which differs from the profile path used by verifyProfileBindMobile.
     */
    public void verifyBindMobile(String mobile, String code, DataCallback callback) {
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("&uid=").append(UserManager.getUid()).append("&token=").append(UserManager.getToken());
        paramBuilder.append("&mobile=").append(mobile);
        paramBuilder.append("&code=").append(code);

        HttpClient.post("https://api.service.example/account/verifyBindMobile")
                .body(createRequest(paramBuilder))
                .execute(new AesCallback(getContext()) {
                    @Override
                    public void onDecryptAesSuccess(String value) {
                        // Parsing runs before the null check, so it happens even with no callback.
                        // A value Gson cannot parse throws here and never reaches onFail.
                        FloatBindAccountList data = new Gson().fromJson(value, FloatBindAccountList.class);
                        if (callback != null) {
                            callback.onResult(data);
                        }
                    }

                    @Override
                    public void onDecryptAesFail(CommonResp<AesResp> resp, String errorCode, String msg) {
                        if (callback != null) {
                            callback.onFail(errorCode, msg);
                        }
                    }
                });
    }

    /**
     * Submits the code received after sendRiskMobileCode, with the same scene code, type and plat
     * fields, and reports null on success. This method does not override onError, so a transport
     * error gets only StringResponseCallback's own handling and the caller's callback is not told.
     */
    public void riskMobileHandle(String mobile, String code, DataCallback callback) {
        StringBuilder param = new StringBuilder().append("&mobile=").append(mobile)
                .append("&code=").append(code)
                .append("&account=").append(RiskManager.getInstance().getSceneCode())
                .append("&type=").append(RiskManager.getInstance().getType())
                .append("&plat=").append("yidun");

        HttpClient.post("https://api.service.example/sdkrisk/riskMobileHandle")
                .body(createRequest(param))
                .execute(new StringResponseCallback(getContext()) {
                    @Override
                    public void onDecryptAesSuccess(String value) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onRequestFail(String errorCode, String msg) {
                        if (callback != null) {
                            callback.onFail(errorCode, msg);
                        }
                    }
                });
    }

    /**
     * Logs in with a number and code, sending no uid or token. On success the value is parsed as
     * PhoneBindAccountList and becomes the caller's result.
     */
    public void mobileLogin(String mobile, String code, DataCallback callback) {
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("&mobile=").append(mobile);
        paramBuilder.append("&code=").append(code);

        HttpClient.post("https://api.service.example/account/mobileLogin")
                .body(createRequest(paramBuilder))
                .execute(new AesCallback(getContext()) {
                    @Override
                    public void onDecryptAesSuccess(String value) {
                        PhoneBindAccountList data = new Gson().fromJson(value, PhoneBindAccountList.class);
                        if (callback != null) {
                            callback.onResult(data);
                        }
                    }

                    @Override
                    public void onDecryptAesFail(CommonResp<AesResp> resp, String errorCode, String msg) {
                        if (callback != null) {
                            callback.onFail(errorCode, msg);
                        }
                    }
                });
    }

    /**
     * Verifies the code for the old number during a number change, using bind_type
     * "change_mobile_old".
     */
    public void sendChangeMobileOldCode(String mobile, String code, DataCallback callback) {
        verifyProfileBindMobile(mobile, code, "change_mobile_old", callback);
    }

    /**
     * Same verification as above, with bind_type "bind_pwd_mobile".
     */
    public void sendBindPwdMobileCode(String mobile, String code, DataCallback callback) {
        verifyProfileBindMobile(mobile, code, "bind_pwd_mobile", callback);
    }

    /**
     * Shared by the two wrappers above. Because it is final, subclasses cannot change the request
     * it builds. It sends uid, token, mobile, code and bind_type, in that order; for example,
     * bindType "bind_pwd_mobile" ends the string with "&bind_type=bind_pwd_mobile".
     */
    public final void verifyProfileBindMobile(String mobile, String code, String bindType, DataCallback callback) {
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("&uid=").append(UserManager.getUid()).append("&token=").append(UserManager.getToken());
        paramBuilder.append("&mobile=").append(mobile);
        paramBuilder.append("&code=").append(code);
        paramBuilder.append("&bind_type=").append(bindType);

        HttpClient.post("https://api.service.example/profile/verifyBindMobile")
                .body(createRequest(paramBuilder))
                .execute(new AesCallback(getContext()) {
                    @Override
                    public void onDecryptAesSuccess(String value) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onDecryptAesFail(CommonResp<AesResp> resp, String errorCode, String msg) {
                        if (callback != null) {
                            callback.onFail(errorCode, msg);
                        }
                    }
                });
    }

    /**
     * Binds a number, using bind_type "bind_mobile_mobile".
     */
    public void bindMobileByMobile(String mobile, String code, DataCallback callback) {
        bindProfileMobile(mobile, code, "bind_mobile_mobile", callback);
    }

    /**
     * Sends the same fields as verifyProfileBindMobile but posts to profile/bindMobile. Only the
     * path and the bind_type value separate verifying a code from binding the number, and success
     * again reports null.
     */
    public final void bindProfileMobile(String mobile, String code, String bindType, DataCallback callback) {
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("&uid=").append(UserManager.getUid()).append("&token=").append(UserManager.getToken());
        paramBuilder.append("&mobile=").append(mobile);
        paramBuilder.append("&code=").append(code);
        paramBuilder.append("&bind_type=").append(bindType);

        HttpClient.post("https://api.service.example/profile/bindMobile")
                .body(createRequest(paramBuilder))
                .execute(new AesCallback(getContext()) {
                    @Override
                    public void onDecryptAesSuccess(String value) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onDecryptAesFail(CommonResp<AesResp> resp, String errorCode, String msg) {
                        if (callback != null) {
                            callback.onFail(errorCode, msg);
                        }
                    }
                });
    }

    /**
     * Same bind request as bindMobileByMobile, with bind_type "bind_mobile_pwd".
     */
    public void bindMobileByPwd(String mobile, String code, DataCallback callback) {
        bindProfileMobile(mobile, code, "bind_mobile_pwd", callback);
    }

}
