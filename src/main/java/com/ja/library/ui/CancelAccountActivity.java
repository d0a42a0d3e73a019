/*
 * Shows the account-cancellation web page and reacts to its outcome. initData configures the
 * WebView, cancels loading on certificate errors, exposes a JsBridge under the name JS, and loads
 * the configured cancellation URL with the game id, uid and token appended. The page ends the flow
 * by calling cancelFun, which only closes this screen, or completeFun, which logs out and also
 * closes the related account pages.
 */
package com.ja.library.ui;

import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ja.library.widgets.TitleView;
import com.ja.sdk.core.config.AppConfig;
import com.ja.sdk.core.entry.LoginManager;
import com.ja.sdk.core.entry.SdkManager;
import com.ja.sdk.core.entry.UserManager;
import com.ja.sdk.presenter.SimplePresenter;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;
import com.ja.sdk.util.ActivityStack;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.util.WebViewHelper;
import com.ja.sdk.core.view.AccountView;

/**
 * 描述：注销账号申请界面
 */
public class CancelAccountActivity extends BaseActivity<AccountView, SimplePresenter> implements AccountView {

    public TitleView titleView;
    public WebView webView;

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(this, "ja_activity_web");
    }

    @Override
    public AccountView createView() {
        return this;
    }

    @Override
    public SimplePresenter createPresenter() {
        return new SimplePresenter(this);
    }

    @Override
    public void findViews() {
        titleView = findViewById(ResourceUtils.getIdId(this, "ja_tw_title_web"));
        webView = findViewById(ResourceUtils.getIdId(this, "ja_wv_show_web"));
    }

    @Override
    public void initData() {
        titleView.setTitleText("账号注销申请");
        WebViewHelper.configureWebView(this, webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时中止加载
                handler.cancel();
            }
        });
        // Scripts call these methods as JS.cancelFun() and JS.completeFun(); only methods
        // annotated with JavascriptInterface are reachable from the page.
        webView.addJavascriptInterface(new JsBridge(), "JS");

        // about:blank is loaded when the SDK config or its cancellation URL is missing, so the
        // page then shows nothing.
        String cancelAccountUrl = "about:blank";
        if (SdkManager.getInstance().config != null
                && !TextUtils.isEmpty(SdkManager.getInstance().config.cancelAccountUrl)) {
            // Example: with base URL U, game id 7, uid 42 and token t, the result is
            // U?&gid=7&uid=42&token=t; the values are appended without URL encoding.
            cancelAccountUrl = SdkManager.getInstance().config.cancelAccountUrl + "?&gid="
                    + AppConfig.gameId + "&uid=" + UserManager.getUid() + "&token=" + UserManager.getToken();
        }
        webView.loadUrl(cancelAccountUrl);
    }

    @Override
    public void initListeners() {
        titleView.setBackClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // 关闭页面
                finish();
            }
        });
    }

    /**
     * Bridge methods run on a WebView background thread, so each one posts its work to the UI
     * thread before finishing activities.
     */
    public class JsBridge {
        @JavascriptInterface
        public void cancelFun() {
            LogUtil.logAlways("取消注销");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void completeFun() {
            // Logout runs first, then ActivityStack closes AccountSecureActivity and
            // FloatBallManagerActivity, and this page closes last.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.logAlways("完成注销");
                    // 执行SDK注销操作
                    LoginManager.logout(CancelAccountActivity.this);
                    // 退出相关页面
                    ActivityStack.getInstance().finishActivity(AccountSecureActivity.class);
                    ActivityStack.getInstance().finishActivity(FloatBallManagerActivity.class);
                    finish();
                }
            });
        }
    }
}
