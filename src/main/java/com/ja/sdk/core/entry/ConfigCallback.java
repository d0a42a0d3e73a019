/*
 * Resumes startup after a config fetch, whether it succeeds or fails, by handing the stored
 * activity to the manager's afterPermissionGranted, so a failed fetch never stalls init.
 */
package com.ja.sdk.core.entry;

import com.ja.sdk.callback.DataCallback;

public class ConfigCallback implements DataCallback {
    public final NetworkCheckCallback initCallback;

    public ConfigCallback(NetworkCheckCallback i) { this.initCallback = i; }

    @Override
    public void onResult(Object o) {
        initCallback.manager.afterPermissionGranted(initCallback.activity);
    }

    @Override
    public void onFail(String c, String m) {
        initCallback.manager.afterPermissionGranted(initCallback.activity);
    }
}
