package com.ja.library.data.api;

/**
 * Strings start as "" and level as 0, so an unfilled RoleInfo has no null fields.
 */
public class RoleInfo {
    public String roleId = "";
    public String roleName = "";
    public String serverId = "";
    public String serverName = "";
    public int level = 0;
}
