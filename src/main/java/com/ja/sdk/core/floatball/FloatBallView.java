/*
 * Holds one lazily created, shared ball view: initView inflates the ja_item_float_ball layout by
 * resource name and tags it with ScreenHelper.ballTag, and getView hands it to FloatBallHelper for
 * the float controller.
 */
package com.ja.sdk.core.floatball;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ja.sdk.floatview.ScreenHelper;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;

public class FloatBallView {
    public Context context;
    public View floatView;
    public static FloatBallView instance;

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized FloatBallView getInstance() {
        if (null == instance) {
            instance = new FloatBallView();
        }
        return instance;
    }

    /**
     * Each call inflates a fresh view and replaces the previous one; getView returns null until
     * this has run.
     */
    public void initView(Context context) {
        this.context = context;
        //获取布局文件
        floatView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "ja_item_float_ball"), null);
        ImageView ballIcon = floatView.findViewById(ResourceUtils.getIdId(this.context, "ja_iv_icon_item_float_ball"));
        floatView.setTag(ScreenHelper.ballTag);
        ensureAttached();
    }

    public View getView() {
        return floatView;
    }

    public final void ensureAttached() {
    }
}
