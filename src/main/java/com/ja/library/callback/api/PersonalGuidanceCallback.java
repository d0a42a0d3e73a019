package com.ja.library.callback.api;

/**
 * Used by JASDK.onSplashCreate. Only two outcomes are declared: onSplashEnd and onQuit.
 */
public interface PersonalGuidanceCallback {
    void onSplashEnd();
    void onQuit();
}
