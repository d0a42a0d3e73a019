package com.ja.sdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Places the float view inside the game activity's own window (a child of its decor view), so no
 * overlay permission is needed. Subclasses differ in how they move it.
 */
public abstract class FloatPositioner {
    protected final Context context;
    protected View floatView;
    protected int width;
    protected int height;
    protected int gravity;
    protected int x;
    protected int y;

    public FloatPositioner(Context context) {
        this.context = context;
    }

    /**
     * Size of the float view.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Gravity of the layout params and the position the view is attached at.
     */
    public void setEdgeTarget(int gravity, int x, int y) {
        this.gravity = gravity;
        this.x = x;
        this.y = y;
    }

    public void setFloatView(View floatView) {
        this.floatView = floatView;
    }

    /**
     * Clicks on the view's frame; its children are made clickable so that they receive the whole
     * gesture, which FloatEdgeSnapper turns into a drag or a click.
     */
    public void setClickListener(View.OnClickListener listener) {
        floatView.setOnClickListener(listener);
        if (floatView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) floatView;
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setClickable(true);
            }
        }
    }

    /**
     * Adds the view to the activity's decor view at the set position.
     */
    public void attach() {
        ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        decor.addView(floatView, new FrameLayout.LayoutParams(width, height, gravity));
        moveTo(x, y);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public abstract void moveTo(int x, int y);

    public void setX(int x) {
        moveTo(x, y);
    }

    public void setY(int y) {
        moveTo(x, y);
    }

    public void setAlpha(float alpha) {
        floatView.setAlpha(alpha);
    }

    public void release() {
        if (floatView != null && floatView.getParent() instanceof ViewGroup) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
    }
}
