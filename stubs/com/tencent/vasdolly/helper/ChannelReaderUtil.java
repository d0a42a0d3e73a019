// Stand-in for VasDolly (com.tencent.vasdolly): no APK signing block here, so no channel.
package com.tencent.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        return null;
    }
}
