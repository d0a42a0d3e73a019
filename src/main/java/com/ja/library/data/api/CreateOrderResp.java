package com.ja.library.data.api;

import com.google.gson.annotations.SerializedName;

public class CreateOrderResp {

    @SerializedName("order_id")
    public String orderId;
    /**
     * The JSON key "url" fills payUrl; the field name differs from the key.
     */
    @SerializedName("url")
    public String payUrl;

}
