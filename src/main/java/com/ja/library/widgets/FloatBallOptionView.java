/*
 * Builds one list row with an icon, content text, tip text and a bottom divider by inflating a
 * named layout into this RelativeLayout and keeping handles to the parts. Each constructor stores
 * the context first, because initViews and setIcon resolve resources through it. Callers then fill
 * the row through setters. setIcon and setContentText return this for chaining, while the rest
 * return nothing. The click listener is attached to the inner container, not to this view.
 */
package com.ja.library.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;

/**
 * 自定义悬浮框列表选项框
 */
public class FloatBallOptionView extends RelativeLayout {

    /**
     * Set in every constructor before initViews, and read again later by setIcon.
     */
    public Context context;
    public RelativeLayout layout;
    public ImageView icon;
    public TextView contentText;
    public TextView tipText;
    public View bottomLine;

    public FloatBallOptionView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public FloatBallOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public FloatBallOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public final void initViews () {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated children directly to this view before the
        // lookups below.
        View layoutView = inflater.inflate(ResourceUtils.getLayoutId(context, "ja_item_float_ball_option"), this);

        layout = (RelativeLayout) layoutView.findViewById(ResourceUtils.getIdId(context, "ja_rl_layout_float_ball_option"));
        icon = (ImageView) layoutView.findViewById(ResourceUtils.getIdId(context, "ja_iv_icon_float_ball_option"));
        contentText = (TextView) layoutView.findViewById(ResourceUtils.getIdId(context, "ja_tv_content_float_ball_option"));
        tipText = (TextView) layoutView.findViewById(ResourceUtils.getIdId(context, "ja_tv_tip_float_ball_option"));
        bottomLine = layoutView.findViewById(ResourceUtils.getIdId(context, "ja_v_bottom_line_float_ball_option"));

    }

    /**
     * 根据图标文件名设置图标
     */
    public FloatBallOptionView setIcon(String iconName) {
        // iconName is passed to ResourceUtils together with the stored context, and the drawable
        // it returns replaces the current icon.
        icon.setImageDrawable(ResourceUtils.getDrawable(context, iconName));
        return this;
    }

    /**
     * 设置内容文本
     */
    public FloatBallOptionView setContentText(String text) {
        contentText.setText(text);
        return this;
    }

    /**
     * 设置提示文本
     */
    public void setTipText(String text) {
        tipText.setText(text);
    }

    /**
     * 设置底部分割线的显示
     */
    public void setBottomLineVisibility(int visibility) {
        // Takes a View visibility constant such as View.VISIBLE or View.GONE.
        bottomLine.setVisibility(visibility);
    }

    /**
     * 设置提示文本的显示
     */
    public void setTipVisibility(int visibility) {
        // Hiding the tip keeps its text, so making it visible again shows the last value set.
        tipText.setVisibility(visibility);
    }

    /**
     * 设置点击监听事件
     */
    public void setClickListener(SafeClickListener listener) {
        // The listener is set on the inner layout, so clicks on the row reach it rather than this
        // outer view.
        layout.setOnClickListener(listener);
    }

}
