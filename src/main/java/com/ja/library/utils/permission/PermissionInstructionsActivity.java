/*
 * Shows an explanation screen before a permission request and routes the user's choice. The
 * request code and permission name come in the extras. Agreeing passes both unchanged to
 * RequestPermissionActivity, which asks the system. Disagreeing turns off both permission flags in
 * PermissionRequester, stamps both request times and reports onPrepare to the shared callback.
 * Either choice clears the show-instructions preference, and the back key is ignored, so one of
 * the two buttons has to be pressed.
 */
package com.ja.library.utils.permission;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ja.library.ui.BaseActivity;
import com.ja.sdk.presenter.SimplePresenter;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.util.PrefsCache;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.vdaoyb.permission.PermissionRequester;
import com.ja.sdk.core.view.AccountView;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;

/**
 * 外部权限申请时先弹框说明
 */
public class PermissionInstructionsActivity extends BaseActivity<AccountView, SimplePresenter> implements AccountView {
    /**
     * Stays 0 when the intent has no extras; requestName likewise stays an empty string.
     */
    public int requestCode = 0;
    public String requestName;

    public Button disagreeButton;
    public Button agreeButton;

    @Override
    public void initData(){
        // Both fields are reset before the extras are read, so an intent without a bundle leaves
        // the code 0 and the name "".
        try {
            Bundle bundle = getIntent().getExtras();
            requestCode = 0;
            if (bundle != null) {
                requestCode = bundle.getInt("permission_request_code", 0);
            }
            requestName = "";
            if (bundle != null) {
                requestName = bundle.getString("permission_request_name", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListeners(){
        // The listeners use the buttons that findViews looked up, so findViews has to run before
        // this.
        agreeButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                PrefsCache.setShowPermissionInstructions(PermissionInstructionsActivity.this, false);
                Bundle bundle = new Bundle();
                bundle.putInt("permission_request_code", requestCode);
                bundle.putString("permission_request_name", requestName);
                // isFinish is true, so this screen closes and the request screen takes its place
                // with the same code and name.
                PermissionInstructionsActivity.launchActivity(PermissionInstructionsActivity.this, RequestPermissionActivity.class, true, bundle);
            }
        });
        disagreeButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                PrefsCache.setShowPermissionInstructions(PermissionInstructionsActivity.this, false);
                // 拒绝授权则不再申请
                PermissionRequester.getInstance().readPhoneStateEnabled = false;
                PermissionRequester.getInstance().storageEnabled = false;
                PrefsCache.setImeiRequestTime(PermissionInstructionsActivity.this);
                PrefsCache.setWriteRequestTime(PermissionInstructionsActivity.this);
                if (PermissionRequester.getInstance().callback != null) {
                    // onPrepare is the same outcome this class reports for a denied request, so
                    // the caller carries on without the permission.
                    PermissionRequester.getInstance().callback.onPrepare();
                }
                finish();
            }
        });
    }

    @Override
    public void findViews() {
        TextView tvContent = (TextView) findViewById(ResourceUtils.getIdId(this, "ja_tv_content_permission_instructions"));
        disagreeButton = (Button) findViewById(ResourceUtils.getIdId(this, "ja_btn_disagree_permission_instructions"));
        agreeButton = (Button) findViewById(ResourceUtils.getIdId(this, "ja_btn_agree_permission_instructions"));
    }

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(this, "ja_activity_permission_instructions");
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
        if (PermissionRequester.getInstance().callback != null) {
            // Whether the permission was granted is read again through hasPermission for
            // requestName, not from grantResults.
            boolean granted = PermissionRequester.getInstance().hasPermission(this, requestName);
            // Code 12495 stamps the time through setImeiRequestTime and 12496 through
            // setWriteRequestTime; any other code stamps nothing.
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
        // The screen closes whether or not a callback was registered.
        finish();
    }

    /**
     * Calls navigateTo on the given instance with the target class, the finish flag and the
     * bundle.
     */
    public static void launchActivity(PermissionInstructionsActivity activity, Class to, boolean isFinish, Bundle data){
        activity.navigateTo(to, isFinish, data);
    }
}
