package com.ja.library.data.api;

import com.google.gson.annotations.SerializedName;

public class RiskControlResp {

    /**
     * These keys are camelCase, unlike the snake_case keys in the other responses.
     */
    @SerializedName("requestId")
    public String requestId;
    @SerializedName("message")
    public String message;
    @SerializedName("riskLevel")
    public String riskLevel;
    @SerializedName("bindMobile")
    public String bindMobile;
}
