// Stand-in for NetEase YiDun HTProtect (anti-cheat): init succeeds, tokens are made up, reports are logged.
package com.netease.htprotect;

import android.content.Context;

import com.netease.htprotect.callback.GetTokenCallback;
import com.netease.htprotect.callback.HTPCallback;
import com.netease.htprotect.result.AntiCheatResult;

import java.util.UUID;

public class HTProtect {
    public static void init(Context context, String productId, HTPCallback callback, HTProtectConfig config) {
        callback.onReceive(200, "");
    }

    /** No encryption here: the data comes back as given. */
    public static String ioctl(int request, String data) {
        return data;
    }

    public static void getTokenAsync(int timeout, String businessId, GetTokenCallback callback) {
        callback.onResult(new AntiCheatResult(200, "htp-" + UUID.randomUUID()));
    }

    public static void logOut() {
        System.out.println("HTProtect stand-in: logOut");
    }

    public static int setRoleInfo(String businessId, String roleId, String roleName, String roleAccount, String roleServer, int serverId, String gameJson) {
        System.out.println("HTProtect stand-in: setRoleInfo " + roleId + " " + roleName + " " + roleAccount + " " + roleServer + " " + serverId + " " + gameJson);
        return 0;
    }
}
