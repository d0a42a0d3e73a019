/*
 * Holds the game's current role in a static field and reports every update through
 * PlayDataReporter. The getters return an empty string when no role is set or the field is empty.
 * LoginManager clears the role after each login, so it must be set again afterward.
 */
package com.ja.sdk.core.entry;

import android.content.Context;
import android.text.TextUtils;

import com.ja.library.data.api.RoleInfo;
import com.ja.sdk.account.PlayDataReporter;

/**
 * 角色信息管理器：保存当前角色并上报游戏数据
 */
public class RoleManager {

    public static RoleInfo currentRole;

    public static void setRole(Context context, RoleInfo info, String dataType) {
        currentRole = info;
        PlayDataReporter.reportPlayData(info, dataType);
    }



    public static String getRoleId() {
        if (currentRole == null || TextUtils.isEmpty(currentRole.roleId)) {
            return "";
        }
        return currentRole.roleId;
    }

    public static String getRoleName() {
        if (currentRole == null || TextUtils.isEmpty(currentRole.roleName)) {
            return "";
        }
        return currentRole.roleName;
    }

    public static String getServerId() {
        if (currentRole == null || TextUtils.isEmpty(currentRole.serverId)) {
            return "";
        }
        return currentRole.serverId;
    }




    public static void clearRole() {
        currentRole = null;
    }
}
