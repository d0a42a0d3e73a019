/*
 * Downloads the game update APK while showing percent, speed and size, then moves on to the
 * install page. initData hides the back and close controls and starts the download from the URL in
 * the extras, and the back key is ignored too. The DownloadListener updates the progress bar and
 * slides the percent label along it, using progressOffset measured in onWindowFocusChanged. On
 * finish the file goes to UpdateManager.apkFile, and InstallApkActivity opens at once if this page
 * is on top; otherwise installPending makes onResume open it.
 */
package com.ja.library.ui;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ja.library.widgets.SpringProgressView;
import com.ja.library.widgets.TitleView;
import com.ja.sdk.core.download.DownloadListener;
import com.ja.sdk.core.download.request.DownloadRequest;
import com.ja.sdk.core.entry.UpdateManager;
import com.ja.sdk.vdaoyb.model.Progress;
import com.ja.sdk.presenter.SimplePresenter;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;
import com.ja.sdk.util.ActivityStack;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.util.PayUtil;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.util.ToastHelper;
import com.ja.sdk.core.view.AccountView;

import java.io.File;

/**
 * 描述：下载进度页面
 */
public class DownloadProgressActivity extends BaseActivity<AccountView, SimplePresenter> implements AccountView {

    public TitleView titleView;
    public TextView contentText;
    public Button disagreeButton;
    public SpringProgressView progressView;
    public TextView speedText;
    public TextView currentSizeText;
    public TextView fractionText;

    /**
     * Set when the download ends while another activity is on top; onResume checks it.
     */
    public boolean installPending = false;    // 是否等待安装标志
    /**
     * Half the width of the percent label, so the label centers on the end of the filled bar; it
     * is 0 until the window gains focus and the label is measured.
     */
    public int progressOffset = 0;    // 进度文字偏移量

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(this, "ja_activity_download_progress");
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
        titleView = findViewById(ResourceUtils.getIdId(this, "ja_tw_title_download_progress"));
        contentText = findViewById(ResourceUtils.getIdId(this, "ja_tv_content_download_progress"));
        disagreeButton = findViewById(ResourceUtils.getIdId(this, "ja_btn_disagree_download_progress"));
        progressView = findViewById(ResourceUtils.getIdId(this, "ja_sp_progress_download_progress"));
        speedText = findViewById(ResourceUtils.getIdId(this, "ja_tv_speed_download_progress"));
        currentSizeText = findViewById(ResourceUtils.getIdId(this, "ja_tv_current_size_download_progress"));
        fractionText = findViewById(ResourceUtils.getIdId(this, "ja_tv_fraction_download_progress"));
    }

    @Override
    public void initData() {
        titleView.setBackVisibility(View.INVISIBLE);
        titleView.setCloseVisibility(View.GONE);
        titleView.setTitleText("更新提醒");

        contentText.setText("游戏下载更新中，请稍后");
        disagreeButton.setText("联系客服");
        // 设置进度 进度最大值
        progressView.setMaxCount(100.0F);
        // A failure reading the extras or starting the download is told as a failed download is,
        // and the page then shows no progress.
        try {
            Bundle bundle = getIntent().getExtras();
            // An empty URL is still passed on to startDownload.
            String downloadUrl = bundle != null ? bundle.getString("downloadProgress_downloadUrl", "") : "";
            // 开始下载
            startDownload(downloadUrl);
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showTipToast(this, "下载失败，请重新再试或者联系客服！");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 判断是否等待安装
        if (installPending) {
            // Opens the install page that onFinish deferred because this page was not on top at
            // the time.
            navigateTo(InstallApkActivity.class);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            // 计算进度文字偏移量
            progressOffset = fractionText.getWidth() != 0 ? fractionText.getWidth() / 2 : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListeners() {
        titleView.setCloseClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // 关闭页面
                finish();
            }
        });

        disagreeButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // 跳转到客服中心页面
                navigateTo(ServiceActivity.class, false);
            }
        });
    }

    /**
     * 开始下载
     *
     * @param downloadUrl 下载地址
     */
    public final void startDownload(String downloadUrl) {
        String fileName = PayUtil.getApkFileName(downloadUrl);
        // Files go in a jadownload folder under the app's external Download directory; if
        // getExternalFilesDir returns null, this line throws and the catch in initData shows the
        // failure toast.
        String dir = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "jadownload").getAbsolutePath();
        LogUtil.logDebug("destFileDir = " + dir);
        LogUtil.logDebug("destFileName = " + fileName);

        DownloadRequest downloadRequest = new DownloadRequest(downloadUrl, dir, fileName);
        downloadRequest.build().enqueue(new DownloadListener() {
            @Override
            public void onProgress(Progress progress) {
                // The casts drop fractions: a fraction of 0.457 gives 45, and sizes are divided by
                // 1024 twice, so 5,500,000 bytes per second shows as 5 M/S.
                int percent = (int) (progress.fraction * 100);
                int speed = (int) (progress.speed / 1024 / 1024);
                int currentSize = (int) (progress.currentSize / 1024 / 1024);
                int totalSize = (int) (progress.totalSize / 1024 / 1024);
                // 设置进度
                progressView.setCurrentCount(percent);
                speedText.setText("下载速度：" + speed + "M/S");
                currentSizeText.setText("已完成：" + currentSize + "M/" + totalSize + "M");
                fractionText.setText(percent + "%");

                // 设置进度文字的位置
                int progressBarWidth = progressView.getWidth();
                float progressBarX = progressView.getX();
                // Example: a bar at x 40 with width 600, a fraction of 0.5 and an offset of 30 put
                // the label at 40 + 300 - 30 = 310.
                float progressTextX = progressBarX + (float) (progressBarWidth * progress.fraction) - progressOffset;
                fractionText.setX(progressTextX);
            }

            @Override
            public void onFinish(File file) {
                // The file is stored before the branch, so it is set whether the install page
                // opens now or on a later resume.
                UpdateManager.apkFile = file;
                // 下载完成，跳转安装页面
                if (ActivityStack.getInstance().isTopActivity(DownloadProgressActivity.this, getLocalClassName())) {
                    // 栈顶，安装APK
                    navigateTo(InstallApkActivity.class);
                } else {
                    // 设置等待安装标志
                    installPending = true;
                }
            }

            @Override
            public void onError() {
                // 弹出失败原因提示
                ToastHelper.showTipToast(DownloadProgressActivity.this, "下载失败，请重新再试或者联系客服！");
            }
        });
    }

    /**
     * Overriding without calling super makes the back key do nothing on this page.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
