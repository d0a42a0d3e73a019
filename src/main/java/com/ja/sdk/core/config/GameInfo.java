package com.ja.sdk.core.config;

/**
 * Device identifiers and the HuaWei attach of the running game (set through GameInfoHelper and
 * SdkManager).
 */
public class GameInfo {
    public static String IMEI = "";
    public static String OAID = "";
    public static String ANDROID_ID = "";
    public static String HUAWEI_ATTACH = "";
    public static int DEFAULT_SETTING = 0;
    public static int CURRENT_SETTING = DEFAULT_SETTING;
}
