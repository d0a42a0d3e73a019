/*
 * Shows the personal-information guidance page in a WebView and records the user's consent. The
 * page comes from SdkManager's config.guideUrl, or about:blank when that is missing. Every link
 * the page tries to follow is caught and, after a confirm dialog, opened in the external browser.
 * Agreeing, through the button or the quit dialog, stores the shown flag, finishes the screen and
 * calls the stored personalGuidanceCallback's onSplashEnd. Refusing through the quit dialog calls
 * onQuit and exits every activity in ActivityStack. The close icon and the disagree button both
 * open the quit dialog rather than leaving directly.
 */
package com.ja.library.ui;

import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.ja.library.widgets.TitleView;
import com.ja.sdk.dialog.ConfirmDialog;
import com.ja.sdk.util.ActivityStack;
import com.ja.sdk.core.util.AppUtils;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.core.util.PreferenceUtil;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.util.WebViewHelper;
import com.ja.sdk.core.entry.SdkManager;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;
import com.ja.sdk.core.view.AccountView;
import com.ja.sdk.presenter.SimplePresenter;

/**
 * 个人信息指引界面
 */
public class PersonalGuidanceActivity extends BaseActivity<AccountView, SimplePresenter> implements AccountView {

    //标题
    public TitleView titleView;
    //按钮
    public Button agreeButton;
    public Button disagreeButton;
    //显示协议
    public WebView webView;

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(this, "ja_activity_personal_guidance");
    }

    @Override
    public void initData() {
        //初始化View
        titleView.setBackVisibility(View.INVISIBLE);
        titleView.setCloseVisibility(View.VISIBLE);
        titleView.setTitleText("个人信息指引");

        //WebView显示协议内容
        WebViewHelper.configureWebView(this, webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels that load, so the page is not shown over a failed
                // certificate check.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.logDebug("deprecated Guidance === " + " " + url);
                // Returning true stops the WebView from navigating by itself. Each URL after the
                // first load goes to the browser prompt instead.
                openUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String url = webResourceRequest.getUrl().toString();
                    LogUtil.logDebug("Guidance === " + " " + url);
                    openUrl(url);
                    return true;
                }
                // Below API 21 getUrl is unavailable, so the default handling decides the
                // navigation.
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            }
        });
        // Used when the config is null or guideUrl is empty, so loadUrl always gets a non-null
        // address.
        String url = "about:blank";
        if(SdkManager.getInstance().config!=null && !TextUtils.isEmpty(SdkManager.getInstance().config.guideUrl)){
            url = SdkManager.getInstance().config.guideUrl;
        }
        webView.loadUrl(url);
    }

    @Override
    public void initListeners() {
        titleView.setCloseClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                showQuitDialog();
            }
        });
        agreeButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                acceptAndEnter();
            }
        });
        disagreeButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                showQuitDialog();
            }
        });
    }

    @Override
    public void findViews() {
        titleView = findViewById(ResourceUtils.getIdId(this, "ja_tw_title_personal_guidance"));
        webView = findViewById(ResourceUtils.getIdId(this, "ja_wv_web_personal_guidance"));
        agreeButton = findViewById(ResourceUtils.getIdId(this, "ja_btn_agree_personal_guidance"));
        disagreeButton = findViewById(ResourceUtils.getIdId(this, "ja_btn_disagree_personal_guidance"));
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web history. Otherwise super.onBackPressed leaves without the quit
        // dialog and without calling either callback.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The WebView is destroyed after super.onDestroy and nulled, so onBackPressed's null check
        // skips it afterward.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /**
     * 同意并进入
     */
    public final void acceptAndEnter() {
        //已展示过个人信息指引
        PreferenceUtil.setShowPersonalGuidance(PersonalGuidanceActivity.this, true);

        finish();

        // With no registered callback, agreeing only closes this screen.
        if (SdkManager.getInstance().personalGuidanceCallback != null)
            SdkManager.getInstance().personalGuidanceCallback.onSplashEnd();
    }

    /**
     * 退出提醒框
     */
    public final void showQuitDialog() {
        String content = "根据规定，如您不同意本信息指引，我们将无法为您提供游戏内容及服务，是否立即退出游戏？";
        // The agree label leads to acceptAndEnter, the same path as the main agree button; only
        // the disagree choice quits.
        ConfirmDialog confirmDialog = new ConfirmDialog.Builder(this, content, "同意并继续", "退出游戏").setGravity(Gravity.CENTER_HORIZONTAL).create();
        confirmDialog.setTitle("退出提醒");
        confirmDialog.setAgreeListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                confirmDialog.dismiss();
                acceptAndEnter();
            }
        });
        confirmDialog.setDisagreeListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                confirmDialog.dismiss();
                // onQuit reaches the host before ActivityStack.exitAll runs.
                if (SdkManager.getInstance().personalGuidanceCallback != null)
                    SdkManager.getInstance().personalGuidanceCallback.onQuit();
                ActivityStack.getInstance().exitAll();
            }
        });
        confirmDialog.show();
    }

    @Override
    public SimplePresenter createPresenter() {
        return new SimplePresenter(this);
    }

    @Override
    public AccountView createView() {
        return this;
    }


    /**
     * 跳转到外部浏览器打开界面显示网页地址的确认框
     *
     * @param url 跳转地址
     */
    public final void openUrl(final String url) {
        String title = "完整协议内容需跳转到手机浏览器查看，是否继续？";
        ConfirmDialog confirmDialog = new ConfirmDialog.Builder(PersonalGuidanceActivity.this, title, "确定", "取消").setGravity(Gravity.CENTER_HORIZONTAL).create();
        confirmDialog.setAgreeListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                confirmDialog.dismiss();
                // The url parameter is final so this listener can capture it; the dialog is
                // dismissed before the browser is opened.
                AppUtils.openUrl(PersonalGuidanceActivity.this, url);
            }
        });
        confirmDialog.setDisagreeListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View view) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }
}
