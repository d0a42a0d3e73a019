// Stand-in for the Ocean Engine Hume channel reader: no APK signing block here, so no channel.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return null;
    }
}
