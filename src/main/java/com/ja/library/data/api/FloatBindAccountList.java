package com.ja.library.data.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FloatBindAccountList implements Serializable {

    @SerializedName("token")
    public String token;
    /**
     * Stored as a long, the same type as JaUser.overTime.
     */
    @SerializedName("over_time")
    public long overTime;
    @SerializedName("account_list")
    public List<Account> accountList;

    /**
     * Non-static inner class. Unlike PhoneBindAccountList.Account, it also carries a uid.
     */
    public class Account implements Serializable {
        @SerializedName("uid")
        public String uid;
        @SerializedName("u_type")
        public int type;
        @SerializedName("account")
        public String account;
        @SerializedName("username")
        public String userName;
    }

}
