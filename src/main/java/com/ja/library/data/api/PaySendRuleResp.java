package com.ja.library.data.api;

import com.google.gson.annotations.SerializedName;

public class PaySendRuleResp {

    @SerializedName("rule_id")
    public int ruleId;
    /**
     * is_send and send_money default to 0 when their keys are absent.
     */
    @SerializedName("is_send")
    public int isSend;
    @SerializedName("send_money")
    public int sendMoney;
    @SerializedName("from")
    public String from;

}
