package com.ja.library.callback.api;

/**
 * Used by JASDK.getH5GameUrl. A failure arrives as a code and message pair, both strings.
 */
public interface H5Callback {
    void onSuccess(String url);
    void onFail(String failCode, String failMessage);
}
