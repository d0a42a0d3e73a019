package com.ja.library.data.api;

import com.google.gson.annotations.SerializedName;

public class IsBindMobileResp {

    /**
     * Both flags are kept as strings, not booleans or ints.
     */
    @SerializedName("show_mobile")
    public String showMobile;
    @SerializedName("bind_mobile")
    public String bindMobile;
}
