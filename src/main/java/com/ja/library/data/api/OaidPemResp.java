package com.ja.library.data.api;

import com.google.gson.annotations.SerializedName;

public class OaidPemResp {

    /**
     * version is a string, so compare it as text, not numerically.
     */
    @SerializedName("version")
    public String version;
    @SerializedName("url")
    public String url;
}
