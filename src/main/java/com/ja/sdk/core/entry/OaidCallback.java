/*
 * Takes the OAID looked up after the network check. A non-empty value is set in GameInfo and saved
 * to preferences, which init reads back on the next launch; an empty one is only logged. In both
 * cases checkOaidSetting runs, so the Baidu hand-off uses whatever OAID and config are current.
 */
package com.ja.sdk.core.entry;

import android.text.TextUtils;

import com.ja.library.utils.oaid.OaidListener;
import com.ja.sdk.core.config.GameInfo;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.core.util.PreferenceUtil;

public class OaidCallback implements OaidListener {
    public final NetworkCheckCallback initCallback;

    public OaidCallback(NetworkCheckCallback i) { this.initCallback = i; }

    @Override
    public void onGetOaid(String oaid) {
        if (!TextUtils.isEmpty(oaid)) {
            GameInfoHelper.setOaid(oaid);
            PreferenceUtil.setOaid(initCallback.activity, oaid);
            LogUtil.logDebug("onGetOaid = " + oaid);
            LogUtil.logDebug("GameInfo.OAID = " + GameInfo.OAID);
        } else {
            LogUtil.logDebug("获取了oaid，但是没有值");
        }
        initCallback.manager.checkOaidSetting();
    }
}
