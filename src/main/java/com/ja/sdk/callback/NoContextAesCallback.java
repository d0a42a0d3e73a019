/*
 * Follows the same decrypt-and-dispatch flow as AesCallback, but extends AbsCallback directly with
 * no Context. It therefore has no loading dialog and no toast on error.
 */
package com.ja.sdk.callback;

import android.text.TextUtils;

import com.ja.library.data.api.AesResp;
import com.ja.library.data.api.CommonResp;
import com.ja.sdk.core.http.AbsCallback;
import com.ja.sdk.vdaoyb.model.Response;
import com.google.gson.reflect.TypeToken;
import com.ja.sdk.util.RequestSigner;

public abstract class NoContextAesCallback extends AbsCallback<CommonResp<AesResp>> {

    public NoContextAesCallback() {
        super(new TypeToken<CommonResp<AesResp>>() {
        }.getType());
    }


    @Override
    public void onSuccess(Response<CommonResp<AesResp>> response) {

        String content = "";
        CommonResp<AesResp> aesRespCommonResp = response.getBody();
        // Success needs both a non-null body and isSuccess(); anything else is a failure.
        if (aesRespCommonResp != null && aesRespCommonResp.isSuccess()) {
            if (aesRespCommonResp.result != null
                    && !TextUtils.isEmpty(aesRespCommonResp.result.o)
                    && !TextUtils.isEmpty(aesRespCommonResp.result.t)) {
                try {
                    // A decryption exception is only printed, so the success callback then
                    // receives an empty string.
                    content = RequestSigner.decryptWithDefaultKey(aesRespCommonResp.result.o, aesRespCommonResp.result.t);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            onDecryptAesSuccess(content);
        } else {
            // For a null body the errno is "-1" and the message is content, which is still ""
            // here.
            onDecryptAesFail(aesRespCommonResp, aesRespCommonResp == null ? "-1" : aesRespCommonResp.errno,
                    aesRespCommonResp == null ? content : aesRespCommonResp.msg);
        }

    }

    public abstract void onDecryptAesSuccess(String content);
    public abstract void onDecryptAesFail(CommonResp<AesResp> aesRespCommonResp, String errno, String msg);
}
