// Stand-in for the UC (Alibaba) Gism attribution SDK: each event is logged.
package com.gism.sdk;

public class GismSDK {
    public static void init(GismConfig config) {
        System.out.println("GismSDK stand-in: init " + config.appID + " " + config.appChannel);
    }

    public static void debug() {
    }

    public static void onLaunchApp() {
        System.out.println("GismSDK stand-in: launchApp");
    }

    public static void onExitApp() {
        System.out.println("GismSDK stand-in: exitApp");
    }

    public static void onEvent(GismEventBuilder.Event event) {
        System.out.println("GismSDK stand-in: " + event);
    }
}
