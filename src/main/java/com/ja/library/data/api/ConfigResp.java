package com.ja.library.data.api;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Configuration response. The channel checks below read only the name and id string fields.
 */
public class ConfigResp {

    @SerializedName("xcell")
    public String xCell;
    @SerializedName("baiduappname")
    public String baiduappname;
    @SerializedName("gdtappname")
    public String gdtappname;
    @SerializedName("kappname")
    public String kappname;
    @SerializedName("tappname")
    public String tappname;
    @SerializedName("ucappname")
    public String ucappname;
    @SerializedName("baiduappid")
    public String baiduappid;
    @SerializedName("gdtappid")
    public String gdtappid;
    @SerializedName("kappid")
    public String kappid;
    @SerializedName("tappid")
    public String tappid;
    @SerializedName("ucappid")
    public String ucappid;
    @SerializedName("privacy_url")
    public String privacyUrl;
    @SerializedName("agreement_url")
    public String agreementUrl;
    @SerializedName("kf_url")
    public String serviceUrl;
    @SerializedName("guide_url")
    public String guideUrl;
    /**
     * If the key is absent, the int keeps its Java default of 0. popStrategy behaves the same way.
     */
    @SerializedName("fkStatus")
    public int fkStatus;
    @SerializedName("yd_appid")
    public String ydAppId;
    @SerializedName("fcm_url")
    public String fcmUrl;
    @SerializedName("agreement_list")
    public List<Agreement> agreementList;
    /**
     * YdRiskBean is an inner class, so it is filled in together with its enclosing ConfigResp.
     */
    @SerializedName("yd_risk_init")
    public YdRiskBean yd_risk_init;
    @SerializedName("pop_strategy")
    public int popStrategy;
    @SerializedName("cancel_account_url")
    public String cancelAccountUrl;
    @SerializedName("tt_adparams")
    public List<String> touTiaoAdParams;

    /**
     * Both kappname and kappid must be non-empty. TextUtils.isEmpty treats null and "" alike.
     */
    public boolean isKuaiShouChannel(){
        return !TextUtils.isEmpty(kappname) && !TextUtils.isEmpty(kappid);
    }

    public boolean isUCChannel(){
        return !TextUtils.isEmpty(ucappname) && !TextUtils.isEmpty(ucappid);
    }

    /**
     * Unlike the other checks, only tappid is required. tappname is ignored, so an id without a
     * name still counts.
     */
    public boolean isTouTiaoChannel(){
        return !TextUtils.isEmpty(tappid);
    }

    /**
     * The checks are independent, so more than one of them can return true for the same config.
     */
    public boolean isGDTChannel(){
        return !TextUtils.isEmpty(gdtappname) && !TextUtils.isEmpty(gdtappid);
    }

    public boolean isBaiDuChannel(){
        return !TextUtils.isEmpty(baiduappname) && !TextUtils.isEmpty(baiduappid);
    }

    /**
     * Non-static, so each instance refers to its enclosing ConfigResp. Agreement is static and has
     * no such link.
     */
    public class YdRiskBean implements Serializable {
        @SerializedName("productid")
        public String productid;
        @SerializedName("gamekey")
        public String gamekey;
        @SerializedName("login_businessid")
        public String login_businessid;
        @SerializedName("register_businessid")
        public String register_businessid;
        @SerializedName("report_businessid")
        public String report_businessid;
        @SerializedName("union_businessid")
        public String union_businessid;
        @SerializedName("captch_businessid")
        public String captch_businessid;
        @SerializedName("verify_type")
        public String verify_type;
    }

    public static class Agreement implements Serializable {
        @SerializedName("name")
        public String name;
        @SerializedName("url")
        public String url;
    }

}
