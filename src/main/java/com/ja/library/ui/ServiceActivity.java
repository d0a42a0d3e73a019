/*
 * Shows the customer service web page in a WebView and lets that page upload files through the
 * system picker. initData builds the page URL from SDK config, the logged-in user, the current
 * role and app flags, then loads it. When the page asks for a file, a WebView callback is stored
 * in one of two fields and a picker is started with request code 12202. onActivityResult then
 * hands the picked Uri to whichever callback is set and clears it. An SSL error stops the load
 * instead of proceeding.
 */
package com.ja.library.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ja.library.widgets.TitleView;
import com.ja.sdk.core.entry.RoleManager;
import com.ja.sdk.core.entry.SdkManager;
import com.ja.sdk.core.entry.UserManager;
import com.ja.sdk.presenter.SimplePresenter;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.util.WebViewHelper;
import com.ja.sdk.core.config.AppConfig;
import com.ja.sdk.core.config.GameInfo;
import com.ja.sdk.core.view.AccountView;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;

/**
 * 在线客服 Activity
 * <p>
 * 通过WebView加载客服H5页面，用于在线客服场景
 * </p>
 */
public class ServiceActivity extends BaseActivity<AccountView, SimplePresenter> implements AccountView {

  public WebView webView;
  public TitleView titleView;

  /**
   * Pending callback from the single-Uri openFileChooser overloads; null while no such request is
   * waiting.
   */
  public ValueCallback<Uri> filePathCallback;
  /**
   * Pending callback from onShowFileChooser; when it is set, onActivityResult uses it in
   * preference to filePathCallback.
   */
  public ValueCallback<Uri[]> filePathCallbackArray;

  @Override
  public int getLayoutId() {
    return ResourceUtils.getLayoutId(this, "ja_activity_service");
  }

  @Override
  public void initData() {
    titleView.setTitleText("在线客服");

    // 配置WebView
    WebViewHelper.configureWebView(this, webView);

    // 设置WebViewClient处理SSL错误
    webView.setWebViewClient(new WebViewClient() {
      // Cancelling the handler stops the page load on any certificate error, and nothing is shown
      // to the user here.
      @Override
      public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        // SSL 证书校验失败时取消加载
        handler.cancel();
      }
    });

    // 设置WebChromeClient处理文件选择
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true tells the WebView this app will answer the callback, which
        // handleFileResult does once.
        ServiceActivity.this.filePathCallbackArray = filePathCallback;
        startFileChooser(ServiceActivity.this, fileChooserParams);
        return true;
      }

      public void openFileChooser(ValueCallback<Uri> uValueCallback) {
        // These overloads carry no @Override; each stores the single-Uri callback and passes null
        // params, so startFileChooser takes its image-only branch.
        filePathCallback = uValueCallback;
        startFileChooser(ServiceActivity.this, null);
      }

      public void openFileChooser(ValueCallback<Uri> uValueCallback, String acceptType) {
        filePathCallback = uValueCallback;
        startFileChooser(ServiceActivity.this, null);
      }

      public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        filePathCallback = uploadFile;
        startFileChooser(ServiceActivity.this, null);
      }
    });

    StringBuilder sb = new StringBuilder();
    // 客服链接地址

    if (SdkManager.getInstance().config != null && !TextUtils.isEmpty(SdkManager.getInstance().config.serviceUrl)) {
      // A configured serviceUrl is used first; otherwise a fixed default host is used.
      sb.append(SdkManager.getInstance().config.serviceUrl);
    } else {
      sb.append("https://service-host.example/kfsys");
    }
    // The query begins "?&type=h5", and every later field is appended with a leading '&'.
    sb.append("?");
    sb.append("&type=").append("h5");
    // An empty uid is sent as "1", but wx_user_openid below falls back to getUid() directly,
    // without that default.
    sb.append("&uid=").append(TextUtils.isEmpty(UserManager.getUid()) ? "1" : UserManager.getUid());
    sb.append("&gid=").append(AppConfig.gameId);
    // The game's role values are URL-encoded, so spaces, '&', '=' or Chinese keep to their field.
    sb.append("&sid=").append(Uri.encode(RoleManager.getServerId()));
    sb.append("&roleid=").append(Uri.encode(RoleManager.getRoleId()));
    sb.append("&rolename=").append(Uri.encode(RoleManager.getRoleName()));
    sb.append("&is_simulator=").append(AppConfig.isSimulator());
    sb.append("&wx_user_openid=").append(TextUtils.isEmpty(UserManager.getWechatOpenId()) ? UserManager.getUid() : UserManager.getWechatOpenId());

    sb.append("&xattach=").append(GameInfo.HUAWEI_ATTACH);

    // Logs the full URL, including the uid and role fields.
    LogUtil.logDebug("service url = " + sb.toString());

    webView.loadUrl(sb.toString());
  }

  @Override
  public void initListeners() {
    // 标题栏返回按钮
    titleView.setBackClickListener(new SafeClickListener() {
      @Override
      public void onSingleClick(View v) {
        finish();
      }
    });
  }

  @Override
  public void findViews() {
    titleView = (TitleView) findViewById(ResourceUtils.getIdId(this, "ja_tw_title_service"));
    webView = (WebView) findViewById(ResourceUtils.getIdId(this, "ja_wv_show_service"));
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
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);

    // 12202 is the code startFileChooser uses, so other results pass through untouched.
    if (requestCode == 12202) {
      Uri result = null;
      // A cancelled or empty pick leaves result null, and it is still delivered so the page's
      // pending request completes.
      if (intent != null && resultCode == RESULT_OK) {
        result = intent.getData();
      }

      // 多文件回调（Uri[]）
      if (filePathCallbackArray != null) {
        // When the array callback is set, handleFileResult answers it and the single callback is
        // left alone.
        handleFileResult(requestCode, resultCode, intent);
      } else if (filePathCallback != null) {
        // 单文件回调（Uri）
        filePathCallback.onReceiveValue(result);
        // Cleared so the same callback is not invoked a second time.
        filePathCallback = null;
      }
    }
  }

  @Override
  public void onBackPressed() {
    // Back closes the screen directly; the WebView's page history is not walked.
    finish();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // 释放WebView引用
    if (webView != null) {
      // Destroyed after super.onDestroy and nulled so the check skips it on any repeated call.
      webView.destroy();
      webView = null;
    }
  }

  /**
   * 启动文件选择器
   *
   * @param activity 宿主Activity
   * @param params   文件选择参数
   */
  public void startFileChooser(Activity activity, WebChromeClient.FileChooserParams params) {
    // Only onShowFileChooser passes params, so the page's own accept types shape the intent
    // through createIntent; null params mean an image-only GET_CONTENT chooser.
    if (params != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // Android 5.0+
        Intent intent = params.createIntent();
        activity.startActivityForResult(intent, 12202);
      } else {
        // Android 5.0以下
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 12202);
      }
    } else {
      Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      intent.setType("image/*");
      activity.startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 12202);
    }
  }

  /**
   * 处理文件选择结果（Uri[] 回调）
   *
   * @param requestCode 请求码
   * @param resultCode  结果码
   * @param data        返回数据
   */
  public final void handleFileResult(int requestCode, int resultCode, Intent data) {
    if (requestCode != 12202 || filePathCallbackArray == null) {
      return;
    }

    Uri[] results = null;

    // 检查返回结果
    if (resultCode == RESULT_OK) {
      if (data != null) {
        String dataString = data.getDataString();
        ClipData clipData = data.getClipData();

        // Example: two picked files give a ClipData with 2 items, so results holds both Uris in
        // the same order.
        if (clipData != null) {
          results = new Uri[clipData.getItemCount()];
          for (int i = 0; i < clipData.getItemCount(); i++) {
            ClipData.Item item = clipData.getItemAt(i);
            results[i] = item.getUri();
          }
        }

        // The single data entry stands only when no multi-item list came.
        if (dataString != null && results == null) {
          results = new Uri[]{Uri.parse(dataString)};
        }
      }
    }

    // 将选择的文件传递给WebView
    filePathCallbackArray.onReceiveValue(results);
    // Cancelled or failed picks deliver null, which the WebView treats as no file chosen; clearing
    // the field stops a later result from reusing the callback.
    filePathCallbackArray = null;
  }
}
