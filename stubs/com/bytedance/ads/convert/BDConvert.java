// Stand-in for the Ocean Engine (Toutiao) BDConvert attribution SDK: logs only.
package com.bytedance.ads.convert;

import android.app.Activity;
import android.content.Context;

public class BDConvert {
    public static final BDConvert INSTANCE = new BDConvert();

    public void init(Context context, Activity activity) {
        System.out.println("BDConvert stand-in: init");
    }
}
