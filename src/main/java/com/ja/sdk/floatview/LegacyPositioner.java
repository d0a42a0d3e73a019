/*
 * Positions the float view by writing x and y into the left and top margins of its FrameLayout
 * params.
 */
package com.ja.sdk.floatview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Moves the float view by the margins of its layout params (older systems).
 */
public class LegacyPositioner extends FloatPositioner {

    public LegacyPositioner(Context context) {
        super(context);
    }

    @Override
    public void moveTo(int x, int y) {
        // The position is saved first, so getX and getY report it even when the params are not
        // FrameLayout ones and the view stays put.
        this.x = x;
        this.y = y;
        ViewGroup.LayoutParams params = floatView.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).leftMargin = x;
            ((FrameLayout.LayoutParams) params).topMargin = y;
            // Reapplying the params makes the new margins take effect.
            floatView.setLayoutParams(params);
        }
    }
}
