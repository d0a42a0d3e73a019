package com.ja.sdk.vdaoyb.risk;

/**
 * One risk check: who, with what, for which user_action, and what the riskControl answer left.
 */
public class RiskConfig {
    public String account;
    public String password;
    // user_action: RiskManager.TYPE_REGISTER, TYPE_PASSWORD_LOGIN or TYPE_PHONE_LOGIN
    public int type;
    // requestId of the last riskControl answer (the scene code of the risk SMS requests)
    public String scene = "";
    // riskLevel of the last riskControl answer
    public String riskLevel = "";
    // bindMobile of the last riskControl answer
    public String bindMobile = "";
    // the phone typed on InputPhoneActivity
    public String inputPhone = "";

    public RiskConfig(String account, String password, int type) {
        this.account = account;
        this.password = password;
        this.type = type;
    }
}
