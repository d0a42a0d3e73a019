package com.ja.sdk.core.config;

import android.os.Build;

/**
 * The game's identity and switches, filled by GameInfoHelper from the init arguments and the host
 * manifest. Device identifiers live in GameInfo.
 */
public class AppConfig {

    /** The app id of the init call, sent as "appid" and "aid". */
    public static String aid;
    public static String channel;
    public static String subChannel;
    /** "0" until a channel reader (Hume, Kuaishou, GDT) finds one. */
    public static String channelId = "0";
    /** Ad platform of this package: "TT", "KS", "GDT", "DY". */
    public static String mediaPlatform;
    public static String from;
    public static String gameId;
    public static String jagid;
    public static int gameVersion;
    public static String assetVersion;
    /** Non-empty: the agreement checkbox of the phone login is cleared on each resume. */
    public static String agreementResetFlag;
    public static boolean hideFloatBallOption;
    public static boolean disableShakeTip;
    public static boolean shakeDisabled;
    public static String packageName;

    public static boolean isSimulator() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String hardware = String.valueOf(Build.HARDWARE);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || hardware.contains("goldfish") || hardware.contains("ranchu");
    }
}
