package com.ja.library.data.api;

import com.google.gson.annotations.SerializedName;

public class LoginSendRuleResp {

    /**
     * A missing is_send key leaves the value at 0.
     */
    @SerializedName("is_send")
    public int isSend;
}
