/*
 * Reports either an untyped result object or an error number and message.
 */
package com.ja.sdk.callback;

public interface DataCallback {

    void onResult(Object object);

    void onFail(String errno,String msg);

}
