/*
 * Shows a prompt after a game update download finishes and offers two choices: install the
 * downloaded package or open the customer service screen. initData hides the title bar's back
 * button, close button and title, and onBackPressed does nothing, so the user leaves this screen
 * only through one of the two buttons. installApk takes the file from UpdateManager.apkFile and
 * starts the system installer with a view intent. The form of the intent's URI depends on the
 * Android version.
 */
package com.ja.library.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ja.library.widgets.TitleView;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.core.entry.UpdateManager;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;
import com.ja.sdk.core.view.AccountView;
import com.ja.sdk.presenter.SimplePresenter;

import java.io.File;

/**
 * 安装APK提示界面
 */
public class InstallApkActivity extends BaseActivity<AccountView, SimplePresenter> implements AccountView {

    //标题
    public TitleView titleView;
    //提示
    public TextView contentTextView;
    //按钮
    public Button agreeButton;
    public Button disagreeButton;

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(this, "ja_activity_install_apk");
    }

    @Override
    public void initData() {
        //初始化View
        titleView.setBackVisibility(View.INVISIBLE);
        // The close button is GONE, so the close listener registered in initListeners cannot be
        // reached from the screen while the button stays hidden.
        titleView.setCloseVisibility(View.GONE);
        titleView.setTitleVisibility(View.INVISIBLE);
        contentTextView.setText("游戏更新下载完成");
        agreeButton.setText("点击安装");
        disagreeButton.setText("联系客服");
    }

    @Override
    public void initListeners() {
        titleView.setCloseClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        agreeButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The activity is not finished here, so the prompt stays underneath the installer
                // and is still there if the user backs out of it.
                installApk();
            }
        });
        disagreeButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Opens ServiceActivity so the user can contact support instead of installing.
                navigateTo(ServiceActivity.class, false);
            }
        });
    }

    @Override
    public void findViews() {
        titleView = findViewById(ResourceUtils.getIdId(this, "ja_tw_title_install_apk"));
        contentTextView = findViewById(ResourceUtils.getIdId(this, "ja_tv_content_install_apk"));
        agreeButton = findViewById(ResourceUtils.getIdId(this, "ja_btn_agree_install_apk"));
        disagreeButton = findViewById(ResourceUtils.getIdId(this, "ja_btn_disagree_install_apk"));
    }

    /**
     * 禁止主动返回
     */
    @Override
    public void onBackPressed() {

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
     * 安装APK
     */
    public final void installApk() {
        LogUtil.logDebug("install");
        final File apkFile = UpdateManager.apkFile;
        // The file must be non-null, non-empty, present, and a regular file. The null check comes
        // first so that length() is never called on null.
        if(apkFile != null && apkFile.length() > 0 && apkFile.exists() && apkFile.isFile()){
            //安装新版本
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            // setFlags replaces every existing flag, so it must come before addFlags. In the
            // reverse order the read-permission grant would be wiped out.
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                Uri uri = FileProvider.getUriForFile(this, getPackageName()+".ja.fileprovider", apkFile);//通过FileProvider创建一个content类型的Uri
                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            }else{
                // Below API 24 a plain file URI is still accepted by the installer.
                installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            }
            startActivity(installIntent);
        }else{
            // When the file check fails, the only result is this debug log; the user sees no
            // message.
            LogUtil.logDebug("安装文件不存在");
        }
    }
}
