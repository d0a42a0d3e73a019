/*
 * Declares two no-argument notifications, onPrepare and onSuccess, with no failure path.
 */
package com.ja.sdk.callback;

public interface SuccessListener {
    void onPrepare();

    void onSuccess();

}
