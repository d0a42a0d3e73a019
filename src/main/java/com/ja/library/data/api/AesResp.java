package com.ja.library.data.api;

import com.google.gson.annotations.SerializedName;

/**
 * The annotations, not the field names, fix the JSON keys "t" and "o".
 */
public class AesResp {

    @SerializedName("t")
    public String t;
    @SerializedName("o")
    public String o;

}
