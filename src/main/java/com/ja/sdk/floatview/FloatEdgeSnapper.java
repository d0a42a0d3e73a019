/*
 * Controls a floating view on screen. It picks a positioner to place the view, shows and hides the
 * view as the dock handler reports state, and turns touches into drags, taps and animated snaps to
 * a screen edge. After three idle seconds it slides the view half off an edge and fades it to half
 * opacity. The touch listener, both CountDownTimers and the animator callbacks share the
 * pendingSnap flag and the edgeAnimator and flingAnimator fields, while the chosen snap side and
 * the mode switches live in static ScreenHelper fields. The first showView call attaches the view,
 * and until then hideView does nothing.
 */
package com.ja.sdk.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.ja.sdk.util.DensityUtil;

/**
 * Lifecycle calls arrive through onShow, onPause and onDestroy. getX and getY read straight from
 * the positioner, so they report the live position even while an animation runs.
 */
public class FloatEdgeSnapper extends BaseFloatController {

  /**
   * The builder is kept for its live values: playEdgeAnimation writes a default interpolator back
   * into it, and the release code reads moveMode, duration and offsets from it at gesture time.
   */
  private FloatConfig.FloatConfigBuilder config;
  /**
   * Handles window placement, sizing, alpha, attach and release; every move or animation in this
   * class ends in a call on it.
   */
  private FloatPositioner positioner;
  private View.OnTouchListener touchListener;
  private View.OnClickListener clickListener;
  private EdgeSnapListener edgeListener;
  private DragListener dragListener;
  private SettleListener settleListener;
  /**
   * Animator for a snap or return move. playEdgeAnimation's end listener strips its listeners and
   * sets the field back to null, so null means no snap is in flight.
   */
  private ValueAnimator edgeAnimator;
  /**
   * Animator for the idle slide-off and then the fade; the slide's end listener starts the fade,
   * which replaces it in this field.
   */
  private ValueAnimator flingAnimator;
  private TimeInterpolator interpolator;
  /**
   * When set, its width rather than the float view's decides how far the idle hide moves the view.
   */
  private View anchorView;
  private boolean clicked;
  /**
   * Vertical drag limits, applied only when ScreenHelper.isFreeFloat is false. They are checked
   * after the screen clamp, so they override it when both apply.
   */
  private int minY;
  private int maxY;
  /**
   * Platform touch slop in pixels; an up event counts as a tap only if net travel stays within
   * this on each axis.
   */
  private int touchSlop;
  /**
   * Set once the idle timer has tucked the view partly off screen. The next tap then snaps the
   * view back instead of firing the click listener, and showView does not restart the idle timer
   * while it is set.
   */
  private boolean pendingSnap = false;
  /**
   * Gates the idle timer's hide; when false the timer finishes without moving the view.
   */
  private boolean hideOnTimeout = true;
  private Context context; // 当前上下文
  /**
   * True until the first showView attaches the view; hideView does nothing while it holds.
   */
  private boolean firstShow = true; // 首次显示
  private boolean shown; // 当前是否显示
  /**
   * Broadcast receiver that calls back into showView and hideView; onDestroy unregisters it from
   * the builder's context.
   */
  private FloatDockHandler autoHideHandler; // 停靠状态广播接收器

  /**
   * Copies the builder's settings into fields, then chooses a positioner. moveMode 0 gets
   * WindowPositioner on Android 7.1 and later and LegacyPositioner before that; any other mode
   * gets WindowPositioner plus the drag listener. Size, gravity target, view and click listener
   * are handed to the positioner here, before any showView call attaches it.
   */
  public FloatEdgeSnapper(FloatConfig.FloatConfigBuilder builder) {
    //获取到 Builder
    this.config = builder;
    //获取各种 Config
    this.minY = builder.minY;
    this.maxY = builder.maxY;
    this.anchorView = builder.anchorView;
    this.edgeListener = builder.edgeSnapListener;
    this.dragListener = builder.dragListener;
    this.settleListener = builder.settleListener;
    this.touchSlop = ViewConfiguration.get(builder.context).getScaledTouchSlop();

    //获取到监听器
    this.clickListener = this.config.clickListener;
    this.touchListener = this.config.touchListener;
    //上下文
    this.context = builder.context;

    //配置位置控制器
    if (builder.moveMode == 0) {
      //根据系统版本选择位置控制器
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
        positioner = new WindowPositioner(builder.context);
      } else {
        positioner = new LegacyPositioner(builder.context);
      }
    } else {
      //注入触摸监听器
      positioner = new WindowPositioner(builder.context);
      // hideTimer already exists at this point because field initializers run before the
      // constructor body. installTouchListener still installs nothing when moveMode is 1.
      installTouchListener();
    }
    //设置 浮点尺寸
    positioner.setSize(this.config.width, this.config.height);
    //配置布点位置
    positioner.setEdgeTarget(this.config.gravity, this.config.offsetX, this.config.offsetY);
    //配置 浮点控件
    positioner.setFloatView(this.config.floatView);
    //配置浮点点击事件
    positioner.setClickListener(this.config.clickListener);
    //配置 自动隐藏处理器
    this.autoHideHandler = new FloatDockHandler(this.config.context, this.config.showFilter, this.config.hideFilter, new FloatStateListener() {
      // The show callback hides the float and the idle callback shows it. The hide callback hides
      // the float only when the builder's keepShown is false.
      @Override
      public void onShow() {
        //隐藏浮点窗口
        hideView();
      }

      @Override
      public void onHide() {
        //未要求保持显示时隐藏浮点窗口
        if (!FloatEdgeSnapper.this.config.keepShown) hideView();
      }

      @Override
      public void onIdle() {
        //展示浮点窗口
        showView();
      }
    });
  }

  // 当浮窗视图显示时执行的方法
  @Override
  public void onShow() {
    // Dock state 1 here and 0 in onPause pass this controller's show and pause callbacks on to the
    // dock handler.
    this.autoHideHandler.setDockState(1);
    this.showView();

    // Right side means the view's centre lies past the screen midline, since x*2 + width >
    // screenWidth is the same as x + width/2 > screenWidth/2. For a 1080 px screen and a 100 px
    // view, x 500 gives 1100 > 1080, so right.
    boolean right = positioner.getX() * 2 + getFloatView().getWidth() > ScreenHelper.getScreenWidth(context);
    //触发贴靠监听
    if (this.edgeListener != null) this.edgeListener.onEdgeSnap(getFloatView(), right);
  }

  @Override
  public int getX() {
    return positioner.getX();
  }

  @Override
  public int getY() {
    return positioner.getY();
  }

  // 清除所有进行中的动画并停止隐藏计时
  private void cancelAnimators() {
    // The fling's end listener would start the fade, so it is dropped before the cancel.
    if (flingAnimator != null && flingAnimator.isRunning()) {
      flingAnimator.removeAllListeners();
      flingAnimator.cancel();
    }
    // Cancelling the edge animator still runs its end listeners, which restore full alpha, report
    // the settle position and null the field.
    if (edgeAnimator != null && edgeAnimator.isRunning()) edgeAnimator.cancel();
    if (hideTimer != null) hideTimer.cancel();
  }

  public View getFloatView() {
    return config.floatView;
  }

  // 方法：隐藏浮窗视图
  public void hideView() {
    // INVISIBLE keeps the view's layout size, so later snap maths that reads getWidth and
    // getHeight still sees real values.
    if (!firstShow && shown) {
      getFloatView().setVisibility(View.INVISIBLE);
      shown = false;
    }
  }

  @Override
  public void onPause() {
    autoHideHandler.setDockState(0);
    hideView();
  }

  @Override
  public void onDestroy() {
    // The click timer only runs in click-timer mode, so only then is it cancelled; the idle timer
    // is cancelled in every case.
    if (ScreenHelper.isClickTimerMode) clickTimer.cancel();
    hideTimer.cancel();
    positioner.release();
    shown = false;
    // Android throws when unregistering a receiver that is not registered, so the failure is
    // swallowed to let destroy finish.
    try {
      config.context.unregisterReceiver(autoHideHandler);
    } catch (Exception e) {/* ignore */}
  }

  // 显示浮窗视图
  public void showView() {
    // The first call attaches the view through the positioner instead of toggling visibility.
    // Later calls only flip INVISIBLE back to VISIBLE and return early when already shown, so
    // repeated calls neither restart the timers nor attach twice.
    if (firstShow) {
      positioner.attach();
      firstShow = false;
      shown = true;
    } else {
      if (shown) {
        return;
      }
      getFloatView().setVisibility(View.VISIBLE);
      shown = true;
    }
    // After an idle hide (pendingSnap) the idle timer stays off so the view is not slid again. In
    // click-timer mode the five-second click timer runs instead.
    if (!pendingSnap && !ScreenHelper.isClickTimerMode) {
      hideTimer.start();
    }

    if (ScreenHelper.isClickTimerMode) clickTimer.start();
  }

  /**
   * The tick interval equals the duration, so only onFinish matters. Three seconds after start,
   * the view slides partly off screen: the four-side slide in free-float mode, the left/right half
   * hide otherwise.
   */
  private CountDownTimer hideTimer = new CountDownTimer(3000, 3000) {
    @Override
    public void onTick(long millisUntilFinished) {/* no-op */}

    @Override
    public void onFinish() {
      if (hideOnTimeout) {
        if (ScreenHelper.isFreeFloat) {
          hideToSide();
        } else {
          halfHideToEdge();
        }
        // Marks the view as tucked, so the next tap snaps it back rather than clicking.
        pendingSnap = true;
      }
    }
  };
  /**
   * In click-timer mode, five seconds after showView the click listener is invoked as if the user
   * had tapped the view.
   */
  private CountDownTimer clickTimer = new CountDownTimer(5000, 5000) {
    @Override
    public void onTick(long millisUntilFinished) { /* no-op */ }

    @Override
    public void onFinish() {
      if (ScreenHelper.isClickTimerMode) {
        clickListener.onClick(getFloatView());
      }
    }
  };

  /**
   * When true, drags still track the finger but the view stays put; the snap on release still
   * runs.
   */
  private boolean positionLocked = false; // 是否禁止手动移动

  // 清除所有吸附标志，便于重新设定
  private void clearSideFlags() {
    // The snap flags are static in ScreenHelper, so they persist across gestures. hideToSide and
    // the snap update listener read them to choose an axis and a target.
    ScreenHelper.isSnappedBottom = false;
    ScreenHelper.isSnappedLeft = false;
    ScreenHelper.isSnappedRight = false;
    ScreenHelper.isSnappedTop = false;
  }

  // 确保四个标志中只保留一个为 true，其它为 false
  private void keepOneSideFlag() {
    // When several flags are set, priority goes bottom, then left, then right, then top; the first
    // true flag survives and the rest are cleared.
    if (ScreenHelper.isSnappedBottom) {
      ScreenHelper.isSnappedLeft = false;
      ScreenHelper.isSnappedRight = false;
      ScreenHelper.isSnappedTop = false;
      return;
    }
    if (ScreenHelper.isSnappedLeft) {
      ScreenHelper.isSnappedBottom = false;
      ScreenHelper.isSnappedRight = false;
      ScreenHelper.isSnappedTop = false;
      return;
    }
    if (ScreenHelper.isSnappedRight) {
      ScreenHelper.isSnappedLeft = false;
      ScreenHelper.isSnappedBottom = false;
      ScreenHelper.isSnappedTop = false;
      return;
    }
    if (ScreenHelper.isSnappedTop) {
      ScreenHelper.isSnappedLeft = false;
      ScreenHelper.isSnappedRight = false;
      ScreenHelper.isSnappedBottom = false;
    }
  }

  // 安装触摸监听器，处理拖拽、点击和吸附行为
  private void installTouchListener() {
    // Mode 1 gets no listener. Modes 3 and 4 add a release animation, and other non-zero modes
    // only drag and tap.
    if (config.moveMode == 1) return;

    // One listener instance serves every child, so the gesture fields below belong to whichever
    // child was pressed last. They carry state from down through move to up.
    View.OnTouchListener listener = new View.OnTouchListener() {
      private float lastRawX;
      private float lastRawY;
      private long downTime;
      private float downX;
      private float downY;
      private float deltaX;
      private float deltaY;
      private int newX;
      private int newY;

      // Returns false after handling, so the touched child's own onTouchEvent still runs. Per the
      // framework, later move and up events reach this listener only if that child consumes the
      // down event.
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            // A press stops the idle countdown and any running snap, slide or fade, and restores
            // full opacity after a fade, so the drag starts from the view's current spot.
            hideTimer.cancel();
            downTime = System.currentTimeMillis();
            lastRawX = event.getRawX();
            lastRawY = event.getRawY();
            downX = lastRawX;
            downY = lastRawY;
            cancelAnimators();
            //恢复透明度
            positioner.setAlpha(1.0F);
            break;
          case MotionEvent.ACTION_MOVE: {
            // Deltas are per event, not from the down point, because lastRaw is updated at the end
            // of each move. The drag listener fires only when a single step reaches 10 px on
            // either axis.
            deltaX = event.getRawX() - lastRawX;
            deltaY = event.getRawY() - lastRawY;
            //拖拽监听
            if (dragListener != null && (Math.abs(deltaX) >= 10 || Math.abs(deltaY) >= 10))
              dragListener.onDrag((int) event.getRawX(), (int) event.getRawY());
            //目标位置
            newX = (int) (positioner.getX() + deltaX);
            // X is never clamped, so the view can be dragged past the left or right edge; Y is
            // clamped to the screen first. Example: a 2340 px screen and a 150 px view give
            // maxPosY 2190, so a newY of 2250 becomes 2190.
            newY = (int) (positioner.getY() + deltaY);

            int screenHeight = ScreenHelper.getScreenHeight(config.context);
            int floatHeight = getFloatView().getHeight();
            int maxPosY = screenHeight - floatHeight;

            // 当前拖动到的Y坐标
            int currentY = newY;

            // 限制在屏幕上下边界之内
            if (currentY < 0) {
              // 强制靠顶
              newY = 0;
            } else if (currentY > maxPosY) {
              // 强制靠底
              newY = maxPosY;
            }

            // 非自由模式下，根据设定的 minY, maxY 限制拖动范围
            if (!ScreenHelper.isFreeFloat) {
              // 首先确保 minY ~ maxY 范围
              if (newY < minY) {
                newY = minY;
              }
              if (newY > maxY) {
                newY = maxY;
              }
            }

            // 更新布局
            if (!positionLocked) {
              // lastRaw is updated even while locked, so the next delta counts only from the
              // latest event.
              positioner.moveTo(newX, newY);
            }

            lastRawX = event.getRawX();
            lastRawY = event.getRawY();
            break;
          }
          case MotionEvent.ACTION_UP:
            // A tap needs a press of at most 500 ms and net travel within touchSlop on both axes.
            // Travel runs from the down point to the last move position, because the up event's
            // coordinates are not read. Example: with a 24 px slop, a 300 ms press ending 30 px
            // right of its start is a drag.
            long clickDurationMillis = System.currentTimeMillis() - downTime;
            clicked = true;
            float clickDx = lastRawX - downX;
            float clickDy = lastRawY - downY;
            if (clickDurationMillis > 500 || Math.abs(clickDx) > touchSlop || Math.abs(clickDy) > touchSlop)
              clicked = false;

            if (clicked) {
              //处理单击
              if (pendingSnap) {
                // A tap on a tucked view brings it back instead of clicking. snapToEdge does
                // nothing in free-float mode, yet pendingSnap is still cleared.
                snapToEdge();
                pendingSnap = false;
              } else {
                if (clickListener != null) {
                  clickListener.onClick(v);
                }
              }
            }

            //处理隐藏的位置
            switch (config.moveMode) {
              // Mode 3 snaps the released view to an edge, mode 4 returns it to the configured
              // offset, and other modes skip animation. The idle timer is restarted after this
              // switch in every case.
              case 3: {
                // 屏幕宽高
                int screenWidth = ScreenHelper.getScreenWidth(config.context);
                int screenHeight = ScreenHelper.getScreenHeight(config.context);
                // keepIn is the shared left-snap threshold used by the click-timer rules below.
                int keepIn = ScreenHelper.sideThreshold;
                DensityUtil.dpToPx(context, 275);
                final int distance;
                int finalX = positioner.getX();
                int floatWidth = getFloatView().getWidth();
                int maxPosX = screenWidth - floatWidth;
                // 按照当前位置判断左右吸附
                boolean right;
                int finalY = positioner.getY();
                int floatHeight = getFloatView().getHeight();
                int maxPosY = screenHeight - floatHeight;

                boolean bottom;
                if (ScreenHelper.isFreeFloat) {
                  // 自由模式下根据当前位置判断吸附到左右侧
                  right = finalX > screenWidth / 2;

                  // 自由模式下根据当前位置判断吸附到上下侧
                  bottom = finalY > screenHeight / 2;

                }else{
                  // Outside free-float mode only left or right matters, decided by the view's
                  // centre; free-float compares the left edge x with the midline instead. Example:
                  // screen 1080, view 150, x 500: free-float says left (500 ≤ 540), while the
                  // centre test says right (1150 > 1080).
                  right = finalX * 2 + floatWidth > screenWidth;
                  bottom = false;
                }

                // distance is the end point only outside free-float mode: 0 for left, or
                // screenWidth minus the view width for right. The listener hears this left/right
                // result even when the free-float rules then snap to top or bottom.
                int finalRight = right ? 1 : 0;// 根据吸附侧设置位移距离
                if (edgeListener != null) edgeListener.onEdgeSnap(getFloatView(), finalRight == 1);

                if (finalRight == 1) {
                  distance = screenWidth - getFloatView().getWidth();
                } else {
                  distance = 0;
                }
                if (ScreenHelper.isFreeFloat) {
                  // Distances from the current position to the right and bottom margins; the rules
                  // below compare them with finalX and finalY to find the nearest side.
                  int rightDistance = Math.abs(screenWidth - ScreenHelper.marginEnd - finalX);
                  int bottomDistance = Math.abs(screenHeight - ScreenHelper.marginBottom - finalY);
                  int modeTwoDistance = DensityUtil.dpToPx(context,25);
                  // 自由模式下根据方向优先级及靠近边缘情况判定吸附方向
                  if (ScreenHelper.isClickTimerMode) {
                    // In the click-timer rules the two priority branches differ only in that
                    // vertical priority also accepts finalY equal to 25 dp for top. Top needs the
                    // upper half, x > y or y within 25 dp, y below the usable width, and x beyond
                    // 25 dp. Left needs x < y and x within keepIn. Right needs x > y with the span
                    // right of marginStart shorter than bottomDistance, or usable width not above
                    // usable height. Bottom takes the rest.
                    int sideWidth = screenWidth - ScreenHelper.marginStart - ScreenHelper.marginEnd;
                    int bottomHeight = screenHeight - ScreenHelper.marginTop - ScreenHelper.marginBottom;
                    if (ScreenHelper.isVerticalPriority) {

                      // 优先上下：不在下半屏且靠近顶部时，吸附到顶部
                      if (!bottom && ((finalX > finalY) || (finalY <= DensityUtil.dpToPx(context,25))) && (sideWidth > finalY) && finalX > modeTwoDistance) {
                        clearSideFlags();
                        ScreenHelper.isSnappedTop = true;
                        keepOneSideFlag();
                        edgeAnimator = ObjectAnimator.ofInt(finalY, 0);
                      }

                      // 靠近左侧且在阈值之内时，吸附到左侧
                      else if (finalX < finalY && finalX <= keepIn) {
                        clearSideFlags();
                        ScreenHelper.isSnappedLeft = true;
                        keepOneSideFlag();
                        edgeAnimator = ObjectAnimator.ofInt(finalX, 0);
                      }

                      // 靠近右侧
                      else if ((finalX > finalY && (screenWidth - ScreenHelper.marginStart) < bottomDistance) || sideWidth <= bottomHeight) {
                        // On a portrait 1080x2340 screen with zero margins, 1080 ≤ 2340 holds, so
                        // any release that fails the top and left tests snaps right here.
                        clearSideFlags();
                        ScreenHelper.isSnappedRight = true;
                        keepOneSideFlag();
                        edgeAnimator = ObjectAnimator.ofInt(finalX, maxPosX);
                      } else {
                        clearSideFlags();
                        ScreenHelper.isSnappedBottom = true;
                        keepOneSideFlag();
                        edgeAnimator = ObjectAnimator.ofInt(finalY, maxPosY);
                      }
                    } else {
                      // 优先左右：不在下半屏且靠近顶部时，吸附到顶部
                      if (!bottom && ((finalX > finalY) || (finalY < DensityUtil.dpToPx(context,25))) && (sideWidth > finalY) && finalX > modeTwoDistance) {
                        clearSideFlags();
                        ScreenHelper.isSnappedTop = true;
                        keepOneSideFlag();
                        edgeAnimator = ObjectAnimator.ofInt(finalY, 0);
                      }

                      // 靠近左侧且在阈值之内时，吸附到左侧
                      else if (finalX < finalY && finalX <= keepIn) {
                        clearSideFlags();
                        ScreenHelper.isSnappedLeft = true;
                        keepOneSideFlag();
                        edgeAnimator = ObjectAnimator.ofInt(finalX, 0);
                      }

                      // 靠近右侧
                      else if ((finalX > finalY && (screenWidth - ScreenHelper.marginStart) < bottomDistance) || sideWidth <= bottomHeight) {
                        clearSideFlags();
                        ScreenHelper.isSnappedRight = true;
                        keepOneSideFlag();
                        edgeAnimator = ObjectAnimator.ofInt(finalX, maxPosX);
                      } else {
                        clearSideFlags();
                        ScreenHelper.isSnappedBottom = true;
                        keepOneSideFlag();
                        edgeAnimator = ObjectAnimator.ofInt(finalY, maxPosY);
                      }
                    }
                  } else {
                    // 自由模式下根据方向优先级及靠近边缘情况判定吸附方向
                    if (ScreenHelper.isVerticalPriority) {
                      // Here too both priorities match. Top: upper half and either x > y while
                      // nearer the top than the right margin, or y exactly 0. Left: x < y and
                      // nearer the left than the bottom margin. Bottom: lower half and nearer the
                      // bottom than the right margin. Right otherwise. Example, 1080x2340 screen,
                      // zero margins, release at (100, 1800): lower half, 100 < 1800 and
                      // bottomDistance 540 > 100, so left.
                      if (!bottom && ((finalX > finalY && rightDistance > finalY) || (finalY == 0))) {
                        clearSideFlags();
                        ScreenHelper.isSnappedTop = true;
                        keepOneSideFlag();
                        edgeAnimator = ObjectAnimator.ofInt(finalY, 0);
                      } else if (finalX < finalY && bottomDistance > finalX) {
                        clearSideFlags();
                        ScreenHelper.isSnappedLeft = true;
                        keepOneSideFlag();
                        edgeAnimator = ObjectAnimator.ofInt(finalX, 0);
                      } else if (bottom && bottomDistance < rightDistance) {
                        clearSideFlags();
                        ScreenHelper.isSnappedBottom = true;
                        keepOneSideFlag();
                        edgeAnimator = ObjectAnimator.ofInt(finalY, maxPosY);
                      } else {
                        clearSideFlags();
                        ScreenHelper.isSnappedRight = true;
                        keepOneSideFlag();
                        edgeAnimator = ObjectAnimator.ofInt(finalX, maxPosX);
                      }
                    } else {
                      if (!bottom && ((finalX > finalY && rightDistance > finalY) || (finalY == 0))) {
                        clearSideFlags();
                        ScreenHelper.isSnappedTop = true;
                        keepOneSideFlag();
                        edgeAnimator = ObjectAnimator.ofInt(finalY, 0);
                      } else if (finalX < finalY && bottomDistance > finalX) {
                        clearSideFlags();
                        ScreenHelper.isSnappedLeft = true;
                        keepOneSideFlag();
                        edgeAnimator = ObjectAnimator.ofInt(finalX, 0);
                      } else if (bottom && bottomDistance < rightDistance) {
                        clearSideFlags();
                        ScreenHelper.isSnappedBottom = true;
                        keepOneSideFlag();
                        edgeAnimator = ObjectAnimator.ofInt(finalY, maxPosY);
                      } else {
                        clearSideFlags();
                        ScreenHelper.isSnappedRight = true;
                        keepOneSideFlag();
                        edgeAnimator = ObjectAnimator.ofInt(finalX, maxPosX);
                      }
                    }
                  }
                } else {
                  // Outside free-float mode only X animates, from the release x to the side picked
                  // above.
                  edgeAnimator = ObjectAnimator.ofInt(finalX, distance); // 非自由模式仅左右吸附
                }
                // Each frame moves the view along the axis of the flagged side and holds the other
                // axis inside margins built from marginSmall (50 dp) and marginLarge (30 dp). The
                // two priority branches differ only for right and left snaps.
                edgeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                  @Override
                  public void onAnimationUpdate(ValueAnimator animation) {
                    // 获取动画当前值
                    int distance = (int) animation.getAnimatedValue(); // 获取当前的动画值（X或Y坐标）

                    // 与屏幕边缘保留的边距：50dp 与 30dp
                    int marginSmall = DensityUtil.dpToPx(context, 50);
                    int marginLarge = DensityUtil.dpToPx(context, 30);
                    // 检查是否是自由模式
                    if (ScreenHelper.isFreeFloat) {
                      // 自由模式下的动画更新

                      if (ScreenHelper.isVerticalPriority) {

                        if (ScreenHelper.isSnappedTop) {
                          // 如果吸附在顶部，以 Y 轴为主，X 轴限制在边距之内
                          int adjustedDistance = distance < 0 ? 0 : distance; // 确保动画不会越过顶部边界
                          // X is clamped into [30 dp, screenWidth - 30 dp - width]. The lower
                          // bound is applied last, so it wins when the view is too wide for that
                          // range.
                          int adjustedX = finalX < (screenWidth - marginLarge - getFloatView().getWidth()) ? finalX : screenWidth - marginLarge - getFloatView().getWidth();

                          if (adjustedX < marginLarge) adjustedX = marginLarge;

                          positioner.moveTo(adjustedX, adjustedDistance); // 更新位置
                        } else if (ScreenHelper.isSnappedBottom) {
                          // 如果吸附在底部，以 Y 轴为主，X 轴限制在边距之内
                          int adjustedX = finalX > marginLarge ? finalX : marginLarge; // 保证 X 坐标不会超出屏幕左边界
                          adjustedX = adjustedX > (screenWidth - marginLarge - getFloatView().getWidth()) ? (screenWidth - marginLarge - getFloatView().getWidth()) : adjustedX; // 限制 X 坐标不能超出右边界
                          int adjustedY = distance;
                          positioner.moveTo(adjustedX, adjustedY); // 更新位置
                        } else if (ScreenHelper.isSnappedRight) {
                          // 如果吸附在右侧，以 X 轴为主，Y 轴限制在边距之内
                          int adjustedX = distance;
                          // Keeps at least 50 dp between the view's left edge and the screen's
                          // right edge. Example at density 3: a 1080 px screen and a 120 px view
                          // would end at x 960, only 120 px from the edge, so x becomes 930.
                          if (screenWidth - adjustedX < marginSmall) adjustedX = screenWidth - marginSmall;
                          int adjustedDistance = finalY < marginLarge ? marginLarge : finalY;
                          // With ScreenHelper.isBottomAnchored the Y cap is screenHeight minus 50
                          // dp minus the view height. Without it the cap is screenHeight minus 75
                          // dp, with no view height subtracted.
                          if (ScreenHelper.isBottomAnchored) {
                            if (adjustedDistance > (screenHeight - marginSmall - getFloatView().getHeight())) {
                              adjustedDistance = (screenHeight - marginSmall - getFloatView().getHeight());
                            }
                          } else {
                            if (adjustedDistance > (screenHeight - marginSmall - marginSmall / 2)) {
                              adjustedDistance = (screenHeight - marginSmall - marginSmall / 2);
                            }
                          }

                          positioner.moveTo(adjustedX, adjustedDistance); // 更新位置
                        } else {
                          // 如果吸附在左侧，以 X 轴为主，Y 轴限制在边距之内
                          int adjustedDistance = finalY < marginLarge ? marginLarge : finalY;
                          // Left snaps animate X freely. Y is capped 50 dp plus the view height
                          // from the bottom when anchored, else 30 dp plus the height.
                          if (ScreenHelper.isBottomAnchored) {
                            if (adjustedDistance > (screenHeight - marginSmall - getFloatView().getHeight())) {
                              adjustedDistance = (screenHeight - marginSmall - getFloatView().getHeight());
                            }
                          } else {
                            if (adjustedDistance > (screenHeight - marginLarge - getFloatView().getHeight())) {
                              adjustedDistance = (screenHeight - marginLarge - getFloatView().getHeight());
                            }
                          }

                          positioner.moveTo(distance, adjustedDistance);
                        }
                      } else {
                        // Horizontal priority handles top and bottom as above. Right snaps keep
                        // only 30 dp from the edge and cap Y at screenHeight minus 60 dp, and left
                        // snaps ignore bottom anchoring.
                        if (ScreenHelper.isSnappedTop) {
                          // 如果吸附在顶部，以 Y 轴为主，X 轴限制在边距之内
                          int adjustedDistance = distance < 0 ? 0 : distance; // 确保动画不会越过顶部边界
                          int adjustedX = finalX < (screenWidth - marginLarge - getFloatView().getWidth()) ? finalX : screenWidth - marginLarge - getFloatView().getWidth();

                          if (adjustedX < marginLarge) adjustedX = marginLarge;

                          positioner.moveTo(adjustedX, adjustedDistance); // 更新位置
                        } else if (ScreenHelper.isSnappedBottom) {
                          // 如果吸附在底部，以 Y 轴为主，X 轴限制在边距之内
                          int adjustedX = finalX > marginLarge ? finalX : marginLarge; // 保证 X 坐标不会超出屏幕左边界
                          adjustedX = adjustedX > (screenWidth - marginLarge - getFloatView().getWidth()) ? (screenWidth - marginLarge - getFloatView().getWidth()) : adjustedX; // 限制 X 坐标不能超出右边界
                          int adjustedY = distance;
                          positioner.moveTo(adjustedX, adjustedY); // 更新位置
                        } else if (ScreenHelper.isSnappedRight) {
                          // 如果吸附在右侧，以 X 轴为主，Y 轴限制在边距之内
                          int adjustedX = distance;
                          if (screenWidth - adjustedX < marginLarge) adjustedX = screenWidth - marginLarge;
                          int adjustedDistance = finalY < marginLarge ? marginLarge : finalY;
                          if (adjustedDistance > (screenHeight - marginLarge - marginLarge)) {
                            adjustedDistance = (screenHeight - marginLarge - marginLarge);
                          }

                          positioner.moveTo(adjustedX, adjustedDistance); // 更新位置
                        } else {
                          // 如果吸附在左侧，以 X 轴为主，Y 轴限制在边距之内
                          int adjustedDistance = finalY < marginLarge ? marginLarge : finalY;
                          if (adjustedDistance > (screenHeight - marginLarge - getFloatView().getHeight())) {
                            adjustedDistance = (screenHeight - marginLarge - getFloatView().getHeight());
                          }
                          positioner.moveTo(distance, adjustedDistance);
                        }
                      }
                    } else {
                      // 非自由模式的正常动画更新
                      positioner.setX(distance);
                    }
                  }
                });
                // Reports the settled position when the snap finishes. Listeners run in the order
                // added, so this precedes playEdgeAnimation's cleanup; it also runs when a new
                // touch cancels the snap.
                edgeAnimator.addListener(new AnimatorListenerAdapter() {
                  @Override
                  public void onAnimationEnd(Animator animation) {
                    if (settleListener != null)
                      settleListener.onSettle(positioner.getX(), positioner.getY());
                  }
                });
                playEdgeAnimation();
              }
              break;
              // Mode 4 animates both axes together back to the builder's offsetX and offsetY. The
              // "x" and "y" holders have no target object, so the update listener reads each value
              // by name and moves the view itself.
              case 4: {
                // 移动到配置的目标位置
                PropertyValuesHolder pvhX = PropertyValuesHolder.ofInt("x", positioner.getX(), config.offsetX);
                PropertyValuesHolder pvhY = PropertyValuesHolder.ofInt("y", positioner.getY(), config.offsetY);

                edgeAnimator = ObjectAnimator.ofPropertyValuesHolder(pvhX, pvhY);
                edgeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                  @Override
                  public void onAnimationUpdate(ValueAnimator animation) {
                    int newX = (Integer) animation.getAnimatedValue("x");
                    int newY = (Integer) animation.getAnimatedValue("y");
                    positioner.moveTo(newX, newY);
                  }
                });
                playEdgeAnimation();
              }
              break;
            }
            //开启隐藏闲置逻辑
            hideTimer.start();
            break;
        }
        // The builder's own touch listener sees every event after this handling; its return value
        // is ignored.
        if (touchListener != null) touchListener.onTouch(v, event);
        return false;
      }
    };

    // For a ViewGroup the listener goes on each direct child present now rather than on the group,
    // so touches on the group's own empty area bypass it.
    if (getFloatView() instanceof ViewGroup) {
      ViewGroup vg = (ViewGroup) getFloatView();
      int count = vg.getChildCount();
      for (int i = 0; i < count; i++) {
        vg.getChildAt(i).setOnTouchListener(listener);
      }
    } else {
      getFloatView().setOnTouchListener(listener);
    }
  }

  /**
   * Shared start path for snap and return moves: callers build edgeAnimator and its update
   * listener, then call this. With no interpolator in the builder, one DecelerateInterpolator is
   * created and stored into the builder, so later snaps reuse it.
   */
  private void playEdgeAnimation() {
    if (config.interpolator == null) {
      if (interpolator == null) interpolator = new DecelerateInterpolator();
      config.interpolator = interpolator;
    }
    edgeAnimator.setInterpolator(config.interpolator);
    // On end or cancel the view returns to full opacity and the animator is stripped and dropped,
    // so the next release builds a fresh one.
    edgeAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        //恢复透明度
        positioner.setAlpha(1.0f);
        if (edgeAnimator != null) {
          edgeAnimator.removeAllUpdateListeners();
          edgeAnimator.removeAllListeners();
          edgeAnimator = null;
        }
      }
    });
    // The builder's duration applies to every snap, slide and fade in this class.
    edgeAnimator.setDuration(config.duration).start();
  }

  // 侧边隐藏：向吸附方向移出一半后慢慢透明至半透明
  private void hideToSide() {
    // Free-float idle hide: moves the view along the flagged side's axis until half the bounds
    // view's width is off screen, then fades it. That half-width is used for top and bottom too.
    // Example: a 1080 px screen with a 150 px view snapped right at x 930 ends at 1005, with 75 px
    // showing.
    ScreenHelper.isHidingToSide = true;
    View bounds = anchorView != null ? anchorView : getFloatView();
    int width = ScreenHelper.getScreenWidth(config.context);
    int screenHeight = ScreenHelper.getScreenHeight(config.context);
    DensityUtil.dpToPx(context, 50);
    int maxPosX = width - getFloatView().getWidth();
    int maxPosY = screenHeight - getFloatView().getHeight();
    int half = bounds.getWidth() / 2;
    int currentX = positioner.getX();
    int currentY = positioner.getY();

    // 根据当前吸附的边缘确定目标位置
    if (ScreenHelper.isSnappedTop) {
      // 顶部吸附，向上隐藏
      flingAnimator = ObjectAnimator.ofInt(currentY, -half);
    } else if (ScreenHelper.isSnappedLeft) {
      // 左侧吸附，向左隐藏
      flingAnimator = ObjectAnimator.ofInt(currentX, -half);
    } else if (ScreenHelper.isSnappedBottom) {
      // 底部吸附，向下隐藏
      flingAnimator = ObjectAnimator.ofInt(currentY, maxPosY + half);
    } else if (ScreenHelper.isSnappedRight) {
      // 右侧吸附，向右隐藏
      flingAnimator = ObjectAnimator.ofInt(currentX, maxPosX + half);
    }

    // The flag checked on each frame picks the axis, matching the target chosen above.
    flingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        if (ScreenHelper.isSnappedTop || ScreenHelper.isSnappedBottom) {
          // 上下吸附时更新 Y 坐标
          positioner.setY(value);
        } else {
          // 左右吸附时更新 X 坐标
          positioner.setX(value);
        }
      }
    });
    // When the slide ends the fade starts, and flingAnimator then holds the fade animator.
    flingAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        if (edgeAnimator != null) {
          flingAnimator.removeAllUpdateListeners();
          flingAnimator.removeAllListeners();
          flingAnimator = null;
        }
        fadeToHalf();
      }
    });
    flingAnimator.setDuration(config.duration);
    flingAnimator.start();
  }

  // 透明度变化：1.0 -> 0.5
  private void fadeToHalf() {
    // Fades from full to half opacity over the builder duration. The view stays at 0.5 until a
    // touch down or the end of a snap restores 1.0.
    flingAnimator = ObjectAnimator.ofFloat(1f, 0.5f);
    flingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        positioner.setAlpha(alpha);
      }
    });
    flingAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        if (edgeAnimator != null) {
          flingAnimator.removeAllUpdateListeners();
          flingAnimator.removeAllListeners();
          flingAnimator = null;
        }
      }
    });
    flingAnimator.setDuration(config.duration);
    flingAnimator.start();
  }

  // 半隐藏：向最近的左右边缘移出一半
  private void halfHideToEdge() {
    // Idle hide used outside free-float mode: the side comes from the bounds view's centre, as in
    // onShow, and only X moves.
    View bounds = anchorView != null ? anchorView : getFloatView();
    int width = ScreenHelper.getScreenWidth(config.context);
    int half = bounds.getWidth() / 2;
    int currentX = positioner.getX();
    boolean right = currentX * 2 + bounds.getWidth() > width;
    // Right without an anchor ends at screenWidth - half, leaving half the float view visible;
    // with an anchor it shifts right by half the anchor width; left ends at -half. Example: 1080
    // px screen, 150 px view at x 930: 2010 > 1080 so right, target 1005.
    int targetX = right
        ? (anchorView == null ? width - half : currentX + half)
        : -half;
    flingAnimator = ObjectAnimator.ofInt(currentX, targetX);
    flingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int x = (int) animation.getAnimatedValue();
        positioner.setX(x);
      }
    });
    flingAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        if (edgeAnimator != null) {
          flingAnimator.removeAllUpdateListeners();
          flingAnimator.removeAllListeners();
          flingAnimator = null;
        }
        fadeToHalf();
      }
    });
    flingAnimator.setDuration(config.duration);
    flingAnimator.start();
  }

  // 点击半隐藏的浮窗后吸附回左右侧边
  private void snapToEdge() {
    // Tap-to-return is left/right only, so in free-float mode this returns without moving the
    // tucked view.
    if (ScreenHelper.isFreeFloat) {
      return;
    }
    View view = getFloatView();

    int startX = positioner.getX();
    // The same centre test picks the nearer side. A 150 px view tucked at x 1005 on a 1080 px
    // screen gives 2160 > 1080, so it returns to x 930.
    int endX = startX * 2 + view.getWidth() > ScreenHelper.getScreenWidth(config.context)
        ? ScreenHelper.getScreenWidth(config.context) - view.getWidth()
        : 0;
    edgeAnimator = ObjectAnimator.ofInt(startX, endX);
    edgeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int x = (int) animation.getAnimatedValue();
        positioner.setX(x);
      }
    });
    // playEdgeAnimation restores full opacity when this ends, undoing the idle fade.
    playEdgeAnimation();
  }
}
