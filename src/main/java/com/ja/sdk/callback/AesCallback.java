/*
 * Turns a CommonResp<AesResp> response into one of two abstract callbacks while the inherited
 * loading dialog is shown. A successful body has the o and t fields of its result decrypted with
 * RequestSigner's default key, and the text goes to onDecryptAesSuccess. Any other body goes to
 * onDecryptAesFail.
 */
package com.ja.sdk.callback;

import android.content.Context;
import android.text.TextUtils;

import com.ja.library.data.api.AesResp;
import com.ja.library.data.api.CommonResp;
import com.ja.sdk.vdaoyb.model.Response;
import com.google.gson.reflect.TypeToken;
import com.ja.sdk.util.RequestSigner;
import com.ja.sdk.util.ToastHelper;

public abstract class AesCallback extends LoadingCallback<CommonResp<AesResp>> {

    /**
     * The anonymous TypeToken subclass keeps the full generic type at runtime; a plain
     * class literal would lose it.
     */
    public AesCallback(Context context) {
        super(new TypeToken<CommonResp<AesResp>>() {
        }.getType(),context);
    }

    @Override
    public void onError(Response<CommonResp<AesResp>> response) {
        // The inherited error handling runs first, and the fixed toast appears only when a context
        // was supplied.
        super.onError(response);
        if(context!=null){
            ToastHelper.showTipToast(context, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
        }
    }

    @Override
    public void onSuccess(Response<CommonResp<AesResp>> response) {

        String content = "";
        CommonResp<AesResp> aesRespCommonResp = response.getBody();
        if (aesRespCommonResp != null && aesRespCommonResp.isSuccess()) {
            // If o or t is empty, or decryption throws, content stays empty and
            // onDecryptAesSuccess still receives "" rather than a failure.
            if (aesRespCommonResp.result != null
                    && !TextUtils.isEmpty(aesRespCommonResp.result.o)
                    && !TextUtils.isEmpty(aesRespCommonResp.result.t)) {
                try {
                    content = RequestSigner.decryptWithDefaultKey(aesRespCommonResp.result.o, aesRespCommonResp.result.t);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            onDecryptAesSuccess(content);
        } else {
            // A null body is reported with errno "-1" and an empty message, because content is
            // still "" on this path; otherwise the server's errno and msg pass through.
            onDecryptAesFail(aesRespCommonResp, aesRespCommonResp == null ? "-1" : aesRespCommonResp.errno,
                    aesRespCommonResp == null ? content : aesRespCommonResp.msg);
        }

    }

    public abstract void onDecryptAesSuccess(String content);
    public abstract void onDecryptAesFail(CommonResp<AesResp> aesRespCommonResp, String errno, String msg);
}
