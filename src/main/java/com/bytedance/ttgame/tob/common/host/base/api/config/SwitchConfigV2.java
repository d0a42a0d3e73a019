/*
 * Holds six integer switches read from JSON through Gson, with each field bound to the snake_case
 * key in its SerializedName. Every field starts at -1, so when the no-argument constructor is
 * used, a key missing from the JSON leaves that field at -1. The int constructor instead sets all
 * six fields to one value. toString prints one "name, value" line per field.
 */
package com.bytedance.ttgame.tob.common.host.base.api.config;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SwitchConfigV2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Keeps -1 unless the JSON supplies this key; the other five fields follow the same rule.
     */
    @SerializedName("zeus_plugin_update_enable")
    public int zeusPluginUpdateEnable = -1;

    @SerializedName("metasec_signature_enable")
    public int metasecSignatureEnable = -1;

    @SerializedName("metasec_did_enable")
    public int metasecDidEnable = -1;

    @SerializedName("robust_enable")
    public int robustEnable = -1;

    @SerializedName("apm_alog_enable")
    public int apmAlogEnable = -1;

    @SerializedName("early_settings_enable")
    public int earlySettingsEnable = -1;

    public SwitchConfigV2() {
    }

    /**
     * Example: new SwitchConfigV2(1) sets every switch to 1, replacing all six -1 initializers.
     */
    public SwitchConfigV2(int defaultValue) {
        this.zeusPluginUpdateEnable = defaultValue;
        this.metasecSignatureEnable = defaultValue;
        this.metasecDidEnable = defaultValue;
        this.robustEnable = defaultValue;
        this.apmAlogEnable = defaultValue;
        this.earlySettingsEnable = defaultValue;
    }

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "e59dbc9af5a3c1ba36b94fb9ce381db5");
        if (proxy != null) {
            return (String) proxy.result;
        }
        // With the defaults, the output starts with "SwitchConfigV2: " followed by lines such as
        // "robustEnable, -1". Every line ends in a newline, including the last.
        StringBuilder builder = new StringBuilder();
        builder.append("SwitchConfigV2: ").append("\n");
        builder.append("zeusPluginUpdateEnable, ").append(zeusPluginUpdateEnable).append("\n");
        builder.append("metasecSignatureEnable, ").append(metasecSignatureEnable).append("\n");
        builder.append("metasecDidEnable, ").append(metasecDidEnable).append("\n");
        builder.append("robustEnable, ").append(robustEnable).append("\n");
        builder.append("apmAlogEnable, ").append(apmAlogEnable).append("\n");
        builder.append("earlySettingsEnable, ").append(earlySettingsEnable).append("\n");
        return builder.toString();
    }
}
