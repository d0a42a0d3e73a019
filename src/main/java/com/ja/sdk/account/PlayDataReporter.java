/*
 * Reports a game role's state to the play-data endpoint and does not wait for a result. A null
 * role is dropped. Otherwise UserManager's identity fields and the role fields go through
 * RequestSigner.createRequest, and the reply is ignored.
 */
package com.ja.sdk.account;

import android.net.Uri;

import com.ja.library.data.api.RoleInfo;
import com.ja.sdk.core.entry.UserManager;
import com.ja.sdk.core.http.SimpleCallback;
import com.ja.sdk.core.http.HttpClient;
import com.ja.sdk.vdaoyb.model.Response;
import com.ja.sdk.util.RequestSigner;

public class PlayDataReporter {

    /**
     * Level and dataType are appended unchanged. The method returns at once and gives the caller
     * no result and no error, even if the post fails.
     */
    public static void reportPlayData(RoleInfo roleInfo, String dataType) {
        if (roleInfo == null) {
            return;
        }

        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("&uid=").append(UserManager.getUid()).append("&wx_openid=")
                .append(UserManager.getWechatOpenId()).append("&token=").append(UserManager.getToken());
        // The game's role values are URL-encoded, so '&' or '=' in them keep to their field.
        paramBuilder.append("&rid=").append(Uri.encode(roleInfo.roleId));
        paramBuilder.append("&rname=").append(Uri.encode(roleInfo.roleName));
        paramBuilder.append("&sid=").append(Uri.encode(roleInfo.serverId));
        paramBuilder.append("&sname=").append(Uri.encode(roleInfo.serverName));
        paramBuilder.append("&level=").append(roleInfo.level);
        paramBuilder.append("&data_type=").append(dataType);

        HttpClient.post("https://api.service.example/game/playData")
                .body(RequestSigner.createRequest(paramBuilder))
                .execute(new SimpleCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The response is not used.
                    }
                });
    }
}
