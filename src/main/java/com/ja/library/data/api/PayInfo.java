package com.ja.library.data.api;

import java.io.Serializable;

/**
 * coins, money and originMoney are ints with no fractional part. level starts at 0, like
 * RoleInfo.level.
 */
public class PayInfo implements Serializable {
    public String gameOrderId;
    public String productId;
    public String productName;
    public String productNum;
    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;
    public String gameCallbackUrl;
    public int coins;
    public int money;
    public int originMoney;
    public int level = 0;
    public String attach;
}
