// Stand-in for the Douyin (ttgame tob) host SDK: init succeeds; every service call is logged and answers true.
package com.bytedance.ttgame.tob.common.host.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;

import java.lang.reflect.Proxy;
import java.util.Arrays;

public class GBCommonSDK {
    public static Activity gameActivity;

    public static void onCreate(Context context) {
        System.out.println("GBCommonSDK stand-in: onCreate");
    }

    public static void init(Activity activity, InitCallback callback) {
        callback.onSuccess();
    }

    public static void setGameActivity(Activity activity) {
        gameActivity = activity;
    }

    public static <T extends IService> T getService(Class<T> service) {
        return service.cast(Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            System.out.println("GBCommonSDK stand-in: " + service.getSimpleName() + "." + method.getName() + " " + Arrays.toString(args));
            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
        }));
    }
}
