package com.ja.sdk.floatview;

/**
 * Events of FloatDockHandler: another screen shows over the game, the game goes to the
 * background, or nothing covers the game any more.
 */
public interface FloatStateListener {
    void onShow();

    void onHide();

    void onIdle();
}
