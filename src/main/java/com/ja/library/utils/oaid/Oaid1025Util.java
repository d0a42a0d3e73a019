/*
 * Reads the OAID through the older MSA SDK entry point, reached only by reflection. A dynamic
 * proxy stands in for the SDK's identifier listener, and InitSdk is called with it. The proxy's
 * invoke reads getOAID from its second argument and passes the result to the callback, or an empty
 * string on failure. The integer InitSdk returns is then checked by OaidManager.checkOldOaidCode,
 * which also reports an empty OAID for unsupported devices.
 */
package com.ja.library.utils.oaid;

import android.content.Context;

import com.ja.sdk.util.LogUtil;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 获取 oaid，旧版 SDK 接口
 */
public class Oaid1025Util {

    public static void getOaid(Context context, OaidListener callback) {
        LogUtil.logAlways("Oaid25Util");
        // Stays 0 if reflection fails before InitSdk returns, and the check below then compares 0
        // against the SDK codes.
        int code = 0;
        try {
            Class mdidSdkClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class identifierListenerClass = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            OaidHandler oaidHandler = new OaidHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    LogUtil.logDebug("idListener 回调");
                    String oaid;
                    try {
                        // In this listener signature the supplier is at index 1. The newer path in
                        // Oaid240Util reads index 0.
                        Object idSupplier = args[1];
                        // 获取到 idSupplier 对象后，获取 oaid
                        Method methodGetOaid = idSupplier.getClass().getDeclaredMethod("getOAID");
                        oaid = (String) methodGetOaid.invoke(idSupplier);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        oaid = "";
                    }
                    LogUtil.logDebug("oaid = " + oaid);
                    if (callback != null) {
                        callback.onGetOaid(oaid);
                    }
                    return null;
                }
            };
            // 为该接口创建一个代理
            Object proxy = Proxy.newProxyInstance(Oaid1025Util.class.getClassLoader(), new Class[]{identifierListenerClass}, oaidHandler);

            Method methodInitSdk = mdidSdkClass.getDeclaredMethod("InitSdk", Context.class, boolean.class, identifierListenerClass);
            Object objReturn = methodInitSdk.invoke(mdidSdkClass, context, true, proxy);
            code = (int) objReturn;
        } catch (Throwable e) {
            // A failure anywhere in the reflection chain sends an empty OAID here, and the code
            // check below still runs with code 0.
            if (callback != null) {
                callback.onGetOaid("");
            }
        }
        // 判断是否是不支持的
        OaidManager.checkOldOaidCode(code, callback);
    }
}
