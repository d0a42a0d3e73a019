package com.ja.sdk.convert;

import com.ja.sdk.core.http.HttpResponse;

/**
 * 响应转换器用于将实现类型转换为返回值类型
 */
public interface ResponseConverter<T> {

    /**
     * Any failure while reading or converting is thrown to the caller as is.
     */
    T convertResponse(HttpResponse response) throws Throwable;

}
