/*
 * Collects a password and hands it, together with a bindType string taken from the launching
 * intent, to BindCheckPresenter. initData sets up a masked input with an icon and opens the
 * keyboard. The confirm click rejects an empty field or a logged-out user with a toast, and
 * otherwise leaves the next step to navigateAfterCheck.
 */
package com.ja.library.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ja.library.widgets.TitleView;
import com.ja.sdk.core.entry.UserManager;
import com.ja.sdk.presenter.BindCheckPresenter;
import com.ja.sdk.util.KeyboardUtils;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.util.ToastHelper;
import com.ja.sdk.core.view.AccountView;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;

/**
 * 操作验证（密码）
 */
public class VerifyPasswordActivity extends BaseActivity<AccountView, BindCheckPresenter> implements AccountView {

    /**
     * Defaults to empty when the extras or the key are missing, and is passed unchanged to the
     * presenter.
     */
    private String bindType = "";
    private TitleView titleView;
    private Button confirmButton;
    private ImageView iconImage;
    private EditText passwordInput;

    @Override
    public int getLayoutId() {
        // Looked up by name at runtime through ResourceUtils, like every view id in findViews.
        return ResourceUtils.getLayoutId(this, "ja_activity_verify_password");
    }

    @Override
    public void initData() {
        try {
            Bundle bundle = getIntent().getExtras();
            bindType = bundle != null ? bundle.getString("verifyPassword_bindType", "") : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        titleView.setTitleText("操作验证");
        iconImage.setImageDrawable(ResourceUtils.getDrawable(this, "jasdk_input_password"));
        passwordInput.setHint("密码6~20位字母数字符号");
        // Masks the typed characters; the 6–20 length appears only in the hint text in this class.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Uses passwordInput directly, so findViews must already have bound it.
        KeyboardUtils.showKeyboard(passwordInput);
    }

    @Override
    public void initListeners() {
        titleView.setBackClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The back arrow only closes the page; nothing is sent to the presenter.
                finish();
            }
        });
        confirmButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // An empty password is reported before the login state is checked, so a logged-out
                // user with an empty field sees only the password tip.
                String password = passwordInput.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    ToastHelper.showTipToast(VerifyPasswordActivity.this, "请填写密码");
                    return;
                }
                if (!UserManager.isLoggedIn()) {
                    ToastHelper.showTipToast(VerifyPasswordActivity.this, "用户未登录，请重新登录");
                    return;
                }
                // The password is sent exactly as typed, with no trimming or length check here.
                presenter.navigateAfterCheck(password, bindType);
            }
        });
    }

    @Override
    public void findViews() {
        titleView = (TitleView) findViewById(ResourceUtils.getIdId(this, "ja_tw_title_verify_password"));
        confirmButton = (Button) findViewById(ResourceUtils.getIdId(this, "ja_btn_confirm_verify_password"));
        iconImage = (ImageView) findViewById(ResourceUtils.getIdId(this, "ja_iv_icon_input"));
        passwordInput = (EditText) findViewById(ResourceUtils.getIdId(this, "ja_et_content_input"));
    }

    @Override
    public BindCheckPresenter createPresenter() {
        return new BindCheckPresenter(this);
    }

    @Override
    public AccountView createView() {
        return this;
    }
}
