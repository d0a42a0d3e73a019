/*
 * Base invocation handler that returns null for every call. The OAID helpers override invoke to
 * receive SDK listener calls through proxies.
 */
package com.ja.library.utils.oaid;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class OaidHandler implements InvocationHandler {

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        return null;
    }
}
