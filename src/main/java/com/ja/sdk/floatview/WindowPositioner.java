package com.ja.sdk.floatview;

import android.content.Context;

/**
 * Moves the float view by its x/y properties.
 */
public class WindowPositioner extends FloatPositioner {

    public WindowPositioner(Context context) {
        super(context);
    }

    @Override
    public void moveTo(int x, int y) {
        this.x = x;
        this.y = y;
        floatView.setX(x);
        floatView.setY(y);
    }
}
