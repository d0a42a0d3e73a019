/*
 * Interprets the server's answer to a captcha verification and reports it through the DataCallback
 * of the CaptchaValidateListener that sent the request. Transport failures arrive in onRequestFail
 * or onError. A decrypted body arrives in onDecryptAesSuccess, which parses it into
 * RiskControlResp and branches on riskLevel: PASS succeeds, MOBILE_VERIFY_SUCCESS either reports a
 * send-SMS result or opens SendMobileActivity, and anything else fails.
 */
package com.ja.sdk.vdaoyb.risk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ja.library.data.api.RiskControlResp;
import com.ja.library.ui.SendMobileActivity;
import com.ja.sdk.callback.StringResponseCallback;
import com.ja.sdk.vdaoyb.model.Response;

public class CaptchaVerifyCallback extends StringResponseCallback {


    /**
     * Supplies callback, onlySendSms and context; its callback may be null and is checked before
     * every report.
     */
    public final CaptchaValidateListener validateListener;

    public CaptchaVerifyCallback(CaptchaValidateListener listener, Context context) {
        super(context);
        this.validateListener = listener;
    }

    /**
     * 接口请求失败
     */
    @Override
    public void onRequestFail(String code, String msg) {
        // Server-side failure codes and messages pass through unchanged.
        if (validateListener.callback != null) {
            validateListener.callback.onFail(code, msg);
        }
    }

    /**
     * 请求成功
     */
    @Override
    public void onDecryptAesSuccess(String json) {
        RiskControlResp resp = null;
        // A malformed body leaves resp null, which takes the same 1000028 branch as a body with no
        // riskLevel.
        try {
            Gson gson = new Gson();
            resp = gson.fromJson(json, RiskControlResp.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resp == null || TextUtils.isEmpty(resp.riskLevel)) {
            if (validateListener.callback != null) {
                validateListener.callback.onFail("1000028", "行为验证网络异常，请检查网络连接");
            }
        } else if (TextUtils.equals("PASS", resp.riskLevel)) {
            // 行为验证通过
            if (validateListener.callback != null) {
                validateListener.callback.onResult("风控验证通过");
            }
        } else if (TextUtils.equals("MOBILE_VERIFY_SUCCESS", resp.riskLevel)) {
            // With onlySendSms the result string is reported and no activity starts. Otherwise the
            // SMS screen is opened and callback hears nothing from this branch.
            if (validateListener.onlySendSms) {
                // 直接通过回调进行发短信
                if (validateListener.callback != null) {
                    validateListener.callback.onResult("发送短信");
                }
            } else {
                // 优先使用扩展字段中的手机号，否则使用bindMobile
                String phone = "";
                // inputPhone wins when it is non-empty; otherwise bindMobile is used, which
                // RiskControlCallback filled from bindMobile. With no config, the phone stays "".
                if (RiskManager.getInstance().config != null) {
                    phone = TextUtils.isEmpty(RiskManager.getInstance().config.inputPhone) ? RiskManager.getInstance().config.bindMobile : RiskManager.getInstance().config.inputPhone;
                }
                Intent sendMobileIntent = new Intent(validateListener.context, SendMobileActivity.class);
                Bundle sendMobileBundle = new Bundle();
                sendMobileBundle.putString("sendMobile_phone", phone);
                sendMobileBundle.putString("sendMobile_sendType", "riskControl_bindSecurityPhone");
                sendMobileIntent.putExtras(sendMobileBundle);
                validateListener.context.startActivity(sendMobileIntent);
            }
        } else {
            // Every other level, including VERIFY and REJECT, ends as 1000029.
            if (validateListener.callback != null) {
                validateListener.callback.onFail("1000029", "行为验证失败，请重新再试");
            }
        }
    }
    @Override
    public void onError(Response<String> response) {
        // Runs the base error handling first, then reports 1000003.
        super.onError(response);
        if (validateListener.callback != null) {
            validateListener.callback.onFail("1000003", "行为验证网络异常，请检查网络连接");
        }
    }
}
