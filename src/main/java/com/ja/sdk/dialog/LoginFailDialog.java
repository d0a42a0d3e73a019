/*
 * Shows a full-screen, non-cancelable notice after a failed login, offering two clickable rows and
 * a disagree button. The constructor configures the window, then inflates the layout and looks up
 * the three views. Callers wire those views through the listener setters before showing. No click
 * closes the dialog unless the supplied listener calls dismiss().
 */
package com.ja.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ja.sdk.core.entry.SdkManager;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;
import com.ja.sdk.core.util.FullScreenHelper;
import com.ja.sdk.util.SafeClickListener;

/**
 * 登录失败提示
 */
public class LoginFailDialog extends Dialog {

    /**
     * Whole LinearLayout rows take the click listener, so a tap anywhere in the row fires it.
     */
    public LinearLayout findAccountLayout;
    public LinearLayout serviceLayout;
    public Context context;
    public Button disagreeButton;

    @Override
    public void show() {
        // Exceptions from showing, resizing or the full-screen step are printed and swallowed; a
        // failure after super.show() leaves the dialog visible.
        try {
            super.show();
            // Applied after super.show() so the shown window fills the screen.
            this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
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

    public LoginFailDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        // Order matters: requestFeature in setupWindow throws once initViews has set content.
        setupWindow();
        initViews();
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

    public final void initViews(){
        // The layout root is inflated without a parent, so its own width and height are dropped
        // and show() sets the window size instead.
        View dialogView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context,"ja_dialog_login_fail_tip"), null);
        findAccountLayout = dialogView.findViewById(ResourceUtils.getIdId(context, "ja_ll_find_dialog_login_fail_tip"));
        serviceLayout = dialogView.findViewById(ResourceUtils.getIdId(context, "ja_ll_service_dialog_login_fail_tip"));
        disagreeButton = dialogView.findViewById(ResourceUtils.getIdId(context,"ja_btn_disagree_dialog_login_fail_tip"));
        setContentView(dialogView);
    }

    /**
     * 找回账号
     */
    public void setFindAccountListener(SafeClickListener listener){
        findAccountLayout.setOnClickListener(listener);
    }

    /**
     * 联系客服
     */
    public void setServiceListener(SafeClickListener listener){
        serviceLayout.setOnClickListener(listener);
    }

    /**
     * 设置取消
     */
    public void setDisagreeListener(SafeClickListener listener){
        // Calling a setter again replaces the earlier listener, since a view holds a single click
        // listener.
        disagreeButton.setOnClickListener(listener);
    }

}
