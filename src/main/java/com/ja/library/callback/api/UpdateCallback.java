package com.ja.library.callback.api;

/**
 * Used by JASDK.checkUpdate. isCheckFinish is the only detail of a success; no version or URL is
 * passed.
 */
public interface UpdateCallback {

    void onSuccess(boolean isCheckFinish);

    void onCancel();
}
