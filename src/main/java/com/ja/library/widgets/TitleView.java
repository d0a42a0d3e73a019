/*
 * A title bar that inflates a named layout into itself and exposes its back button, title text and
 * close button. Setters control the text, click listeners and visibility of each part. Each
 * constructor stores the context before initViews, which uses it for inflation and id lookups.
 * Each part is configured on its own, and no setter changes more than one child view.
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
 * 头部标题栏，可控制返回、关闭按钮的显示及点击事件
 */
public class TitleView extends RelativeLayout {

    /**
     * Set in every constructor before initViews reads it.
     */
    public Context context;
    public ImageView backButton;
    public ImageView closeButton;
    public TextView titleText;

    public TitleView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this as root makes the inflated children part of this view before the
        // lookups below.
        View toolbar = inflater.inflate(ResourceUtils.getLayoutId(context, "ja_item_title"), this);
        backButton = (ImageView) toolbar.findViewById(ResourceUtils.getIdId(context, "ja_btn_back_title"));
        titleText = (TextView) toolbar.findViewById(ResourceUtils.getIdId(context, "ja_tv_title_title"));
        closeButton = (ImageView) toolbar.findViewById(ResourceUtils.getIdId(context, "ja_btn_close_title"));

    }

    /**
     * 设置标题文本
     */
    public void setTitleText(String text) {
        // Only changes the text; whether the title shows is controlled separately by
        // setTitleVisibility.
        titleText.setText(text);
    }

    /**
     * 设置返回按钮的点击事件
     */
    public void setBackClickListener(SafeClickListener listener) {
        // Listeners go on the button views themselves; the title text gets no click handler here.
        backButton.setOnClickListener(listener);
    }

    /**
     * 设置关闭按钮的点击事件
     */
    public void setCloseClickListener(SafeClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    /**
     * 设置返回按键的显示
     */
    public void setBackVisibility(int visibility) {
        // visibility is a View constant such as View.VISIBLE, View.INVISIBLE or View.GONE, passed
        // through unchanged.
        backButton.setVisibility(visibility);
    }

    /**
     * 设置关闭按键的显示
     */
    public void setCloseVisibility(int visibility) {
        // Hiding the close button leaves its listener in place, so showing it again restores the
        // same click behaviour.
        closeButton.setVisibility(visibility);
    }

    /**
     * 设置标题文本的显示
     */
    public void setTitleVisibility(int visibility) {
        titleText.setVisibility(visibility);
    }

}
