package com.ja.sdk.core.http;

/**
 * Hands the body over as text.
 */
public abstract class SimpleCallback extends AbsCallback<String> {

    public SimpleCallback() {
        super(String.class);
    }
}
