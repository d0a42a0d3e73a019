/*
 * Shows a non-cancelable, undimmed dialog whose whole content is the inflated loading layout. The
 * constructor configures the window before setting the content. Nothing in it reacts to user
 * input, so it is removed only when code calls dismiss() or hide().
 */
package com.ja.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.ja.sdk.core.entry.SdkManager;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;
import com.ja.sdk.core.util.FullScreenHelper;

public class LoadingDialog extends Dialog {

    public Context context;

    public LoadingDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        // Must stay before initView because requestFeature is rejected once content has been set.
        setupWindow();
        initView();
    }

    @Override
    public void show() {
        try {
            // Unlike the other dialogs here, the window size is not forced to MATCH_PARENT, so it
            // follows the theme and the inflated layout; any exception is printed and swallowed.
            super.show();
            if (SdkManager.getInstance().fullScreen) {
                FullScreenHelper.applyFullScreen(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hide() {
        try {
            super.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setupWindow(){
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setDimAmount(0);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    public final void initView(){
        View dialogView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context,"ja_dialog_loading"), null);
        setContentView(dialogView);
    }

}
