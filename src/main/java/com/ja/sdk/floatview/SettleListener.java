package com.ja.sdk.floatview;

/**
 * Told where the float view came to rest after its edge animation.
 */
public interface SettleListener {
    void onSettle(int x, int y);
}
