package com.ja.sdk.floatview;

import android.view.View;

/**
 * Told which side (right or left) the float view is on when it shows or is released.
 */
public interface EdgeSnapListener {
    void onEdgeSnap(View view, boolean isRight);
}
