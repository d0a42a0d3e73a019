/*
 * Delays LoginManager.login until LoginManager.startupLatch reaches zero, which blocks the worker
 * thread running this task. It then posts the login to the activity's UI thread.
 */
package com.ja.sdk.core.entry;

import android.app.Activity;

import com.ja.library.callback.api.LoginCallback;

/**
 * 等待启动检查完成后在主线程发起登录
 */
public class LoginAfterCheckTask implements Runnable {

    private final Activity activity;
    private final LoginCallback callback;

    public LoginAfterCheckTask(Activity activity, LoginCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (LoginManager.startupLatch != null) {
            try {
                // If waiting throws, the stack trace is printed and login still goes ahead.
                LoginManager.startupLatch.await();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        activity.runOnUiThread(() -> LoginManager.login(activity, callback));
    }
}
