/*
 * Shows the account-and-password login screen, driven by BaseActivity calling findViews to bind
 * the widgets, initData to prefill and set them up, then initListeners to wire the clicks. A login
 * tap checks the account, then the password, then the agreement checkbox, and only when all three
 * pass hands the credentials to the LoginPresenter. A failed input check reports the account to
 * presenter.onLoginFailed instead. An unticked box opens a confirm dialog whose agree button ticks
 * it and logs in. The box is cleared on every resume, so agreement must be given again after
 * returning here.
 */
package com.ja.library.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ja.library.widgets.CheckboxImageView;
import com.ja.library.widgets.TitleView;
import com.ja.sdk.dialog.ConfirmDialog;
import com.ja.sdk.presenter.LoginPresenter;
import com.ja.sdk.util.KeyboardUtils;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.core.login.LoginHelper;
import com.ja.sdk.core.view.AccountView;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;

public class AccountLoginActivity extends BaseActivity<AccountView, LoginPresenter> implements AccountView {

    public TitleView titleView;
    public ImageView accountIcon;
    public EditText accountInput;
    public ImageView passwordIcon;
    public EditText passwordInput;
    public Button loginButton;
    public Button forgetPasswordButton;
    public Button oneKeyButton;
    public TextView agreementText;
    public CheckboxImageView checkBox;

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(this, "ja_activity_account_login");
    }

    @Override
    public void initData() {
        try {
            // A missing extras bundle leaves the account empty; any exception while reading extras
            // is printed and skipped, so the rest of the setup still runs.
            Bundle bundle = getIntent().getExtras();
            String account = "";
            if (bundle != null) {
                // The "accountLogin_account" extra prefills the account field; an absent key or
                // empty value leaves the field blank with only its hint.
                account = bundle.getString("accountLogin_account", "");
            }
            if (!TextUtils.isEmpty(account)) {
                accountInput.setText(account);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        titleView.setTitleText("账号登录");
        accountIcon.setImageDrawable(ResourceUtils.getDrawable(this, "jasdk_input_account"));
        accountInput.setHint("请输入游戏账号");
        KeyboardUtils.showKeyboard(accountInput);
        passwordIcon.setImageDrawable(ResourceUtils.getDrawable(this, "jasdk_input_password"));
        passwordInput.setHint("请输入登录密码");
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        KeyboardUtils.setupPasswordInput(passwordInput);
        KeyboardUtils.setupAgreementText(this, agreementText);
        // When one-key login is available, the one-key button is shown and the forget-password
        // button gets an ALIGN_PARENT_START rule, pinning it to the start edge of its
        // RelativeLayout. Otherwise the one-key button is GONE, taking no space, and the
        // forget-password button keeps its inflated position.
        if (LoginHelper.canOneKeyLogin()) {
            oneKeyButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) forgetPasswordButton.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            forgetPasswordButton.setLayoutParams(layoutParams);
        } else {
            oneKeyButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListeners() {
        titleView.setBackClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        checkBox.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                checkBox.toggle();
            }
        });
        loginButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                String account = accountInput.getText().toString();
                String password = passwordInput.getText().toString();
                // The checks run in a fixed order: account, password, agreement. The first failure
                // ends the tap, and only the two input checks notify the presenter of a failed
                // login.
                if (!KeyboardUtils.checkAccount(AccountLoginActivity.this, account, false)) {
                    presenter.onLoginFailed(account);
                    return;
                }
                if (!KeyboardUtils.checkPassword(AccountLoginActivity.this, password)) {
                    presenter.onLoginFailed(account);
                    return;
                }
                // An unticked agreement is not treated as a failed login; the dialog lets the user
                // agree and continue without tapping login again.
                if (!checkBox.isChecked()) {
                    showAgreementDialog();
                    return;
                }
                presenter.login(account, password);
            }
        });
        forgetPasswordButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                navigateTo(FindPasswordActivity.class, false);
            }
        });
        oneKeyButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                LoginHelper.startOneKeyLogin(AccountLoginActivity.this);
            }
        });
    }

    @Override
    public void findViews() {
        titleView = findViewById(ResourceUtils.getIdId(this, "ja_tw_title_account"));
        loginButton = findViewById(ResourceUtils.getIdId(this, "ja_btn_login_account"));
        forgetPasswordButton = findViewById(ResourceUtils.getIdId(this, "ja_btn_forget_password_account"));
        oneKeyButton = findViewById(ResourceUtils.getIdId(this, "ja_btn_one_key_account"));
        checkBox = findViewById(ResourceUtils.getIdId(this, "ja_cb_check_account"));
        agreementText = findViewById(ResourceUtils.getIdId(this, "ja_tv_agreement_account"));
        // Both input rows reuse the same child ids, so each icon and edit text is looked up inside
        // its own row container. A lookup from the activity root would find the same child for
        // both rows.
        View accountInputView = findViewById(ResourceUtils.getIdId(this, "ja_ic_account_account"));
        View passwordInputView = findViewById(ResourceUtils.getIdId(this, "ja_ic_password_account"));
        accountIcon = accountInputView.findViewById(ResourceUtils.getIdId(this, "ja_iv_icon_input"));
        accountInput = accountInputView.findViewById(ResourceUtils.getIdId(this, "ja_et_content_input"));
        passwordIcon = passwordInputView.findViewById(ResourceUtils.getIdId(this, "ja_iv_icon_input"));
        passwordInput = passwordInputView.findViewById(ResourceUtils.getIdId(this, "ja_et_content_input"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The box is unticked on every resume, including the first after onCreate and any return
        // from the forget-password or one-key screens.
        checkBox.setChecked(false);
    }

    public final void showAgreementDialog() {
        // The prompt asks whether the user has read and agrees to the user agreement and privacy
        // agreement; the buttons read confirm and cancel.
        ConfirmDialog dialog = new ConfirmDialog.Builder(this, "请问您是否已阅读并同意用户协议及隐私协议内容？", "确定", "取消")
                .setGravity(Gravity.CENTER_HORIZONTAL)
                .create();
        dialog.setAgreeListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
                // Agree ticks the box, reads both fields again at that moment and calls login
                // without repeating the account and password checks. Cancel only dismisses,
                // leaving the box unticked.
                checkBox.setChecked(true);
                String account = accountInput.getText().toString();
                String password = passwordInput.getText().toString();
                presenter.login(account, password);
            }
        });
        dialog.setDisagreeListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public LoginPresenter createPresenter() {
        // The presenter is given this activity; BaseActivity also binds it through setView, since
        // createView returns this.
        return new LoginPresenter(this);
    }

    @Override
    public AccountView createView() {
        return this;
    }

}
