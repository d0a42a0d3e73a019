/*
 * Reads the OAID through the newer MSA SDK, which needs a pem certificate before it initialises.
 * getOaid loads the native library, then either uses the pem cached in OaidManager.oaidPemKey or
 * fetches it: getOaidPem asks the server for a pem URL, and getOaidPemKey downloads the text,
 * caches it and calls oaidSdkInit. oaidSdkInit registers the certificate once and calls InitSdk
 * through reflection with a proxy listener. When the device reports a limited OAID that can be
 * granted, the listener calls requestOAIDPermission, whose callback re-enters oaidSdkInit with
 * permission requests turned off. Failure paths report an empty string to the listener.
 */
package com.ja.library.utils.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ja.library.data.api.AesResp;
import com.ja.library.data.api.CommonResp;
import com.ja.library.data.api.OaidPemResp;
import com.ja.sdk.callback.NoContextAesCallback;
import com.ja.sdk.core.http.SimpleCallback;
import com.ja.sdk.core.http.HttpClient;
import com.ja.sdk.vdaoyb.model.Response;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.util.RequestSigner;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class Oaid240Util {

    /**
     * Set by loadLibrary and false by default. While false, the listener skips reading the
     * supplier and reports an empty OAID.
     */
    public static boolean isArchSupport;
    /**
     * Becomes true only after InitCert succeeds. While false, each oaidSdkInit call runs InitCert
     * again with the given pem.
     */
    public static boolean isCertInit;

    public static void getOaid(Context context, OaidListener callback) {
        LogUtil.logAlways("Oaid240Util");
        try {
            // The returned string only names the ABI family and is used just for logging.
            String loadLibrary = loadLibrary("msaoaidsec");
            LogUtil.logDebug("loadLibrary = " + loadLibrary);
            // A pem cached by an earlier download skips both network requests.
            if (!TextUtils.isEmpty(OaidManager.oaidPemKey)) {
                oaidSdkInit(context, OaidManager.oaidPemKey, true, callback);
            } else {
                getOaidPem(context, callback);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onGetOaid("");
            }
        }
    }

    public static void getOaidPem(Context context, OaidListener callback) {
        // RequestSigner supplies signed query parameters. NoContextAesCallback decrypts the
        // response, and the plain text is JSON whose url field points at the pem file.
        HttpClient.<CommonResp<AesResp>>get("https://sdk.vendor.example/init/getCurrentpem")
                .addParams(RequestSigner.createRequest())
                .execute(new NoContextAesCallback() {
                    @Override
                    public void onDecryptAesSuccess(String decryptData) {
                        Gson gson = new Gson();
                        if (TextUtils.isEmpty(decryptData)) {
                            if (callback != null) {
                                callback.onGetOaid("");
                            }
                            return;
                        }
                        OaidPemResp oaidPemResp = gson.fromJson(decryptData, OaidPemResp.class);
                        // A null parse result or a blank url ends the chain with an empty OAID.
                        if (oaidPemResp == null || TextUtils.isEmpty(oaidPemResp.url)) {
                            if (callback != null) {
                                callback.onGetOaid("");
                            }
                            return;
                        }
                        getOaidPemKey(context, oaidPemResp.url, callback);
                    }

                    @Override
                    public void onDecryptAesFail(CommonResp<AesResp> body, String encryptData, String decryptData) {
                        if (callback != null) {
                            callback.onGetOaid("");
                        }
                    }

                    @Override
                    public void onError(Response<CommonResp<AesResp>> response) {
                        super.onError(response);
                        if (callback != null) {
                            callback.onGetOaid("");
                        }
                    }
                });
    }

    public static void getOaidPemKey(Context context, String url, OaidListener callback) {
        HttpClient.<String>get(url)
                .execute(new SimpleCallback() {

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (callback != null) {
                            callback.onGetOaid("");
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        // The body is used as the pem text as it stands, with no check beyond
                        // being non-empty.
                        String pemKey = response.getBody();
                        if (TextUtils.isEmpty(pemKey)) {
                            if (callback != null) {
                                callback.onGetOaid("");
                            }
                        } else {
                            // Cached before init, so later getOaid calls skip both requests even
                            // if InitCert then rejects this pem.
                            OaidManager.oaidPemKey = pemKey;
                            oaidSdkInit(context, pemKey, true, callback);
                        }
                    }
                });
    }

    /**
     * Reads ro.product.cpu.abi through SystemProperties.get and loads the native library only when
     * the ABI name does not contain x86. For example, arm64-v8a sets isArchSupport true and loads
     * the library, while x86_64 sets it false and returns the x86 label. Exceptions are swallowed,
     * so a failed load after the flag was set still leaves isArchSupport true.
     */
    public static String loadLibrary(String library) {
        String arch;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class, String.class);
            String cpu = (String) method.invoke(clazz, "ro.product.cpu.abi", "");
            if (cpu.contains("x86")) {
                // x86 架构不加载
                isArchSupport = false;
            } else {
                isArchSupport = true;
                System.loadLibrary(library);
            }
        } catch (Throwable e) {
        }
        if (!isArchSupport) {
            arch = "Arch: x86\n";
        } else {
            arch = "Arch: Not x86";
        }
        return arch;
    }

    /**
     * isRequestPermission is true on first entry and false when re-entered from the permission
     * callback, which prevents a second permission request.
     */
    public static void oaidSdkInit(Context context, String pemKey, boolean isRequestPermission, OaidListener callback) {
        // 判断 pemKey 是否正常
        if (TextUtils.isEmpty(pemKey)) {
            if (callback != null) {
                callback.onGetOaid("");
            }
            return;
        }

        int code = 0;
        try {
            Class mdidSdkClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class identifierListenerClass = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            OaidHandler oaidHandler = new OaidHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    LogUtil.logDebug("oaid 回调");
                    String oaid = "";
                    // A null args array or an unsupported arch leaves oaid empty and goes straight
                    // to the callback.
                    if (args != null && isArchSupport) {
                        try {
                            // Here the supplier is the first argument, unlike index 1 in the older
                            // SDK listener.
                            Object supplier = args[0];

                            // 获取 oaid
                            Method methodGetOaid = supplier.getClass().getDeclaredMethod("getOAID");
                            oaid = (String) methodGetOaid.invoke(supplier);
                            LogUtil.logDebug("methodGetOaid invoke oaid = " + oaid);

                            // 判断是否支持预授权
                            Method methodRequestOAIDPermission = supplier.getClass().getDeclaredMethod("isSupportRequestOAIDPermission");
                            boolean isSupportRequestPermission = (boolean) methodRequestOAIDPermission.invoke(supplier);
                            LogUtil.logDebug("isSupportRequestOAIDPermission = " + isSupportRequestPermission);

                            // 判断是否受限
                            Method methodIsLimited = supplier.getClass().getDeclaredMethod("isLimited");
                            boolean isLimited = (boolean) methodIsLimited.invoke(supplier);
                            LogUtil.logDebug("isLimited = " + isLimited);

                            // 判断是否已经支持 oaid
                            Method methodIsSupported = supplier.getClass().getDeclaredMethod("isSupported");
                            boolean isSupported = (boolean) methodIsSupported.invoke(supplier);
                            LogUtil.logDebug("isSupported = " + isSupported);

                            // 需要请求权限
                            if (isRequestPermission && isSupported && isLimited && isSupportRequestPermission) {
                                requestOAIDPermission(context, pemKey, oaid, callback);
                                return null;
                            }
                        } catch (Throwable e) {
                            // A reflection failure keeps whatever oaid was read before it,
                            // possibly empty, and reports that.
                            e.printStackTrace();
                        }
                    }

                    LogUtil.logDebug("oaid = " + oaid);
                    if (callback != null) {
                        callback.onGetOaid(oaid);
                    }
                    return null;
                }
            };

            // 为该接口创建一个代理
            Object proxy = Proxy.newProxyInstance(Oaid240Util.class.getClassLoader(), new Class[]{identifierListenerClass}, oaidHandler);

            // 证书只初始化一次
            if (!isCertInit) {
                Method methodInitCert = mdidSdkClass.getDeclaredMethod("InitCert", Context.class, String.class);
                // The InitCert result is stored directly, so a failure leaves isCertInit false and
                // the next call tries again.
                boolean isSdkCert = (boolean) methodInitCert.invoke(mdidSdkClass, context, pemKey);
                isCertInit = isSdkCert;
                LogUtil.logDebug("isCertInit = " + isCertInit);

                // 证书初始化失败
                if (!isCertInit) {
                    LogUtil.logDebug("证书初始化失败");
                    if (callback != null) {
                        callback.onGetOaid("");
                    }
                    return;
                }
            }

            Method methodInitSdk = mdidSdkClass.getDeclaredMethod("InitSdk", Context.class,
                    boolean.class, boolean.class, boolean.class, boolean.class, identifierListenerClass);
            // 初始化并返回初始化的结果
            Object objReturn = methodInitSdk.invoke(mdidSdkClass, context, true, true, false, false, proxy);
            int result = (int) objReturn;
            LogUtil.logDebug("code = " + result);
            // Only reached when InitSdk returned. If reflection throws, code stays 0 and the catch
            // has already sent an empty OAID.
            code = result;
        } catch (Throwable e) {
            if (callback != null) {
                callback.onGetOaid("");
            }
        }
        // 判断是否是不支持的
        OaidManager.checkOaidCode(code, callback);
    }

    /**
     * oaid is the value read before the request. It is sent to the callback only if the request
     * cannot be made; otherwise the result comes from the re-run of oaidSdkInit.
     */
    public static void requestOAIDPermission(Context context, String pemKey, String oaid, OaidListener callback) {
        try {
            Class mdidSdkClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class permissionCallbackListenerClass = Class.forName("com.bun.miitmdid.interfaces.IPermissionCallbackListener");
            OaidHandler oaidHandler = new OaidHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    LogUtil.logDebug("requestOAIDPermission 回调");
                    // 再次调用初始化
                    oaidSdkInit(context, pemKey, false, callback);
                    return null;
                }
            };

            // 为该接口创建一个代理
            Object proxy = Proxy.newProxyInstance(Oaid240Util.class.getClassLoader(), new Class[]{permissionCallbackListenerClass}, oaidHandler);
            Method methodRequestPermission = mdidSdkClass.getDeclaredMethod("requestOAIDPermission", Context.class, permissionCallbackListenerClass);
            methodRequestPermission.invoke(mdidSdkClass, context, proxy);
        } catch (Throwable e) {
            if (callback != null) {
                callback.onGetOaid(oaid);
            }
        }
    }
}
