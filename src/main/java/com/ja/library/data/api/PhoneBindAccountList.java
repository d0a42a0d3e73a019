package com.ja.library.data.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PhoneBindAccountList implements Serializable {

    /**
     * The JSON key "mobile" fills phone.
     */
    @SerializedName("mobile")
    public String phone;
    @SerializedName("account_list")
    public List<Account> accountList;

    /**
     * Non-static inner class. Unlike FloatBindAccountList.Account, it has no uid.
     */
    public class Account implements Serializable {
        @SerializedName("u_type")
        public int type;
        @SerializedName("account")
        public String account;
        @SerializedName("username")
        public String userName;
    }

}
