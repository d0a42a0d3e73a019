package com.ja.sdk.callback;

/**
 * onSuccess and onFail both take opensdk first, and onCancel takes no arguments.
 */
public interface ResultListener {
    void onSuccess(String opensdk, String result);

    void onFail(String opensdk, String errDesc);

    void onCancel();
}
