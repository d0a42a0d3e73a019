package com.ja.library.data.api;

import com.google.gson.annotations.SerializedName;

public class H5GameUrlResp {

    /**
     * This is the only mapped field in the response.
     */
    @SerializedName("url")
    public String url;
}
