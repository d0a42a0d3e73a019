package com.ja.library.data.api;

import com.google.gson.annotations.SerializedName;

public class UpdateAppResp {

    /**
     * A missing status key leaves the value at 0.
     */
    @SerializedName("status")
    public int status;
    @SerializedName("url")
    public String url;
}
