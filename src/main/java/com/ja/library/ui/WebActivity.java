/*
 * Shows a URL from the launching intent in a WebView under a title bar whose back arrow closes the
 * page. initData configures the view through WebViewHelper, installs a client that cancels any
 * load that hits an SSL error, and then loads the URL. It falls back to about:blank when the
 * extras or the "web_url" key are missing. The back key also closes the page instead of stepping
 * back through web history, and onDestroy releases the WebView.
 */
package com.ja.library.ui;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ja.library.widgets.TitleView;
import com.ja.sdk.presenter.SimplePresenter;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.util.WebViewHelper;
import com.ja.sdk.core.view.AccountView;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;

/**
 * WebView
 */
public class WebActivity extends BaseActivity<AccountView, SimplePresenter> implements AccountView {

    private WebView webView;
    private TitleView titleView;

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(this, "ja_activity_web");
    }

    @Override
    public void initData() {
        WebViewHelper.configureWebView(this, webView);
        // setWebViewClient replaces any client set earlier, including one WebViewHelper may have
        // set; only SSL errors are overridden, so other events keep the WebViewClient defaults.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel() stops the load instead of proceeding past the certificate problem, so
                // such pages are not shown.
                handler.cancel();
            }
        });
        String url = "about:blank";
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                url = bundle.getString("web_url", "about:blank");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.loadUrl(url);
    }

    @Override
    public void initListeners() {
        titleView.setBackClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void findViews() {
        titleView = (TitleView) findViewById(ResourceUtils.getIdId(this, "ja_tw_title_web"));
        webView = (WebView) findViewById(ResourceUtils.getIdId(this, "ja_wv_show_web"));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and reset stop a second pass from touching a WebView that is already
        // destroyed.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public SimplePresenter createPresenter() {
        return new SimplePresenter(this);
    }

    @Override
    public AccountView createView() {
        return this;
    }
}
