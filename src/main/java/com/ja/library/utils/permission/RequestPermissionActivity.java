/*
 * Asks the system for one runtime permission while showing a short title and text for it. initData
 * reads the code and name from the extras, such as those PermissionInstructionsActivity forwards,
 * fills in or hides the panel, and makes the request; because initData writes to the views,
 * findViews has to have run before it. The system result goes first to SdkDispatcher and then to
 * PermissionRequester's callback as onSuccess or onPrepare, after which the activity closes
 * itself.
 */
package com.ja.library.utils.permission;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ja.library.ui.BaseActivity;
import com.ja.sdk.presenter.SimplePresenter;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.util.PrefsCache;
import com.ja.sdk.vdaoyb.adapter2.SdkDispatcher;
import com.ja.sdk.vdaoyb.permission.PermissionRequester;
import com.ja.sdk.core.view.AccountView;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;

public class RequestPermissionActivity extends BaseActivity<AccountView, SimplePresenter> implements AccountView {
    public String permissionName;

    public RelativeLayout rootLayout;
    public TextView titleView;
    public TextView contentView;

    @Override
    public void initData() {
        try {
            Bundle bundle = getIntent().getExtras();
            int requestCode = 0;
            if (bundle != null) {
                requestCode = bundle.getInt("permission_request_code", 0);
            }
            permissionName = "";
            if (bundle != null) {
                permissionName = bundle.getString("permission_request_name", "");
            }

            // The code picks the title and text; any other code hides the whole panel but still
            // goes on to make the request.
            if (requestCode == 12495) {
                titleView.setText("设备权限");
                contentView.setText("获取设备相关信息，以提供账号安全、手机登录等服务。");
            } else if (requestCode == 12496) {
                titleView.setText("存储权限");
                contentView.setText("用以实现游戏及账号相关的文件保存功能。");
            } else {
                rootLayout.setVisibility(View.GONE);
            }

            // Runtime requests exist only from Android M on; below that no request is made here,
            // so no result arrives in onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{permissionName}, requestCode);
            }
        } catch (Exception e) {
            // Any failure, such as a view that was not found, is printed and the request is not
            // made.
            e.printStackTrace();
        }
    }

    @Override
    public void initListeners() {
        // do nothing
    }

    @Override
    public void findViews() {
        rootLayout = (RelativeLayout) findViewById(ResourceUtils.getIdId(this, "ja_rl_layout_request_permission"));
        titleView = (TextView) findViewById(ResourceUtils.getIdId(this, "ja_tv_title_request_permission"));
        contentView = (TextView) findViewById(ResourceUtils.getIdId(this, "ja_tv_content_request_permission"));
    }

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(this, "ja_activity_request_permission");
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The raw result goes to SdkDispatcher before the callback is told anything.
        SdkDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionRequester.getInstance().callback != null) {
            // As in PermissionInstructionsActivity, the grant is checked again through
            // hasPermission for permissionName instead of reading grantResults.
            boolean granted = PermissionRequester.getInstance().hasPermission(this, permissionName);
            if (requestCode == 12495) {
                PrefsCache.setImeiRequestTime(this);
            } else if (requestCode == 12496) {
                PrefsCache.setWriteRequestTime(this);
            }
            LogUtil.logDebug("权限请求结束 " + granted);
            if (granted) {
                PermissionRequester.getInstance().callback.onSuccess();
            } else {
                PermissionRequester.getInstance().callback.onPrepare();
            }
        }
        // Closes even when no callback was set, so the caller is not left on this screen.
        finish();
    }
}
