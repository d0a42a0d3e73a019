package com.ja.library.data.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MiniGameInfoResp implements Serializable {

    @SerializedName("openid")
    public String openId;
    /**
     * play_info and mini_play share the MiniPlayBean type. loginTime is a string, not a number.
     */
    @SerializedName("play_info")
    public MiniPlayBean playerInfo;
    @SerializedName("mini_play")
    public MiniPlayBean miniPlayerInfo;


    public class MiniPlayBean implements Serializable {
        @SerializedName("rname")
        public String rName;
        @SerializedName("login_time")
        public String loginTime;
    }

}
