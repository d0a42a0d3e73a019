/*
 * Contract for turning an OkHttp Response into a typed result.
 */
package com.ja.sdk.convert;

import okhttp3.Response;

/**
 * 响应转换器用于将实现类型转换为返回值类型
 */
public interface ResponseConverter<T> {

    T convertResponse(Response response) throws Throwable;

}
