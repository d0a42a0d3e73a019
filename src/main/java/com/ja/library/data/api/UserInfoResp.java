package com.ja.library.data.api;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ja.sdk.util.PayUtil;

public class UserInfoResp {

    @SerializedName("aes_key")
    public String aesKey;
    @SerializedName("over_time")
    public long overTime;
    @SerializedName("token")
    public String token;
    @SerializedName("idcard_age")
    public int idCardAge;
    @SerializedName("idcard_status")
    public int idCardStatus;
    @SerializedName("uid")
    public String uid;
    @SerializedName("username")
    public String account;
    @SerializedName("mobile")
    public String phone;
    @SerializedName("is_reg")
    public int isReg;

    /**
     * userType has no key annotation. Its default of 0 keeps isMobileAccount false until setParam
     * sets it to 1.
     */
    public int userType = 0;
    public String wechatOpenId = "";

    /**
     * The argument fills account only when the parsed username is null or empty, so a server value
     * wins. userType is always overwritten.
     */
    public void setParam(String account, int userType){
        if (TextUtils.isEmpty(this.account)){
            this.account = account;
        }
        this.userType = userType;
    }

    public boolean isMobileAccount(){
        return userType == 1;
    }

    /**
     * Returns "" for an empty account. Mobile accounts (userType 1) go through PayUtil.maskPhone;
     * all others are returned as stored.
     */
    public String getShowAccount(){
        if (TextUtils.isEmpty(account)){
            return "";
        }

        if (isMobileAccount()){
            return PayUtil.maskPhone(account);
        }

        return account;
    }


}
