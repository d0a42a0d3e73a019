// Stand-in for the Kuaishou (Kwai) Turbo attribution SDK: each event is logged.
package com.kwai.monitor.log;

import android.app.Activity;

public class TurboAgent {
    public static void init(TurboConfig config) {
        System.out.println("TurboAgent stand-in: init " + config.appId + " " + config.appChannel);
    }

    public static void onAppActive() {
        System.out.println("TurboAgent stand-in: appActive");
    }

    public static void onPageResume(Activity activity) {
    }

    public static void onPagePause(Activity activity) {
    }

    public static void onPay(double amount) {
        System.out.println("TurboAgent stand-in: pay " + amount);
    }

    public static void onRegister() {
        System.out.println("TurboAgent stand-in: register");
    }

    public static void onGameCreateRole(String role) {
        System.out.println("TurboAgent stand-in: createRole " + role);
    }

    public static void onGameUpgradeRole(int level) {
        System.out.println("TurboAgent stand-in: upgradeRole " + level);
    }
}
