package com.ja.sdk.core.base;

/**
 * Base of the answer handed to AbsCallback.onFinish; R is the concrete answer type.
 */
public abstract class AbstractResponse<T, R> {

    public abstract T getBody();
}
