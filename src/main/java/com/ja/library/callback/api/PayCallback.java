package com.ja.library.callback.api;

/**
 * A successful payment is reported as one string, not as a parsed PayInfo.
 */
public interface PayCallback {
    void onPaySuccess(String payInfo);
    void onPayFail(String failCode, String failMessage);
}
