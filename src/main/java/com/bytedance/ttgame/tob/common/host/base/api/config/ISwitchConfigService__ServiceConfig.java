/*
 * Registry entry for ISwitchConfigService that names SwitchConfigService as its implementation and
 * builds a new SwitchConfigService on each newInstance call.
 */
package com.bytedance.ttgame.tob.common.host.base.api.config;

import com.bytedance.ttgame.tob.common.host.base.impl.config.SwitchConfigService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ISwitchConfigService__ServiceConfig implements IServiceConfig {

    public static ChangeQuickRedirect changeQuickRedirect;

    public ISwitchConfigService newTypedInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "03488ca8e9696908ed91fb002a79086c");
        if (proxy != null) {
            return (ISwitchConfigService) proxy.result;
        }
        return new SwitchConfigService();
    }

    /**
     * Untyped entry point required by IServiceConfig. A patched result is returned as it is;
     * otherwise the typed factory runs.
     */
    @Override
    public Object newInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "03488ca8e9696908ed91fb002a79086c");
        if (proxy != null) {
            return proxy.result;
        }
        return newTypedInstance();
    }

    /**
     * false reports that this service does not take part in lifecycle handling.
     */
    @Override
    public boolean isLifecycle() {
        return false;
    }

    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.common.host.base.api.config.ISwitchConfigService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.common.host.base.impl.config.SwitchConfigService";
    }
}
