/*
 * Inflates a named layout into this RelativeLayout and keeps handles to its row container, content
 * text and bottom divider, so a list of agreement rows can be built in code. Each constructor
 * stores the context before calling initViews, because inflation and every ResourceUtils lookup
 * read that field. The setters only forward to those child views, and setContentText returns this
 * so calls can be chained.
 */
package com.ja.library.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;

/**
 * 自定义协议列表选项框
 */
public class AgreementListOptionView extends RelativeLayout {

    /**
     * Set in every constructor before initViews reads it, so it is never null during inflation.
     */
    public Context context;
    public RelativeLayout layout;
    public TextView contentView;
    public View bottomLine;

    public AgreementListOptionView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public AgreementListOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public AgreementListOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public final void initViews () {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated children directly to this view, so the
        // findViewById calls below search them.
        View layoutView = inflater.inflate(ResourceUtils.getLayoutId(context, "ja_item_agreement_list_option"), this);

        layout = (RelativeLayout) layoutView.findViewById(ResourceUtils.getIdId(context, "ja_rl_layout_agreement_list_option"));
        contentView = (TextView) layoutView.findViewById(ResourceUtils.getIdId(context, "ja_tv_content_agreement_list_option"));
        bottomLine = layoutView.findViewById(ResourceUtils.getIdId(context, "ja_v_bottom_line_agreement_list_option"));

    }

    /**
     * 设置内容文本
     */
    public AgreementListOptionView setContentText(String text) {
        contentView.setText(text);
        return this;
    }

    /**
     * 设置底部分割线的显示
     */
    public void setBottomLineVisibility(int visibility) {
        // Takes a View visibility constant such as View.VISIBLE or View.GONE and passes it through
        // unchanged.
        bottomLine.setVisibility(visibility);
    }

    /**
     * 设置点击监听事件
     */
    public void setClickListener(SafeClickListener listener) {
        // The listener goes on the inner layout rather than on this outer view, so row clicks are
        // handled there.
        layout.setOnClickListener(listener);
    }

}
