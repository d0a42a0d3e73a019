/*
 * Collects the float view's settings in a fluent builder. On build, it hands the builder itself to
 * a new FloatEdgeSnapper, which becomes the single static controller that getController returns.
 * Each setter only stores a field and returns the builder, so calls may come in any order before
 * build. The ratio setters read the screen size at the moment they are called. build only
 * overwrites the held reference; the old controller's onDestroy runs only through destroy, which
 * also clears the reference and does nothing when none is held.
 */
package com.ja.sdk.floatview;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * Builds the float view (FloatEdgeSnapper) and keeps it as the one current controller.
 */
public class FloatConfig {

    /**
     * The one live controller shared by all callers; it is null before build and again after
     * destroy.
     */
    private static BaseFloatController controller;

    public static FloatConfigBuilder builder(Context context) {
        return new FloatConfigBuilder(context);
    }

    public static BaseFloatController getController() {
        return controller;
    }

    public static void destroy() {
        if (controller != null) {
            controller.onDestroy();
            controller = null;
        }
    }

    public static class FloatConfigBuilder {
        public Context context;
        public View floatView;
        public View anchorView;
        // width and height of the float view, in px
        public int width;
        public int height;
        /**
         * The default gravity, used when no one changes this public field.
         */
        public int gravity = Gravity.TOP | Gravity.START;
        // position of the float view, and the target of move mode 4
        public int offsetX;
        public int offsetY;
        // 0, 1: not draggable; 3: dragged, then snaps to an edge; 4: dragged, then moves back
        public int moveMode;
        public int minY;
        /**
         * With the defaults, minY 0 and maxY Integer.MAX_VALUE, the range covers every
         * non-negative y.
         */
        public int maxY = Integer.MAX_VALUE;
        /**
         * The edge animation length in ms; it stays 300 unless setAnimation changes it.
         */
        public long duration = 300L;
        /**
         * Stays null unless setAnimation gives an interpolator.
         */
        public TimeInterpolator interpolator;
        // stay visible when the game goes to the background
        public boolean keepShown;
        // broadcast actions: another screen shows over the game / no longer does
        public String showFilter;
        public String hideFilter;
        public EdgeSnapListener edgeSnapListener;
        public DragListener dragListener;
        public SettleListener settleListener;
        public View.OnClickListener clickListener;
        public View.OnTouchListener touchListener;

        public FloatConfigBuilder(Context context) {
            this.context = context;
        }

        public FloatConfigBuilder bindView(View view) {
            // Sets only the anchor view; the view that actually floats comes from setView.
            this.anchorView = view;
            return this;
        }

        public FloatConfigBuilder setView(View view) {
            this.floatView = view;
            return this;
        }

        public FloatConfigBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public FloatConfigBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public FloatConfigBuilder setDockMode(int moveMode) {
            // Stores the value as given, including values outside the modes listed on moveMode.
            this.moveMode = moveMode;
            return this;
        }

        public FloatConfigBuilder setAnimation(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        public FloatConfigBuilder setAutoHide(boolean autoHide) {
            // Stored inverted: setAutoHide(true) gives keepShown false, the same as never calling
            // this.
            this.keepShown = !autoHide;
            return this;
        }

        public FloatConfigBuilder setEdgeSnapListener(EdgeSnapListener listener) {
            this.edgeSnapListener = listener;
            return this;
        }

        public FloatConfigBuilder setSettleListener(SettleListener listener) {
            this.settleListener = listener;
            return this;
        }

        public FloatConfigBuilder setDragListener(DragListener listener) {
            this.dragListener = listener;
            return this;
        }

        public FloatConfigBuilder setClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        public FloatConfigBuilder setDefaultPosition(int x, int y) {
            // Same as setX then setY; a later setXRatio or setYRatio overwrites the matching
            // value, since whichever runs last wins.
            this.offsetX = x;
            this.offsetY = y;
            return this;
        }

        public FloatConfigBuilder setX(int x) {
            this.offsetX = x;
            return this;
        }

        public FloatConfigBuilder setY(int y) {
            this.offsetY = y;
            return this;
        }

        /**
         * x as a share of the screen width (screenType 0) or height (1).
         */
        public FloatConfigBuilder setXRatio(int screenType, float ratio) {
            // Example: on a 1080 px wide screen, screenType 0 and ratio 0.5 give offsetX 540; the
            // cast truncates, so ratio 0.3333 gives 359 rather than 360.
            this.offsetX = (int) (screenSize(screenType) * ratio);
            return this;
        }

        /**
         * y as a share of the screen width (screenType 0) or height (1).
         */
        public FloatConfigBuilder setYRatio(int screenType, float ratio) {
            // Same rule as setXRatio: with screenType 1 on a 1920 px tall screen, ratio 0.25 gives
            // offsetY 480.
            this.offsetY = (int) (screenSize(screenType) * ratio);
            return this;
        }

        private int screenSize(int screenType) {
            // Any screenType other than 0 means height. Display metrics follow the orientation at
            // call time, so the same ratio gives different pixels in portrait and landscape.
            return screenType == 0 ? ScreenHelper.getScreenWidth(context) : ScreenHelper.getScreenHeight(context);
        }

        public void build() {
            // Replaces the held controller; the previous one, if any, is not destroyed here.
            controller = new FloatEdgeSnapper(this);
        }
    }
}
