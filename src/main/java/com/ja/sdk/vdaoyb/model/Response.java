package com.ja.sdk.vdaoyb.model;

import com.ja.sdk.core.base.AbstractResponse;

/**
 * The converted answer of a request, or the failure that ended it.
 */
public class Response<T> extends AbstractResponse<T, Response<T>> {

    public T body;
    public Throwable exception;

    public Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    @Override
    public T getBody() {
        return body;
    }
}
