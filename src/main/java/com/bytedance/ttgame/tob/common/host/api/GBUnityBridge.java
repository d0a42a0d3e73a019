/*
 * Lets Unity-side callers reach host services by name. callServiceMethod loads a class from its
 * name, picks a public method whose parameters accept the given arguments, gets that class's
 * service from ServiceManager and invokes the method on it reflectively. Every failure leaves as a
 * logged UnityCallException with a numeric code. Method arrays are cached per class in a shared
 * concurrent map, so later calls skip the reflective listing. Each method first offers its
 * arguments to PatchProxy, and when a result comes back it returns that result instead of running
 * its own body.
 */
package com.bytedance.ttgame.tob.common.host.api;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Unity统一调用接口
 */
public class GBUnityBridge {

    /**
     * Passed into every PatchProxy.proxy call in this class; the proxy result that can replace
     * each method body is obtained through it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "GBUnityBridge";

    // reflection method to the given class corresponding Method map
    private static final ConcurrentHashMap<Class<?>, Method[]> classMethodMap = new ConcurrentHashMap<Class<?>, Method[]>();


    /**
     * Checks run in a fixed order, so the first failing one sets the code: unknown class 991, null
     * params 996, no matching method 992, no service 993, failed invoke 995. A SecurityException
     * while listing methods gives 994, and any other Throwable is wrapped as 990. A missing class
     * with null params therefore reports 991, not 996.
     */
    public static Object callServiceMethod(String className, String method, Object[] params) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{className, method, params}, null, changeQuickRedirect, true,
                "bd8f21499858617ef95f8d3309da7288");
        if (proxy != null) {
            return proxy.result;
        }
        try {
            // class
            Class clz;
            try {
                clz = Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new UnityCallException(991, "ClassNotFound, className: " + className + " message: " + e, e);
            }
            if (clz == null) {
                throw new UnityCallException(991, "ClassNotFound, className: " + className + " message: class is null");
            }
            ALogger.d(TAG, "unityCall getClass success: " + clz.getName());

            // check params
            if (params == null) {
                throw new UnityCallException(996, "Params can not be null");
            }
            // method
            Method serviceMethod = findMethodWithAssignableParam(clz, method, params);
            if (serviceMethod == null) {
                throw new UnityCallException(992, "MethodNotFound: className: " + className + " methodName: " + method);
            }
            ALogger.d(TAG, "unityCall getMethod success: " + serviceMethod.getName());

            // service
            IService service = ServiceManager.getService(clz);
            // The method is resolved on the class the caller named but invoked on whatever
            // instance ServiceManager returns for that class, so a name it cannot serve ends in
            // 993.
            if (service == null) {
                throw new UnityCallException(993, "ServiceNotFound: serviceName: " + className);
            }
            ALogger.d(TAG, "unityCall getService success: " + service);

            try {
                Object result = serviceMethod.invoke(service, params);
                ALogger.d(TAG, "unityCall invoke success, result: " + result);
                return result;
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                // When an InvocationTargetException is caught, the service method's own exception
                // travels as the cause of the new exception.
                throw new UnityCallException(995, e.getMessage(), e);
            }
        } catch (UnityCallException e) {
            ALogger.e(TAG, "unity call Exception: ", e);
            // Exceptions that already carry a code, including 994 from the method search, are
            // rethrown unchanged; without this catch the next one would rewrap them as 990.
            throw e;
        } catch (Throwable e) {
            ALogger.e(TAG, "unity call Exception: ", e);
            throw new UnityCallException(990, e.getMessage(), e);
        }
    }

    /**
     * Returns the first public method, inherited ones included, whose name matches and whose
     * parameters accept params position by position. Among overloads the order follows getMethods,
     * so when several fit, which one wins is not fixed. Example: params {Integer 5, null} fits
     * foo(int, String) through the wrapper check and the null rule, but not foo(long, String),
     * because no widening is tried.
     */
    private static Method findMethodWithAssignableParam(Class<?> clz, String method, Object[] params) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{clz, method, params}, null, changeQuickRedirect, true,
                "067c57a2017438d2d799d9b4d991b6f6");
        if (proxy != null) {
            return (Method) proxy.result;
        }
        Class<?>[] paramsType = new Class<?>[params.length];

        // get parameter type to paramsType
        for (int i = 0; i < params.length; i++) {
            // A null element has no runtime class, so its type stays null and later matches any
            // non-primitive parameter.
            if (params[i] == null) {
                paramsType[i] = null;
            } else {
                paramsType[i] = params[i].getClass();
            }
            ALogger.d(TAG, "unity call getParam [" + i + "] param: " + params[i]
                    + "paramsType: " + paramsType[i]);
        }

        // Filled on the first lookup for each class and then reused; two threads that miss at the
        // same moment may each compute and store the array.
        Method[] classMethods = classMethodMap.get(clz);
        if (classMethods == null) {
            try {
                classMethods = clz.getMethods();
                classMethodMap.put(clz, classMethods);
            } catch (SecurityException e) {
                ALogger.e(TAG, "unity call SecurityException", e);
                throw new UnityCallException(994, e.getMessage(), e);
            }
        }
        if (classMethods == null) {
            return null;
        }
        int methodCount = classMethods.length;
        for (int i = 0; i < methodCount; i++) {
            Method classMethod = classMethods[i];

            if (!classMethod.getName().equals(method)) {
                continue;
            }

            // check argument count
            Class<?>[] classParamType = classMethod.getParameterTypes();
            if (classParamType.length != paramsType.length) {
                continue;
            }

            // check build-in type
            boolean assignableParams = true;
            for (int j = 0; j < classParamType.length; j++) {
                // null cannot be unboxed, so a primitive parameter rejects a null argument.
                if (paramsType[j] == null) {
                    if (!classParamType[j].isPrimitive()) {
                        continue;
                    }

                    assignableParams = false;
                    break;
                } else if (classParamType[j].isAssignableFrom(paramsType[j])) {
                    continue;
                } else if (classParamType[j].isPrimitive()) {

                    // isAssignableFrom is false between a primitive and its wrapper, so exact
                    // wrapper-to-primitive pairs are accepted here; Integer for long or Short for
                    // int still fail.
                    boolean equal = (classParamType[j] == int.class && paramsType[j] == Integer.class)
                            || (classParamType[j] == long.class && paramsType[j] == Long.class)
                            || (classParamType[j] == boolean.class && paramsType[j] == Boolean.class)
                            || (classParamType[j] == char.class && paramsType[j] == Character.class)
                            || (classParamType[j] == short.class && paramsType[j] == Short.class)
                            || (classParamType[j] == float.class && paramsType[j] == Float.class)
                            || (classParamType[j] == double.class && paramsType[j] == Double.class)
                            || (classParamType[j] == byte.class && paramsType[j] == Byte.class);

                    if (equal) {
                        continue;
                    }
                }

                assignableParams = false;
                break;
            }

            if (assignableParams) {
                return classMethod;
            }
        }

        return null;
    }

    /**
     * Forwards to the GBCommonApi service. Any Throwable, including the one thrown when no service
     * is returned, is logged and swallowed, so the caller never sees the failure.
     */
    public static void sendLog(String event, JSONObject params) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{event, params}, null, changeQuickRedirect, true,
                "7009e58b06305cafb5b2c11a81e860c6");
        if (proxy != null) {
            return;
        }
        try {
            ServiceManager.getService(GBCommonApi.class).sendLog(event, params);
        } catch (Throwable e) {
            ALogger.e(TAG, "unity call sendLog Exception", e);
        }
    }

    /**
     * Returns null for a null context. If getSystemService throws and the thread has no Looper, a
     * Looper is prepared and the lookup is retried once outside the try. On a thread that already
     * has a Looper, the failure leaves null.
     */
    private static ClipboardManager getClipboardManager(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,
                "967817399843a36a21f93c1cc0b18b73");
        if (proxy != null) {
            return (ClipboardManager) proxy.result;
        }
        if (context == null) {
            return null;
        }
        ClipboardManager clipboard = null;
        try {
            clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        } catch (Throwable e) {
            ALogger.e("ClipboardUtils", "Can't create handler inside thread that has not called Looper.prepare() ", e);
            if (Looper.myLooper() == null) {
                Looper.prepare();
                clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            }
        }
        return clipboard;
    }
}
