package com.ja.library.callback.api;

import com.ja.library.data.api.JaUser;

/**
 * Used by JASDK.login. onLogout is declared here too, so the object given to login also receives
 * logouts.
 */
public interface LoginCallback {
    void onLoginSuccess(JaUser jaUser);
    void onLoginFail(String failCode, String failMessage);
    void onLogout();
}
