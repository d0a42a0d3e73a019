/*
 * Holds app parameters that Gson fills from the matching JSON keys; each field is nullable and
 * starts as empty or zero.
 */
package com.hy.trading.bean

import com.google.gson.annotations.SerializedName

data class AppParamDataBean(
    @SerializedName("appid") var appid: String? = "",
    @SerializedName("gameTokenGeneratorUrl") var gameTokenGeneratorUrl: String? = "",
    @SerializedName("openExchange") var openExchange: Int? = 0,
    @SerializedName("switch") var switch: Int? = 0
)
