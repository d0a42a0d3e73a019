package com.ja.library.data.api;

import com.google.gson.annotations.SerializedName;

/**
 * Shared response envelope. T is the type the "result" object is parsed into.
 */
public class CommonResp<T> {

    @SerializedName("errno")
    public String errno;
    @SerializedName("msg")
    public String msg;
    @SerializedName("result")
    public T result;

    /**
     * Success only when errno is exactly "200". A null errno, or text like "0200", counts as
     * failure.
     */
    public boolean isSuccess() {
        return "200".equals(errno);
    }

}
