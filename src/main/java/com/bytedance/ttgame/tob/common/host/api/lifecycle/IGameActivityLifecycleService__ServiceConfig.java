/*
 * Registry entry that tells the service framework how to build IGameActivityLifecycleService: it
 * names the interface and its GameActivityLifecycleService implementation, and it creates that
 * implementation on demand.
 */
package com.bytedance.ttgame.tob.common.host.api.lifecycle;

import com.bytedance.ttgame.tob.common.host.base.impl.lifecycle.GameActivityLifecycleService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class IGameActivityLifecycleService__ServiceConfig implements IServiceConfig {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Typed factory that newInstance delegates to. Every call returns a fresh object, so keeping a
     * single instance is left to the caller.
     */
    public IGameActivityLifecycleService newTypedInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "7003eb9fd52644f84d394e77368eb651");
        if (proxy != null) {
            return (IGameActivityLifecycleService) proxy.result;
        }
        return new GameActivityLifecycleService();
    }

    @Override
    public Object newInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "7003eb9fd52644f84d394e77368eb651");
        if (proxy != null) {
            return proxy.result;
        }
        return newTypedInstance();
    }

    /**
     * true marks this service as lifecycle-aware, which the switch config entry does not claim.
     */
    @Override
    public boolean isLifecycle() {
        return true;
    }

    /**
     * These names are plain string literals that nothing at compile time keeps in step with the
     * real class names.
     */
    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.common.host.api.lifecycle.IGameActivityLifecycleService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.common.host.base.impl.lifecycle.GameActivityLifecycleService";
    }
}
