package com.ja.library.callback.api;

/**
 * Used by JASDK.exitApp. Neither method carries data, so a cancel gives no reason.
 */
public interface ExitCallback {
    void onSuccess();
    void onCancel();
}
