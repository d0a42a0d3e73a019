/*
 * Parses a String body in two stages: first as CommonStringResp JSON, then its result string as
 * AesResp JSON, whose o and t are decrypted with the default key. onDecryptAesSuccess receives the
 * decrypted text, or the raw result when that step fails. An empty, unparseable or unsuccessful
 * body goes to onRequestFail. The loading dialog is inherited, and network errors show a fixed
 * toast when a context exists.
 */
package com.ja.sdk.callback;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ja.library.data.api.AesResp;
import com.ja.library.data.api.CommonStringResp;
import com.ja.sdk.vdaoyb.model.Response;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.util.RequestSigner;
import com.ja.sdk.util.ToastHelper;

public abstract class StringResponseCallback extends StringLoadingCallback {

    public StringResponseCallback(Context context) {
        super(context);
    }

    @Override
    public void onError(Response<String> response) {
        super.onError(response);
        if (context!=null){
            ToastHelper.showTipToast(context, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
        }
    }

    @Override
    public void onSuccess(Response<String> response) {

        String content = response.getBody();
        // A null or empty body fails at once with code "1000001", before any JSON parsing.
        if (TextUtils.isEmpty(content)) {
            onRequestFail("1000001","\u7f51\u7edc\u89e3\u6790\u5931\u8d25");
            return;
        }

        Gson gson = new Gson();
        CommonStringResp commonStringResp = null;
        try {
            // A parse exception is only logged, so commonStringResp stays null and the response is
            // reported below with code "1000002".
            commonStringResp = gson.fromJson(content, CommonStringResp.class);
        } catch (Exception e) {
            LogUtil.logDebug("\u63d0\u793a\uff08\u53ef\u5ffd\u7565\uff09\uff1a\u63a5\u53e3\u8fd4\u56de\u5931\u8d25\uff0c\u7ed3\u6784\u9519\u8bef");
        }

        String aesStr = "";
        if (commonStringResp != null && commonStringResp.isSuccess()) {

            try {
                if (!TextUtils.isEmpty(commonStringResp.result)) {
                    // The raw result is kept first, so if AesResp parsing throws or o or t is
                    // empty, the undecrypted string is still delivered.
                    aesStr = commonStringResp.result;
                    AesResp aesResp = gson.fromJson(commonStringResp.result, AesResp.class);
                    if (!TextUtils.isEmpty(aesResp.o) && !TextUtils.isEmpty(aesResp.t)) {
                        aesStr = RequestSigner.decryptWithDefaultKey(aesResp.o, aesResp.t);
                    }
                }
            }catch (Exception e){
                LogUtil.logDebug("\u63d0\u793a\uff08\u53ef\u5ffd\u7565\uff09\uff1a\u63a5\u53e3\u8fd4\u56de\u6210\u529f\uff0c\u4f46\u662f\u89e3\u6790\u5931\u8d25 result = "+commonStringResp.result);
            }


            onDecryptAesSuccess(aesStr);
        } else {

            // When commonStringResp is null, aesStr is still "", so the failure message is empty.
            onRequestFail(commonStringResp == null ? "1000002" : commonStringResp.errno,
                    commonStringResp == null ? aesStr : commonStringResp.msg);
        }
    }

    public abstract void onDecryptAesSuccess(String content);
    public abstract void onRequestFail(String errno, String msg);

}
