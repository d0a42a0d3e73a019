package com.ja.library.data.api;

import com.ja.library.adapter.RawStringJsonAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class CommonStringResp {

    /**
     * Either "errno" or "code" fills this field, so both envelope shapes share one success check.
     */
    @SerializedName(value = "errno", alternate = "code")
    public String errno;
    @SerializedName("msg")
    public String msg;
    /**
     * result stays raw JSON text through RawStringJsonAdapter, so callers parse it themselves.
     */
    @JsonAdapter(RawStringJsonAdapter.class)
    @SerializedName("result")
    public String result;

    public boolean isSuccess(){
        return "200".equals(errno);
    }
}
