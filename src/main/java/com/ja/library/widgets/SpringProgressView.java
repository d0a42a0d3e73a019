/*
 * Draws a horizontal progress bar from currentCount relative to maxCount: a light outer rounded
 * rectangle, a white inner one, then the filled part clipped to a rounded path. onMeasure stores
 * the width and height fields that onDraw uses for its rectangles. setCurrentCount caps the value
 * at the current maxCount and redraws, while setMaxCount does not redraw, so the maximum must be
 * set before the current value. A small nonzero progress is raised to a visible minimum. Up to one
 * third the fill is a single colour, and above that a two-colour gradient.
 */
package com.ja.library.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class SpringProgressView extends View {

    public int width;
    public int height;
    public Path path;
    public float maxCount;
    public float currentCount;
    public Paint paint;
    /**
     * 渐变颜色值
     */
    public static final int[] GRADIENT_COLORS = new int[]{
            Color.parseColor("#35DBF2"), Color.parseColor("#1b9afc")
    };
    /**
     * 圆角值
     */
    public float[] cornerRadii = new float[]{20F, 20F, 20F, 20F, 20F, 20F, 20F, 20F};

    public SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpringProgressView(Context context) {
        super(context);
        init(context);
    }

    public SpringProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //如果当前进度小于7的百分比，在进度条上自动设置到7
        if (currentCount > 0 && ((int) ((currentCount / this.maxCount) * 100f)) < 7) {
            currentCount = maxCount * 0.07f;
        }

        path = new Path();

        paint = new Paint();
        paint.setAntiAlias(true);
        int halfHeight = height / 2;
        float right = getWidth() - getPaddingLeft() - getPaddingRight();
        // The clip rectangle starts half a height above the top padding, ends at height, and uses
        // the width minus both paddings as its right edge.
        RectF rectf = new RectF(getPaddingLeft(), getPaddingTop() - height / 2, right, height);

        System.out.println("max="+maxCount+"  current="+this.currentCount);
        path.addRoundRect(rectf, cornerRadii, Path.Direction.CW);

        /* 最外面的框 */

        paint.setColor( Color.rgb(213, 224, 255));
        RectF outerRect = new RectF(0f, 0f, width, height);
        // A radius of half the height gives the outer and inner shapes fully rounded ends.
        float cornerRadius = halfHeight;
        canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, paint);

        /* 再把中心颜色设置为白色 */

        paint.setColor(Color.parseColor("#FFFFFF"));
        RectF innerRect = new RectF(2f, 2f, width-3, height-3);
        canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, paint);

        // Everything drawn after this point is limited to the rounded path, which trims the
        // progress fill.
        canvas.clipPath(path);

        //画进度
        float percent = currentCount / maxCount;
        // The right edge scales with the fraction: width 300 and percent 0.5 give (300 - 3) * 0.5
        // = 148.5.
        RectF progressRect = new RectF(5f, 3f, (width - 3) * percent, height - 3);
        //当前进度如果不大于 1/3
        if (percent <= (1f / 3)) {
            if (percent != 0) {
                //将进度设置为第一个颜色
                paint.setColor(GRADIENT_COLORS[0]);
            } else { //进度为0时设置透明
                // At zero the fill is transparent, so the drawRoundRect below leaves nothing
                // visible.
                paint.setColor(Color.TRANSPARENT);
            }
        } else {

            int[] gradientColors = new int[2];
            System.arraycopy(GRADIENT_COLORS, 0, gradientColors, 0, 2);
            float[] positions = new float[2];
            positions[0] = 0F;
            positions[1] = 1F - positions[0];
            positions[1] = 1F;
            // The gradient runs from the left to the current right edge, so the whole colour range
            // stretches over the filled part. Null positions spread the two colours evenly.
            LinearGradient gradient = new LinearGradient(2f, 3f, (width - 3) * percent, height - 3,
                    gradientColors, null, Shader.TileMode.MIRROR);
            paint.setShader(gradient);
        }
        // With maxCount 0, the float division above yields NaN or infinity, so the fill is
        // skipped.
        if (maxCount != 0) {
            canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Takes the offered width for EXACTLY or AT_MOST, and UNSPECIFIED gives 0.
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            width = widthSize;
        } else {
            width = 0;
        }

        // Unless an EXACTLY height is given, the height defaults to 25 dp.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            this.height = dpToPx(25);
        } else {
            this.height = heightSize;
        }

        setMeasuredDimension(width, height);   //保存计算结果
    }

    /**
     * DP转成PX
     */
    public final int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adds half away from zero before the int cast to round to nearest: at density 2.0, 25 dp
        // gives 50.
        return (int) (dp * density + (dp >= 0 ? 0.5f : -0.5f));
    }

    public void setCurrentCount(float currentCount) {
        // Values above maxCount are clamped to it; negative values are not.
        this.currentCount = currentCount > maxCount ? maxCount : currentCount;
        invalidate();
    }

    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
    }

    public float getCurrentCount() {
        return this.currentCount;
    }

    public float getMaxCount() {
        return this.maxCount;
    }

}
