package com.hy.trading.bean

import com.google.gson.annotations.SerializedName as sh_2

/**
 * Every field has a default, so the class can be built with no arguments, but values may still be
 * null.
 */
data class AppParamDataBean(
    @sh_2("appid") var appid: String? = "",
    @sh_2("gameTokenGeneratorUrl") var gameTokenGeneratorUrl: String? = "",
    @sh_2("openExchange") var openExchange: Int? = 0,
    @sh_2("switch") var switch: Int? = 0
)
