package com.ja.library.data.api;

import com.google.gson.annotations.SerializedName;

public class CheckOrderResp {

    /**
     * The status arrives as a string, so compare it as text, not as a number.
     */
    @SerializedName("order_status")
    public String orderStatus;
}
