/*
 * Handles the server's risk verdict for a token check posted by TokenCallback and routes the user
 * to the matching step. Transport failures go to onRequestFail or onError. A decrypted body is
 * parsed into RiskControlResp, its fields are stored on RiskManager's config, and riskLevel picks
 * one path: success, a captcha dialog through RiskControl.showCaptchaDialog, the phone-input
 * screen, the SMS screen, or a failure. The originating TokenCallback supplies the account,
 * action, context and the caller's DataCallback.
 */
package com.ja.sdk.vdaoyb.risk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.ja.library.data.api.RiskControlResp;
import com.ja.library.ui.InputPhoneActivity;
import com.ja.library.ui.SendMobileActivity;
import com.ja.sdk.callback.StringResponseCallback;
import com.ja.sdk.vdaoyb.model.Response;
import com.ja.sdk.util.LogUtil;

public class RiskControlCallback extends StringResponseCallback {


    /**
     * Its context starts the activities, since TokenCallback passes null as this object's own
     * context; its callback may be null and is checked before each report.
     */
    public final TokenCallback tokenCallback;

    public RiskControlCallback(TokenCallback tokenCallback, Context context) {
        super(context);
        this.tokenCallback = tokenCallback;
    }

    /**
     * 接口请求失败
     */
    @Override
    public void onRequestFail(String code, String msg) {
        // Server-side failure codes and messages pass through unchanged.
        if (tokenCallback.callback != null) {
            tokenCallback.callback.onFail(code, msg);
        }
    }

    /**
     * 请求成功
     */
    @Override
    public void onDecryptAesSuccess(String json) {
        LogUtil.logDebug("RISK_CONTROL = " + json);
        RiskControlResp resp = null;
        try {
            Gson gson = new Gson();
            resp = gson.fromJson(json, RiskControlResp.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resp != null) {
            // These shared RiskManager fields are overwritten on every response: scene gets
            // requestId, riskLevel and bindMobile get the fields of the same name. BIND_MOBILE_VERIFY
            // below and CaptchaVerifyCallback read bindMobile back.
            RiskManager.getInstance().config.scene = resp.requestId;
            RiskManager.getInstance().config.riskLevel = resp.riskLevel;
            RiskManager.getInstance().config.bindMobile = resp.bindMobile;
            // String.valueOf turns a null riskLevel into "null", so the switch does not throw and
            // a missing level reaches default.
            switch (String.valueOf(resp.riskLevel)) {
                case "PASS":
                    // 行为验证通过
                    if (tokenCallback.callback != null) {
                        tokenCallback.callback.onResult("风控通过");
                    }
                    break;
                case "VERIFY":
                    // 进行行为动态验证
                    RiskControl.showCaptchaDialog(tokenCallback.context, tokenCallback.account, tokenCallback.userAction, resp.requestId, resp.riskLevel, false, tokenCallback.callback);
                    break;
                case "MOBILE_VERIFY":
                    // 弹出输入手机号页面
                    Intent intent = new Intent(tokenCallback.context, InputPhoneActivity.class);
                    Bundle inputPhoneBundle = new Bundle();
                    inputPhoneBundle.putString("inputPhone_type", "inputPhone_type_riskControl_bindSecurityPhone");
                    intent.putExtras(inputPhoneBundle);
                    tokenCallback.context.startActivity(intent);
                    break;
                case "BIND_MOBILE_VERIFY":
                    // 弹出发短信页面
                    // BIND_MOBILE_VERIFY时，使用风控返回的bindMobile发短信
                    String phone = RiskManager.getInstance().config.bindMobile;
                    Intent sendMobileIntent = new Intent(tokenCallback.context, SendMobileActivity.class);
                    Bundle sendMobileBundle = new Bundle();
                    sendMobileBundle.putString("sendMobile_phone", phone);
                    sendMobileBundle.putString("sendMobile_sendType", "riskControl_bindSecurityPhone");
                    sendMobileIntent.putExtras(sendMobileBundle);
                    tokenCallback.context.startActivity(sendMobileIntent);
                    break;
                // REJECT and any unknown or missing level report 1000026 with the server message.
                // Only a response that fails to parse gets 1000025.
                case "REJECT":
                    // 判断为非正常行为，限制操作
                    if (tokenCallback.callback != null) {
                        tokenCallback.callback.onFail("1000026", resp.message);
                    }
                    break;
                default:
                    // 未返回结果，行为验证网络异常
                    if (tokenCallback.callback != null) {
                        tokenCallback.callback.onFail("1000026", resp.message);
                    }
                    break;
            }
        } else {
            // 行为验证，获取风控网络异常
            if (tokenCallback.callback != null) {
                tokenCallback.callback.onFail("1000025", "风控网络异常，请检查网络连接");
            }
        }
    }
    @Override
    public void onError(Response<String> response) {
        // Base error handling runs first, then 1000003 is reported.
        super.onError(response);
        if (tokenCallback.callback != null) {
            tokenCallback.callback.onFail("1000003", "风控网络异常，请检查网络连接");
        }
    }
}
