/*
 * Runs the account-registration screen. It has an account input with a random-account button, a
 * password input with a show/hide toggle, an agreement checkbox and a register button. The
 * password's visibility state is kept as a Boolean tag on `passwordButton`; `initData` sets it,
 * and the eye click and `fillAccountInfo` flip it. The random button asks `RandomAccountPresenter`
 * for an account, and `fillAccountInfo` writes the result into both inputs. Registering validates
 * the account and password, calls `checkRetryLimit` on either failure, and makes sure the
 * agreement is accepted before calling `registerAccount`.
 */
package com.ja.library.ui;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ja.library.widgets.CheckboxImageView;
import com.ja.library.widgets.TitleView;
import com.ja.sdk.dialog.ConfirmDialog;
import com.ja.sdk.presenter.RandomAccountPresenter;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;
import com.ja.sdk.util.DensityUtil;
import com.ja.sdk.util.KeyboardUtils;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.core.view.RegisterView;

public class RegisterLoginActivity extends BaseActivity<RegisterView, RandomAccountPresenter> implements RegisterView {

    /** 标题布局 */
    public TitleView titleView;
    /** 账号左边图标 */
    public ImageView accountIcon;
    /** 密码左边图标 */
    public ImageView passwordIcon;
    /** 账号右边按钮（随机） */
    public ImageView randomButton;
    /** 密码右边按钮（睁眼闭眼） */
    public ImageView passwordButton;
    /** 账号输入框 */
    public EditText accountInput;
    /** 密码输入框 */
    public EditText passwordInput;
    /** 注册按钮 */
    public Button registerButton;
    /** 协议 */
    public TextView agreementText;
    /** 协议勾选框 */
    public CheckboxImageView agreementCheckbox;

    /**
     * 按标记刷新密码显示状态
     */
    @Override
    public void togglePasswordVisibility() {
        // The cast unboxes the tag. It depends on `initData` having set a Boolean tag first, and
        // it only applies the current tag; the tag itself is not changed.
        if ((Boolean) passwordButton.getTag()) {//密码是显示的
            passwordButton.setImageDrawable(ResourceUtils.getDrawable(this, "jasdk_register_btn_eye"));
            //显示密码
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {//密码是隐藏的
            passwordButton.setImageDrawable(ResourceUtils.getDrawable(this, "jasdk_register_btn_uneye"));
            //隐藏密码
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * 将密码显示
     */
    @Override
    public void showPasswordVisible() {
        passwordButton.setImageDrawable(ResourceUtils.getDrawable(RegisterLoginActivity.this, "jasdk_register_btn_eye"));
        //显示密码
        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(this, "ja_activity_register_login");
    }

    @Override
    public void initData() {
        titleView.setTitleText("注册新账号");
        accountIcon.setImageDrawable(ResourceUtils.getDrawable(this, "jasdk_input_account"));
        String hint = "设置账号4~20位字母数字";
        // The span runs from 0 to 13, which covers the whole hint: "设置账号" has 4 characters, "4~20"
        // has 4 and "位字母数字" has 5. The password hint below is also 13 (2 + 4 + 7), so only the
        // hint text is drawn at 13dp.
        SpannableString ss = new SpannableString(hint);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtil.dpToPx(this, 13));//dp
        ss.setSpan(absoluteSizeSpan, 0, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        accountInput.setHint(ss);
        KeyboardUtils.setupAccountInput(accountInput);
        passwordIcon.setImageDrawable(ResourceUtils.getDrawable(this, "jasdk_input_password"));
        hint = "密码6~20位字母数字符号";
        ss = new SpannableString(hint);
        absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtil.dpToPx(this, 13));//dp
        ss.setSpan(absoluteSizeSpan, 0, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        passwordInput.setHint(ss);
        // The transformation, the false tag and the "uneye" icon are set together so that all
        // three start in the hidden state and stay consistent.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());//开始为密码显示状态
        KeyboardUtils.setupPasswordInput(passwordInput);
        KeyboardUtils.setupAgreementText(this, agreementText);
        randomButton.setVisibility(View.VISIBLE);
        randomButton.setImageDrawable(ResourceUtils.getDrawable(this, "jasdk_register_btn_random"));
        passwordButton.setVisibility(View.VISIBLE);
        passwordButton.setTag(false);
        passwordButton.setImageDrawable(ResourceUtils.getDrawable(this, "jasdk_register_btn_uneye"));
    }

    @Override
    public void initListeners() {
        titleView.setBackClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        agreementCheckbox.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {

                agreementCheckbox.toggle();
            }
        });
        randomButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {

                // The presenter is expected to answer through `fillAccountInfo` on this
                // `RegisterView`.
                presenter.requestRandomAccount();
            }
        });
        passwordButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Each click flips the tag and sets the matching icon and transformation, e.g. a
                // false tag becomes true, the "eye" icon, and plain text.
                boolean isShow = (boolean) passwordButton.getTag();
                if (isShow) {//密码是显示的
                    passwordButton.setImageDrawable(ResourceUtils.getDrawable(RegisterLoginActivity.this, "jasdk_register_btn_uneye"));
                    //隐藏密码
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordButton.setTag(false);
                } else {//密码是隐藏的
                    passwordButton.setImageDrawable(ResourceUtils.getDrawable(RegisterLoginActivity.this, "jasdk_register_btn_eye"));
                    //显示密码
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordButton.setTag(true);
                }
                // Swapping the transformation method can move the cursor, so it is put back at the
                // end of the current text.
                passwordInput.setSelection(passwordInput.getText().length());
            }
        });
        registerButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                String account = accountInput.getText().toString();
                String password = passwordInput.getText().toString();
                // The account is checked before the password, and only the first failing field
                // leads to `checkRetryLimit` for that click.
                if (!KeyboardUtils.checkAccount(RegisterLoginActivity.this, account, true)) {
                    //输入不正确
                    presenter.checkRetryLimit();
                    return;
                }
                if (!KeyboardUtils.checkPassword(RegisterLoginActivity.this, password)) {
                    //密码输入不正确
                    presenter.checkRetryLimit();
                    return;
                }

                // The agreement is checked last, so the dialog only shows when both inputs have
                // already passed validation.
                if (!agreementCheckbox.isChecked()) {
                    showAgreementDialog();
                    return;
                }
                presenter.registerAccount(account, password);
            }
        });

    }

    @Override
    public void findViews() {
        titleView = (TitleView) findViewById(ResourceUtils.getIdId(this, "ja_tw_title_register"));
        registerButton = (Button) findViewById(ResourceUtils.getIdId(this, "ja_btn_login_register"));
        agreementCheckbox = (CheckboxImageView) findViewById(ResourceUtils.getIdId(this, "ja_cb_check_register"));
        agreementText = (TextView) findViewById(ResourceUtils.getIdId(this, "ja_tv_agreement_register"));
        View accountInputView = findViewById(ResourceUtils.getIdId(this, "ja_ic_account_register"));
        View passwordInputView = findViewById(ResourceUtils.getIdId(this, "ja_ic_password_register"));
        accountIcon = (ImageView) accountInputView.findViewById(ResourceUtils.getIdId(this, "ja_iv_icon_input"));
        accountInput = (EditText) accountInputView.findViewById(ResourceUtils.getIdId(this, "ja_et_content_input"));
        randomButton = (ImageView) accountInputView.findViewById(ResourceUtils.getIdId(this, "ja_btn_action_input"));
        passwordIcon = (ImageView) passwordInputView.findViewById(ResourceUtils.getIdId(this, "ja_iv_icon_input"));
        passwordInput = (EditText) passwordInputView.findViewById(ResourceUtils.getIdId(this, "ja_et_content_input"));
        passwordButton = (ImageView) passwordInputView.findViewById(ResourceUtils.getIdId(this, "ja_btn_action_input"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The agreement is cleared on every resume, so a user coming back to this screen must
        // accept it again before registering.
        agreementCheckbox.setChecked(false);
    }

    /**
     * 显示协议接受弹框
     */
    public final void showAgreementDialog() {
        final ConfirmDialog dialog = new ConfirmDialog.Builder(RegisterLoginActivity.this, "请问您是否已阅读并同意用户协议及隐私协议内容？", "确定", "取消")
                .setGravity(Gravity.CENTER_HORIZONTAL)
                .create();
        dialog.setAgreeListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {

                dialog.dismiss();
                agreementCheckbox.setChecked(true);
                // The inputs are read again when the dialog is confirmed. They are not validated a
                // second time here; they were validated just before the dialog opened.
                final String account = accountInput.getText().toString();
                final String password = passwordInput.getText().toString();
                presenter.registerAccount(account, password);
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
    public void fillAccountInfo(String account, String password) {
        // A filled-in random account is shown in clear text, and the tag is set to true so that
        // the next eye click hides it.
        accountInput.setText(account);
        passwordInput.setText(password);

        passwordButton.setImageDrawable(ResourceUtils.getDrawable(RegisterLoginActivity.this, "jasdk_register_btn_eye"));
        //显示密码
        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        passwordButton.setTag(true);
    }

    @Override
    public RandomAccountPresenter createPresenter() {
        return new RandomAccountPresenter(this);
    }

    @Override
    public RegisterView createView() {
        return this;
    }
}
