package com.ja.sdk.floatview;

/**
 * A built float view: show() and hide() run the controller's own onShow() and onPause().
 */
public abstract class BaseFloatController {

    public abstract void onShow();

    public abstract void onPause();

    public abstract void onDestroy();

    public abstract int getX();

    public abstract int getY();

    public void show() {
        onShow();
    }

    public void hide() {
        onPause();
    }
}
