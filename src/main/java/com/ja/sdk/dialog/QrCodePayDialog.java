/*
 * Shows a full-screen, non-cancelable payment dialog with the amount in the title, a pay-method
 * icon and hint, and a QR image downloaded from a URL. A Builder supplies the amount, the image
 * URL and an Alipay-or-WeChat flag. The constructor copies these, configures the window, inflates
 * the views and binds them. Binding also starts the image request, so the download begins at
 * construction rather than at show(). The title's back button, wired through setBackListener, is
 * the shown way to close the dialog.
 */
package com.ja.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ja.library.widgets.TitleView;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.core.entry.SdkManager;
import com.ja.sdk.vdaoyb.model.Response;
import com.ja.sdk.core.http.HttpClient;
import com.ja.sdk.core.request.BitmapCallback;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;
import com.ja.sdk.core.util.FullScreenHelper;
import com.ja.sdk.util.SafeClickListener;

import java.text.DecimalFormat;

/**
 * 扫码支付弹窗
 */
public class QrCodePayDialog extends Dialog {
    
    public TitleView titleView;
    public TextView tipText;
    public ImageView codeImage;
    public ImageView iconImage;
    public Context context;
    public double amount = 0;
    public String codeUrl = "";
    /**
     * true selects the Alipay hint, label and icon; false selects the WeChat ones.
     */
    public boolean alipay;
    public TextView payTipText;

    @Override
    public void show() {
        try {
            super.show();
            // Set after super.show() so the shown window fills the screen, since the layout root
            // was inflated without a parent.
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

    public QrCodePayDialog(Context context, Builder builder) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.amount = Builder.getAmount(builder);
        this.codeUrl = Builder.getCodeUrl(builder);
        this.alipay = Builder.isAlipay(builder);
        // setupWindow must precede initViews because requestFeature throws once content is set,
        // and bindData needs the views that initViews assigns.
        setupWindow();
        initViews();
        bindData();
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
        View dialogView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context,"ja_dialog_qr_code_pay"), null);
        titleView = dialogView.findViewById(ResourceUtils.getIdId(context,"ja_tw_title_dialog_qr_code_pay"));
        tipText = dialogView.findViewById(ResourceUtils.getIdId(context,"ja_tv_tip_dialog_qr_code_pay"));
        codeImage = dialogView.findViewById(ResourceUtils.getIdId(context,"ja_iv_code_dialog_qr_code_pay"));
        iconImage = dialogView.findViewById(ResourceUtils.getIdId(context,"ja_iv_icon_dialog_qr_code_pay"));
        payTipText = dialogView.findViewById(ResourceUtils.getIdId(context,"ja_tv_pay_tip_dialog_qr_code_pay"));;
        setContentView(dialogView);
    }

    public final void bindData(){
        tipText.setText(alipay ? "请打开支付宝APP扫码付款" : "请打开微信APP扫码付款");
        payTipText.setText(alipay ? "支付宝支付" : "微信支付");
        iconImage.setImageDrawable(ResourceUtils.getDrawable(context, alipay ? "jasdk_pay_alipay" : "jasdk_pay_wechat"));
        // The pattern gives two decimals with rounding: 12.5 becomes 12.50, 0 becomes 0.00, 9.999
        // becomes 10.00; the decimal separator follows the default locale's symbols.
        DecimalFormat df = new DecimalFormat("0.00");
        String value = df.format(amount);
        // With amount 12.5 the title reads "￥ 12.50".
        titleView.setTitleText("￥ " + value);
        // The response body becomes the QR image; only onSuccess is overridden here, and the
        // callback writes to codeImage even if the dialog was dismissed in the meantime.
        HttpClient.get(codeUrl)
                .enqueue(new BitmapCallback() {
                    @Override
                    public void onSuccess(Response<Bitmap> response) {
                        codeImage.setImageBitmap(response.getBody());
                    }
                });
    }

    /**
     * 返回按钮：关闭弹窗并回调 null
     */
    public void setBackListener(DataCallback callback) {
        titleView.setBackClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Dismissing first closes the dialog before the caller reacts; the callback then
                // receives null, so a null callback fails at click time after the dialog is gone.
                dismiss();
                callback.onResult(null);
            }
        });
    }

    public static class Builder {

        public Context context;
        public double amount;
        public String codeUrl;
        public boolean alipay;
        
        public Builder(Context context, double amount, String codeUrl, boolean alipay) {
            this.context = context;
            this.amount = amount;
            this.codeUrl = codeUrl;
            this.alipay = alipay;
        }

        public static double getAmount(Builder builder) {
            return builder.amount;
        }

        public static String getCodeUrl(Builder builder) {
            return builder.codeUrl;
        }

        public static boolean isAlipay(Builder builder){
            return builder.alipay;
        }

        /**
         * Each call builds a new dialog, and so starts a new image request, from this builder's
         * values.
         */
        public QrCodePayDialog create(){
            return new QrCodePayDialog(context, this);
        }
    }
}
