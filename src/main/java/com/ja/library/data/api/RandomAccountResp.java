package com.ja.library.data.api;

import com.google.gson.annotations.SerializedName;

/**
 * Both fields stay null if their keys are missing from the response.
 */
public class RandomAccountResp {

    @SerializedName("account")
    public String account;
    @SerializedName("password")
    public String password;

}
