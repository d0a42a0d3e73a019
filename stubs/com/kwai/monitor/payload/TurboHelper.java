// Stand-in for the Kuaishou (Kwai) Turbo channel reader: no APK signing block here, so no channel.
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {
    public static String getChannel(Context context) {
        return null;
    }
}
