package com.ja.library.data.api;

import com.google.gson.annotations.SerializedName;

/**
 * status and type are strings, not ints, so compare them as text.
 */
public class GetFilingsResp {

    @SerializedName("company")
    public String company;
    @SerializedName("game_show_name")
    public String gameShowName;
    @SerializedName("status")
    public String status;
    @SerializedName("type")
    public String type;
    @SerializedName("filings_name")
    public String filingsName;
    @SerializedName("filings_url")
    public String filingsUrl;

}
