/*
 * Shows an update prompt whose download link arrives in the launching intent's extras. initData
 * reads the link and two flags, hides the back arrow, and shows the close button only for a
 * non-forced update. initListeners wires the close button, the update button that opens
 * DownloadProgressActivity with the link, and the customer-service button. Closing reports back
 * one of two ways, chosen by isFromMyself: a cancel on UpdateManager.updateCallback, or a
 * count-down on LoginManager.startupLatch. The back key does nothing, so a forced update leaves
 * only the two buttons as exits.
 */
package com.ja.library.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ja.library.widgets.TitleView;
import com.ja.sdk.core.entry.LoginManager;
import com.ja.sdk.core.entry.UpdateManager;
import com.ja.sdk.presenter.SimplePresenter;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.core.view.AccountView;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;

/**
 * 更新页面
 */
public class UpdateAppActivity extends BaseActivity<AccountView, SimplePresenter> implements AccountView {

    private TitleView titleView;
    private TextView contentText;
    private Button agreeButton;
    private Button disagreeButton;
    /**
     * Empty until initData reads it, and an empty link makes initData call finish().
     */
    private String downloadUrl = "";
    /**
     * Chooses which of the two close reports fires; see the close listener.
     */
    private boolean isFromMyself = true;

    @Override
    public int getLayoutId() {
        // The layout is looked up by name at runtime through ResourceUtils rather than through a
        // generated R constant.
        return ResourceUtils.getLayoutId(this, "ja_activity_update_app");
    }

    @Override
    public void initData() {
        boolean isForce = false;
        try {
            Bundle bundle = getIntent().getExtras();
            downloadUrl = bundle != null ? bundle.getString("updateApp_downloadUrl", "") : "";
            isForce = bundle != null && bundle.getBoolean("updateApp_isForce", false);
            // With no extras the && short-circuits, so isFromMyself ends up false even though the
            // field starts true; a bundle that lacks the key yields true.
            isFromMyself = bundle != null && bundle.getBoolean("updateApp_isFromMyself", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(downloadUrl)) {
            finish();
        }
        titleView.setBackVisibility(View.INVISIBLE);
        // A forced update hides the close button entirely (GONE), and with the back key blocked
        // the page can then only be left through the two buttons.
        if (isForce) {
            titleView.setCloseVisibility(View.GONE);
        } else {
            titleView.setCloseVisibility(View.VISIBLE);
        }
        titleView.setTitleText("更新提醒");
        contentText.setText("检测到游戏新版本，是否立即更新？");
        agreeButton.setText("立即更新");
        disagreeButton.setText("联系客服");
    }

    @Override
    public void initListeners() {
        titleView.setCloseClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The two checks are exclusive, so exactly one report fires per close: the update
                // callback when isFromMyself is false, or the startup latch count-down when it is
                // true.
                if (!isFromMyself) {
                    if (UpdateManager.updateCallback != null) {
                        UpdateManager.updateCallback.onCancel();
                    }
                }
                if (isFromMyself) {
                    try {
                        if (LoginManager.startupLatch != null) {
                            LogUtil.logDebug("登录check -1");
                            LoginManager.startupLatch.countDown();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                finish();
            }
        });
        agreeButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("downloadProgress_downloadUrl", downloadUrl);
                // Forwards the link read in initData; neither close report fires on this path.
                navigateTo(DownloadProgressActivity.class, true, bundle);
            }
        });
        disagreeButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                navigateTo(ServiceActivity.class, false);
            }
        });
    }

    @Override
    public void findViews() {
        titleView = (TitleView) findViewById(ResourceUtils.getIdId(this, "ja_tw_title_update_app"));
        contentText = (TextView) findViewById(ResourceUtils.getIdId(this, "ja_tv_content_update_app"));
        agreeButton = (Button) findViewById(ResourceUtils.getIdId(this, "ja_btn_agree_update_app"));
        disagreeButton = (Button) findViewById(ResourceUtils.getIdId(this, "ja_btn_disagree_update_app"));
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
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
