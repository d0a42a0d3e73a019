/*
 * Builds, shows, refreshes and tears down the floating ball, and keeps its side and position in
 * step with shared state. addFloatBallView sizes the ball, wires the drag, settle and edge-snap
 * callbacks into a FloatConfig builder, and picks a start position from what loadPosition returns;
 * the settle callback then writes each resting position back through savePosition. Side and snap
 * flags live in static ScreenHelper fields, which the edge-snap handlers, restorePosition,
 * savePosition and loadPosition all read or write, so the order of these calls decides what gets
 * stored. The controller comes from FloatConfig and may be null, which show, hide, destroy and the
 * side checks guard against.
 */
package com.ja.sdk.core.floatball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.BounceInterpolator;

import com.ja.library.ui.FloatBallManagerActivity;
import com.ja.sdk.core.entry.UserManager;
import com.ja.sdk.floatview.BaseFloatController;
import com.ja.sdk.floatview.DragListener;
import com.ja.sdk.floatview.EdgeSnapListener;
import com.ja.sdk.floatview.FloatConfig;
import com.ja.sdk.floatview.ScreenHelper;
import com.ja.sdk.floatview.SettleListener;
import com.ja.sdk.util.DensityUtil;
import com.ja.sdk.util.OrientationUtil;
import com.ja.sdk.util.PrefsCache;
import com.ja.sdk.util.SafeClickListener;

public class FloatBallHelper {

    /**
     * Landscape path for edge snaps: delegates to updateSideFlagByOffset, which also weighs the
     * last drag x.
     */
    public static void placeFloatBall(Context context, boolean isRight) {
        FloatBallHelper.updateSideFlagByOffset(context, isRight);
    }

    /**
     * Portrait path for edge snaps: delegates to updateSideFlag.
     */
    public static void placeFloatBallPortrait(final Context context, boolean isRight) {
        FloatBallHelper.updateSideFlag(context, isRight);
    }

    /**
     * A right snap, or any snap in landscape, is taken as given. A left snap in portrait is still
     * recorded as right when ScreenHelper.enabled is set and the ball's x is at or past screen
     * width minus 275dp; at 1080px wide and density 3 that cut-off is 1080 - 825 = 255px.
     */
    public static void updateSideFlag(Context context, boolean isRight) {
        if (isRight || OrientationUtil.isLandscape(context)) {
            ScreenHelper.isRightSide = isRight;
        } else {
            int x = ScreenHelper.getScreenWidth(context) - DensityUtil.dpToPx(context, 275.0F);
            if (FloatBallHelper.getController() != null && FloatBallHelper.getController().getX() >= x && ScreenHelper.enabled) {
                ScreenHelper.isRightSide = true;
            } else {
                ScreenHelper.isRightSide = false;
            }
        }
    }

    /**
     * 未隐藏且已登录时创建悬浮球
     */
    public static void showFloatBallIfAllowed(final Activity activity) {
        // Returns quietly when the user hid the ball or nobody is logged in; the shake handler
        // clears the hide flag before calling this.
        if (PrefsCache.isHideFloat(activity) || !UserManager.isLoggedIn()) {
            return;
        }
        try {
            FloatBallHelper.attachFloatBall(activity);
            // The ball is built and then shown on the activity's window.
            FloatBallHelper.showFloatBall();
        } catch (Exception e) {
            // Failures while building or showing are only printed, so callers never see an
            // exception.
            e.printStackTrace();
        }
    }

    /**
     * 创建悬浮球
     */
    public static void attachFloatBall(Activity activity) {
        //创建球
        FloatBallHelper.destroyFloatBall();
        // The old controller is destroyed just above, so only one ball exists at a time; a tap
        // opens FloatBallManagerActivity from the given activity.
        FloatBallHelper.addFloatBallView(activity, new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                activity.startActivity(new Intent(activity, FloatBallManagerActivity.class));
            }
        });
    }

    /**
     * 刷新悬浮球
     */
    public static void refreshFloatBall(Activity activity) {
        // Does nothing for logged-out users.
        if (!UserManager.isLoggedIn()) {
            return;
        }
        try {
            // The position is saved first: in landscape it is recomputed through restorePosition,
            // while a right-side ball in portrait is stored flush against the right edge (screen
            // width minus the 50dp ball width) at its current y.
            if (ScreenHelper.isRightSide && FloatBallHelper.getController() != null) {
                if (ScreenHelper.landscape) {
                    FloatBallHelper.restorePosition(activity);
                } else {
                    int savedX = ScreenHelper.getScreenWidth(activity) - DensityUtil.dpToPx(activity, 50.0F);
                    int savedY = FloatBallHelper.getController().getY();
                    FloatBallHelper.savePosition(activity, savedX, savedY);
                }
            } else if (ScreenHelper.landscape) {
                FloatBallHelper.restorePosition(activity);
            }
            // The controller is shown and then destroyed; whatever savePosition stored above is
            // what loadPosition returns when the ball is next built.
            if (FloatBallHelper.getController() != null) {
                FloatBallHelper.showFloatBall();
                FloatBallHelper.destroyFloatBall();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the orientation and the 50dp ball size into ScreenHelper before inflating, then
     * configures the controller; the build() call at the end is what creates it.
     */
    public static void addFloatBallView(final Context context, View.OnClickListener onClickListener) {
        ScreenHelper.landscape = OrientationUtil.isLandscape(context);
        ScreenHelper.ballWidth = DensityUtil.dpToPx(context, 50.0F);
        ScreenHelper.ballHeight = DensityUtil.dpToPx(context, 50.0F);

        FloatBallView.getInstance().initView(context);
        View ballView = FloatBallView.getInstance().getView();

        int ballW = DensityUtil.dpToPx(context, 50.0F);
        int ballH = DensityUtil.dpToPx(context, 50.0F);
        FloatConfig.FloatConfigBuilder builder = FloatConfig.builder(context).bindView(ballView).setView(ballView).setWidth(ballW).setHeight(ballH).setDockMode(3)
                .setAnimation(500L, new BounceInterpolator())//悬浮球移动的插值器
                .setAutoHide(false)
                .setEdgeSnapListener(new EdgeSnapListener() {
                    @Override
                    public void onEdgeSnap(View v, boolean isRight) {
                        if (ScreenHelper.landscape) {
                            FloatBallHelper.placeFloatBall(context, isRight);
                        } else {
                            FloatBallHelper.placeFloatBallPortrait(context, isRight);
                        }
                    }
                }).setSettleListener(new SettleListener() {
                    @Override
                    public void onSettle(int x, int y) {
                        FloatBallHelper.savePosition(context, x, y);
                    }
                }).setDragListener(new DragListener() {
                    @Override
                    public void onDrag(int x, int y) {
                        ScreenHelper.lastDragX = x;
                    }
                }).setClickListener(onClickListener).setDefaultPosition(DensityUtil.dpToPx(context, 25.0F), ScreenHelper.getScreenHeight(context) - DensityUtil.dpToPx(context, 100.0F));

        // Both coordinates negative means nothing was saved, since loadPosition returns -1 for
        // missing keys; landscape then uses the ScreenHelper defaults and portrait uses ratios.
        int[] position = FloatBallHelper.loadPosition(context);
        if (position[0] < 0 && position[1] < 0) {
            if (ScreenHelper.landscape) {
                builder.setX(ScreenHelper.defaultX).setY(ScreenHelper.defaultY);
            } else {
                builder.setXRatio(0, 0f).setYRatio(1, 0.3f);
            }
        } else {
            int screenW = ScreenHelper.getScreenWidth(context);
            // True when the ball's centre would lie past mid-screen: with screenW 1080 and ballW
            // 150, a saved x of 500 gives 1000 + 150 = 1150 > 1080.
            boolean overflowRight = position[0] * 2 + ballW > screenW;

            if (ScreenHelper.landscape || !overflowRight) {
                builder.setX(position[0]).setY(position[1]);
            } else {
                //修复球在屏幕右侧的位置
                int basePadding = DensityUtil.dpToPx(context, 30.0F);
                // Continuing that example, the ball is pinned at x 930 and raised by 30dp, which
                // is 90px at density 3.
                builder.setX(screenW - ballW).setY(position[1] - basePadding);
            }
        }
        builder.build();
    }

    /**
     * Needs a live controller, because getX and getY are read without a null check. The y falls
     * back to ScreenHelper.defaultY when enabled and the ball is not right-side or is
     * left-snapped; any pending reposition nudges are applied once, the flag is cleared, and the
     * result is saved.
     */
    public static void restorePosition(final Activity activity) {
        int newX = FloatBallHelper.getController().getX();
        int newY = FloatBallHelper.getController().getY();
        if (ScreenHelper.enabled && (!ScreenHelper.isRightSide || ScreenHelper.isSnappedLeft)) {
            newY = ScreenHelper.defaultY;
        }
        if (ScreenHelper.needsReposition) {
            if (ScreenHelper.isSnappedBottom) {
                // These offsets are raw pixels, not dp.
                newY -= 75;
            } else if (ScreenHelper.isSnappedLeft) {
                newX = 20;
            }
            if (ScreenHelper.isSnappedTop) {
                newY = 0;
            }
            if (ScreenHelper.isSnappedRight) {
                newX -= 75;
            }
            ScreenHelper.needsReposition = false;
        }
        FloatBallHelper.savePosition(activity, newX, newY);
    }

    /**
     * Like updateSideFlag but without the landscape shortcut; a left snap also counts as right
     * when the last drag x passed half the screen width, provided ScreenHelper.enabled is set.
     */
    public static void updateSideFlagByOffset(Context context, boolean isRight) {
        if (isRight) {
            ScreenHelper.isRightSide = isRight;
        } else {
            int x = ScreenHelper.getScreenWidth(context) - DensityUtil.dpToPx(context, 275.0F);
            int screenWidth = ScreenHelper.getScreenWidth(context);
            if (FloatBallHelper.getController() != null && FloatBallHelper.getController().getX() >= x && ScreenHelper.enabled) {
                ScreenHelper.isRightSide = true;
            } else if (ScreenHelper.lastDragX > screenWidth / 2 && ScreenHelper.enabled) {
                ScreenHelper.isRightSide = true;
            } else {
                ScreenHelper.isRightSide = false;
            }
        }
    }

    public static BaseFloatController getController() {
        return FloatConfig.getController();
    }

    public static void showFloatBall() {
        if (FloatBallHelper.getController() != null) {
            FloatBallHelper.getController().show();
        }
    }

    public static void hideFloatBall() {
        if (FloatBallHelper.getController() != null) {
            FloatBallHelper.getController().hide();
        }
    }

    /**
     * Stores x, y and the side flag under the floating_item preferences; apply writes them
     * asynchronously.
     */
    public static void savePosition(Context context, int x, int y) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("floating_item", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("floating_x", x);
        edit.putInt("floating_y", y);
        edit.putBoolean("floating_isRight", ScreenHelper.isRightSide);
        // Later flags win: top overwrites bottom or left, and right overwrites all, so bottom plus
        // right stores 3. With no snap flag set, the key keeps its previous value.
        if (ScreenHelper.isSnappedBottom) {
            edit.putInt("floating_BuyXY", 2);
        } else if (ScreenHelper.isSnappedLeft) {
            edit.putInt("floating_BuyXY", 4);
        }
        if (ScreenHelper.isSnappedTop) {
            edit.putInt("floating_BuyXY", 1);
        }
        if (ScreenHelper.isSnappedRight) {
            edit.putInt("floating_BuyXY", 3);
        }
        // 提交
        edit.apply();
    }

    /**
     * Missing keys come back as -1, and a missing floating_BuyXY counts as 4, so a first run sets
     * isSnappedLeft. Flags are only ever set true here and never cleared, so repeated loads can
     * leave several of them set.
     */
    public static int[] loadPosition(Context context) {
        if (context == null) {
            return new int[]{-1, -1};
        }
        SharedPreferences sp = context.getSharedPreferences("floating_item", Context.MODE_PRIVATE);
        int x = sp.getInt("floating_x", -1);
        int y = sp.getInt("floating_y", -1);
        ScreenHelper.isRightSide = sp.getBoolean("floating_isRight", false);
        int buyXY = sp.getInt("floating_BuyXY", 4);
        switch (buyXY) {
            case 1://顶部 top
                ScreenHelper.isSnappedTop = true;
                break;
            case 2://底部
                ScreenHelper.isSnappedBottom = true;
                break;
            case 3:
                ScreenHelper.isSnappedRight = true;
                break;
            case 4:
                ScreenHelper.isSnappedLeft = true;
                break;
            default:
                break;
        }
        return new int[]{x, y};
    }

    public static void destroyFloatBall() {
        if (FloatBallHelper.getController() != null) {
            // Runs only when a controller exists.
            FloatConfig.destroy();
        }
    }

}
