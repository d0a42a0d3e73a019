/*
 * Shows a full-screen, non-cancelable confirmation dialog with a message, an agree button and a
 * disagree button. Callers fill a Builder with the context and the three texts, can set the text
 * gravity, and call create(). The constructor copies those values, configures the window, inflates
 * the layout and binds the texts, in that order. A title and click listeners are attached
 * afterwards through the setters, and show() then sizes the window to the screen.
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
import android.widget.TextView;

import com.ja.library.widgets.TitleView;
import com.ja.sdk.core.entry.SdkManager;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;
import com.ja.sdk.core.util.FullScreenHelper;
import com.ja.sdk.util.SafeClickListener;

/**
 * 普通确认弹窗
 */
public class ConfirmDialog extends Dialog {
    
    public TitleView titleView;
    public TextView contentView;
    public Button agreeButton;
    public Button disagreeButton;
    public Context context;
    public String contentText = "";
    public String agreeText = "";
    public String disagreeText = "";
    public int gravity;

    @Override
    public void show() {
        // Any exception from showing, resizing or the full-screen step is printed and swallowed,
        // so the caller cannot tell whether the dialog appeared; dismiss() and hide() swallow
        // errors the same way.
        try {
            super.show();
            // Applied after super.show() so the shown window fills the screen.
            this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // Full-screen mode is read from the SDK singleton at each show, not at construction.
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

    /**
     * Values are copied from the builder once, so later changes to the builder or to the public
     * text fields do not reach the views; a null builder fails here with a NullPointerException.
     */
    public ConfirmDialog(Context context, Builder builder) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.contentText = Builder.getContent(builder);
        this.agreeText = Builder.getAgreeText(builder);
        this.disagreeText = Builder.getDisagreeText(builder);
        this.gravity = Builder.getGravity(builder);
        // setupWindow must run before initViews, because requestFeature is only accepted before
        // content is set; swapping the two makes Android throw.
        setupWindow();
        initViews();
        bindData();
    }

    public final void setupWindow(){
        // With cancel and outside-touch disabled, the back key and taps outside do nothing, so
        // only code such as a button listener calling dismiss() closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // A dim amount of 0 and the transparent background leave whatever is behind the dialog
        // fully visible and undimmed.
        window.setDimAmount(0);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    public final void initViews(){
        // Layout and view ids are resolved by name at run time; inflating with a null parent drops
        // the root's own size, which is why show() forces MATCH_PARENT on the window.
        View dialogView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context,"ja_dialog_confirm"), null);
        titleView = dialogView.findViewById(ResourceUtils.getIdId(context,"ja_tw_title_dialog_confirm"));
        contentView = dialogView.findViewById(ResourceUtils.getIdId(context,"ja_tv_content_dialog_confirm"));
        agreeButton = dialogView.findViewById(ResourceUtils.getIdId(context,"ja_btn_agree_dialog_confirm"));
        disagreeButton = dialogView.findViewById(ResourceUtils.getIdId(context,"ja_btn_disagree_dialog_confirm"));;
        setContentView(dialogView);
    }

    public final void bindData(){
        // INVISIBLE rather than GONE hides the back and close buttons while keeping their space in
        // the layout.
        titleView.setBackVisibility(View.INVISIBLE);
        titleView.setCloseVisibility(View.INVISIBLE);
        contentView.setText(contentText);
        // With the builder's default of 0, TextView fills in start and top, so the message is
        // top-start aligned; passing Gravity.CENTER to Builder.setGravity centers it.
        contentView.setGravity(gravity);
        agreeButton.setText(agreeText);
        disagreeButton.setText(disagreeText);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title){
        // This overloads Dialog.setTitle(CharSequence) rather than overriding it: a String
        // argument lands here and fills the TitleView, while an argument typed as CharSequence
        // goes to Dialog's own window title.
        titleView.setVisibility(View.VISIBLE);
        titleView.setTitleText(title);
    }

    /**
     * 同意按钮
     */
    public void setAgreeListener(SafeClickListener listener){
        // The listener only receives the click; it has to call dismiss() itself, since the dialog
        // cannot be cancelled.
        agreeButton.setOnClickListener(listener);
    }

    /**
     * 设置取消
     */
    public void setDisagreeListener(SafeClickListener listener){
        disagreeButton.setOnClickListener(listener);
    }

    public static class Builder {

        public Context context;
        public String content;
        public String agreeText;
        public String disagreeText;
        /**
         * 0 equals Gravity.NO_GRAVITY and is what the dialog gets when setGravity is never called.
         */
        public int gravity = 0;
        
        public Builder(Context context, String content, String agreeText, String disagreeText) {
            this.context = context;
            this.content = content;
            this.agreeText = agreeText;
            this.disagreeText = disagreeText;
        }

        public static String getContent(Builder builder) {
            return builder.content;
        }

        public static String getAgreeText(Builder builder) {
            return builder.agreeText;
        }

        public static String getDisagreeText(Builder builder) {
            return builder.disagreeText;
        }

        public static int getGravity(Builder builder) {
            return builder.gravity;
        }

        public Builder setGravity(int gravity){
            this.gravity = gravity;
            return this;
        }

        /**
         * The builder's own context is used, and each call constructs a fresh dialog from the
         * current builder values.
         */
        public ConfirmDialog create(){
            return new ConfirmDialog(context, this);
        }
    }
}
