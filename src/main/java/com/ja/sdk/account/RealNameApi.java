/*
 * Real-name verification. bindRealName fills in the current session and a behavior type.
 * submitRealName posts uid, token, name and ID card number, and reports either success with null
 * or the server's errno and msg.
 */
package com.ja.sdk.account;

import android.content.Context;

import com.ja.library.data.api.AesResp;
import com.ja.library.data.api.CommonResp;
import com.ja.sdk.callback.AesCallback;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.core.entry.UserManager;
import com.ja.sdk.core.http.HttpClient;

public class RealNameApi extends BaseApi {
    public RealNameApi(Context context) {
        super(context);
    }

    /**
     * behavior_type is "2" when getRegStatus() is 1 and "1" for any other status; for example,
     * status 0 gives "1".
     */
    public void bindRealName(String name, String idCard, final DataCallback callback) {
        submitRealName(UserManager.getUid(), UserManager.getToken(), name, idCard,
                (UserManager.getRegStatus() == 1) ? "2" : "1", callback);
    }


    public final void submitRealName(String uid, String token, String name, String idCard,
                                     String behaviorType, final DataCallback callback) {
        // The name and ID card number are appended without URL encoding.
        StringBuilder builder = new StringBuilder().append("&uid=").append(uid).append("&token=").append(token)
                .append("&real_name=").append(name).append("&id_card=").append(idCard)
                .append("&behavior_type=").append(behaviorType);
        HttpClient.post("https://sdk.jao88.cn/profile/bindCard")
                .params(createRequest(builder)).execute(new AesCallback(getContext()) {
            @Override
            public void onDecryptAesSuccess(String clearJson) {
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
}
