package com.ja.sdk.floatview;

import android.content.Context;

/**
 * Screen size and the float ball's shared state: its side, the edge it snapped to, its sizes and
 * the behaviour switches of FloatEdgeSnapper.
 */
public class ScreenHelper {
    // tag of the inflated ball view
    public static final String ballTag = "ja_float_ball";
    public static int ballWidth;
    public static int ballHeight;
    // orientation when the ball was last built
    public static boolean landscape;
    // the ball rests on the right half of the screen
    public static boolean isRightSide;
    // the edge the ball snapped to (free mode); FloatBallHelper saves and restores it
    public static boolean isSnappedLeft;
    public static boolean isSnappedRight;
    public static boolean isSnappedTop;
    public static boolean isSnappedBottom;
    public static boolean isHidingToSide;
    // raw x of the last drag step
    public static int lastDragX;
    // free mode: the ball snaps to all four edges, otherwise only to left or right
    public static boolean isFreeFloat;
    // a click is sent by itself 5 s after showing
    public static boolean isClickTimerMode;
    public static boolean isVerticalPriority;
    public static boolean isBottomAnchored;
    // the 275dp right-side rule and the default y of a left ball in landscape
    public static boolean enabled;
    // the saved position is moved off its edge once on the next restore
    public static boolean needsReposition;
    public static int defaultX = 0;
    public static int defaultY = 200;
    // free-mode margins and left-snap threshold, in px
    public static int marginStart;
    public static int marginEnd;
    public static int marginTop;
    public static int marginBottom;
    public static int sideThreshold;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
