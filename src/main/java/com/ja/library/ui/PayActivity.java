/*
 * Shows the order amount, lets the user choose between two payment types, and asks PayPresenter to
 * create an order; the presenter answers through the PayView methods. A URL reply is loaded in the
 * WebView, whose client catches payment-app scheme links and opens them with an intent. Opening
 * such a link sets waitingForResult, so onResume then asks the user whether payment succeeded. A
 * QR code reply shows a scan dialog instead. Every order request uses the payType and payInfo
 * fields, which initData and the row listeners set.
 */
package com.ja.library.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ja.library.data.api.PayInfo;
import com.ja.library.widgets.CheckboxImageView;
import com.ja.library.widgets.TitleView;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.dialog.ConfirmDialog;
import com.ja.sdk.dialog.LoadingDialog;
import com.ja.sdk.dialog.QrCodePayDialog;
import com.ja.sdk.core.util.AppUtils;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.util.ToastHelper;
import com.ja.sdk.util.WebViewHelper;
import com.ja.sdk.core.entry.PayManager;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;
import com.ja.sdk.core.view.PayView;
import com.ja.sdk.presenter.PayPresenter;

import java.text.DecimalFormat;

/**
 * 支付界面
 */
public class PayActivity extends BaseActivity<PayView, PayPresenter> implements PayView {

    //标题
    public TitleView titleView;
    //支付金额
    public TextView priceTextView;
    //支付按钮
    public Button payButton;
    //支付宝
    public RelativeLayout alipayLayout;
    public CheckboxImageView alipayCheckbox;
    //微信
    public RelativeLayout wechatLayout;
    public CheckboxImageView wechatCheckbox;

    //WebView
    public WebView webView;
    //进度
    public LoadingDialog loadingDialog;

    //选中的支付方式
    public String payType = "";
    //支付信息
    public PayInfo payInfo;
    /**
     * Set true just before an external payment app is launched. onResume reads and clears it, so
     * the confirm dialog appears only once when the user comes back.
     */
    public boolean waitingForResult = false;

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(this, "ja_activity_pay");
    }

    @Override
    public void initData() {
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                payInfo = (PayInfo) bundle.getSerializable("pay_info");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without pay_info the screen closes at once. The return keeps the view setup below from
        // using a null payInfo.
        if (payInfo == null) {
            finish();
            return;
        }
        LogUtil.logDebug("payInfo.gameOrderId = " + payInfo.gameOrderId);

        //初始化View
        titleView.setBackVisibility(View.GONE);
        titleView.setCloseVisibility(View.VISIBLE);
        titleView.setTitleVisibility(View.GONE);
        // The checkboxes ignore taps. The selection changes only through the row layouts, whose
        // listeners always check one box and uncheck the other.
        alipayCheckbox.setClickable(false);
        wechatCheckbox.setClickable(false);

        // 填入的支付金额
        DecimalFormat format = new DecimalFormat("0.00");
        // money is divided by 100 and shown with two decimals: 1999 shows as 19.99, and 5 shows as
        // 0.05.
        String price = format.format(payInfo.money / 100.0);
        priceTextView.setText(price);

        //默认选择支付宝支付方式
        alipayCheckbox.setChecked(true);
        payType = "zhifubao";
    }

    @Override
    public void initListeners() {

        titleView.setCloseClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Closing reports a cancel with code "-10000001" before finishing. onBackPressed
                // finishes without sending this notice.
                PayManager.notifyPayFail("-10000001", "支付取消");
                finish();
            }
        });

        alipayLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                alipayCheckbox.setChecked(true);
                wechatCheckbox.setChecked(false);
                payType = "zhifubao";
            }
        });

        wechatLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                wechatCheckbox.setChecked(true);
                alipayCheckbox.setChecked(false);
                payType = "weixin";
            }
        });

        payButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (TextUtils.isEmpty(payType)) {
                    ToastHelper.showTipToast((Context) PayActivity.this, "请选择支付方式");
                } else {
                    // payMode stays 0 when the chosen app is installed. It becomes 1 when it is
                    // not; for example, "weixin" selected with WeChat absent gives 1.
                    int payMode = 0;
                    if (("zhifubao".equals(payType) && !AppUtils.isAlipayInstalled(PayActivity.this))
                            || ("weixin".equals(payType) && !AppUtils.isWechatInstalled(PayActivity.this))) {
                        payMode = 1;
                    }
                    presenter.createOrder(payInfo, payType, payMode);
                }
            }
        });
    }

    @Override
    public void findViews() {
        titleView = findViewById(ResourceUtils.getIdId(this, "ja_tw_title_pay"));
        priceTextView = findViewById(ResourceUtils.getIdId(this, "ja_tv_price_pay"));
        payButton = findViewById(ResourceUtils.getIdId(this, "ja_btn_pay_pay"));
        alipayLayout = findViewById(ResourceUtils.getIdId(this, "ja_rl_alipay_pay"));
        alipayCheckbox = findViewById(ResourceUtils.getIdId(this, "ja_cb_check_alipay_pay"));
        wechatLayout = findViewById(ResourceUtils.getIdId(this, "ja_rl_wechat_pay"));
        wechatCheckbox = findViewById(ResourceUtils.getIdId(this, "ja_cb_check_wechat_pay"));

        // Runs from findViews, so loadingDialog and webView already exist when initData, the
        // listeners and the PayView callbacks use them.
        initPayView();
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both objects are released and nulled here; the null checks in openPayUrl and loadPayUrl
        // cover loadingDialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs when the user returns from the external payment app launched by openPayUrl.
        if (waitingForResult) {
            showPayConfirmDialog();
            waitingForResult = false;
        }
    }

    /**
     * 初始化支付View
     */
    public final void initPayView() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);

        webView = findViewById(ResourceUtils.getIdId(this, "ja_wv_pay_pay"));
        WebViewHelper.configureWebView(this, webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels that load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Older-API overload. Payment-scheme links are handed to openPayUrl and consumed;
                // every other URL returns false, so the WebView loads it normally.
                LogUtil.logDebug("deprecated pay === " + " " + url);
                if (isPayUrl(url)) {
                    openPayUrl(url);
                    return true;
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                // WebResourceRequest.getUrl exists only from API 21; below that this overload
                // returns false and the WebView handles the URL itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String url = webResourceRequest.getUrl().toString();
                    LogUtil.logDebug("pay === " + " " + url);
                    if (isPayUrl(url)) {
                        openPayUrl(url);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * 第三方支付
     *
     * @param url 支付链接
     */
    public final void openPayUrl(String url) {
        //标记等待支付结果
        waitingForResult = true;

        // If no app can handle the scheme, startActivity throws, and the order is placed again
        // with payMode 1. waitingForResult has already been set in either case.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            //唤起失败时以支付模式1重新下单
            presenter.createOrder(payInfo, payType, 1);
            e.printStackTrace();
        }
        // The loading dialog shown by loadPayUrl is dismissed whether or not the launch succeeded.
        if (loadingDialog != null) {
            //关闭加载窗
            loadingDialog.dismiss();
        }
    }

    /**
     * 是否为支付URL
     */
    public final boolean isPayUrl(String url) {
        // Plain substring checks, so a matching prefix anywhere in the URL counts as a payment
        // link.
        boolean res = url.contains("alipays://platformapi") ||
                url.contains("weixin://wap/pay") ||
                url.contains("weixin://dl/business");
        return res;
    }

    /**
     * 支付结果确认弹框
     */
    public final void showPayConfirmDialog() {
        String title = "是否已付款成功？";
        // "我已付款" finishes the screen without calling PayManager; "取消" only closes the dialog and
        // keeps the payment screen open.
        ConfirmDialog confirmDialog = new ConfirmDialog.Builder(PayActivity.this, title, "我已付款", "取消").setGravity(Gravity.CENTER_HORIZONTAL).create();
        confirmDialog.setAgreeListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                confirmDialog.dismiss();
                finish();
            }
        });
        confirmDialog.setDisagreeListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    @Override
    public PayPresenter createPresenter() {
        return new PayPresenter(this);
    }

    @Override
    public PayView createView() {
        return this;
    }

    //region PayView

    @Override
    public void loadPayUrl(String url) {
        // Shown before the page loads; openPayUrl dismisses it once a payment link is caught.
        if (loadingDialog != null) {
            loadingDialog.show();
        }

        //在WebView中打开支付链接
        LogUtil.logDebug("payUrl = " + url);
        webView.loadUrl(url);
    }

    @Override
    public void onPaySuccess() {
        ToastHelper.showSuccessToast(PayActivity.this, true, "支付成功");
        finish();
    }

    @Override
    public void showQrCodePay(String qrCodeUrl) {
        //扫码支付
        double payMoney = payInfo.money / 100.0;
        QrCodePayDialog qrCodePayDialog = new QrCodePayDialog.Builder(PayActivity.this, payMoney, qrCodeUrl, "zhifubao".equals(payType)).create();
        qrCodePayDialog.setBackListener(new DataCallback() {
            @Override
            public void onResult(Object data) {
                // Leaving the QR dialog leads to the same paid-or-not question as returning from
                // an external app; onFail does nothing.
                showPayConfirmDialog();
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {

            }
        });
        qrCodePayDialog.show();
    }

    @Override
    public void onPayFail() {
        ToastHelper.showSuccessToast(PayActivity.this, false, "支付失败");
        // Both the success and failure paths close the screen right after the toast.
        finish();
    }
    //endregion

}
