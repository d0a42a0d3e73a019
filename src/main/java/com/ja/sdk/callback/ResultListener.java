package com.ja.sdk.callback;

/**
 * onSuccess and onFail both take the token or code first, and onCancel takes no arguments.
 */
public interface ResultListener {
    void onSuccess(String token, String accessCode);

    void onFail(String code, String msg);

    void onCancel();
}
