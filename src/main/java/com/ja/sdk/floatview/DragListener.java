package com.ja.sdk.floatview;

/**
 * Told the raw screen position of each drag step of the float view.
 */
public interface DragListener {
    void onDrag(int x, int y);
}
