/*
 * Drives the phone-number login screen: it shows a phone input and an agreement checkbox, and it
 * can send the user to registration, account login, one-key login or the SMS-code screen.
 * `findViews` binds the widgets that `initData` and `initListeners` later use, so it has to run
 * before them. `initData` reads the launch extras and `LoginManager` settings to decide which
 * controls are shown. Every click except back and one-key first goes through
 * `SdkManager.requestPhonePermission`. Only its `onResult` callback carries the action on, and its
 * `onFail` does nothing. A valid phone number, together with agreement to the terms, leads to
 * `SendMobileActivity` with send type "login".
 */
package com.ja.library.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ja.library.widgets.CheckboxImageView;
import com.ja.library.widgets.TitleView;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.core.config.AppConfig;
import com.ja.sdk.dialog.ConfirmDialog;
import com.ja.sdk.core.entry.LoginManager;
import com.ja.sdk.core.entry.SdkManager;
import com.ja.sdk.core.login.LoginHelper;
import com.ja.sdk.presenter.SimplePresenter;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;
import com.ja.sdk.util.KeyboardUtils;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.util.ToastHelper;
import com.ja.sdk.core.view.AccountView;

/**
 * The class is also its own `AccountView`: `createView` returns `this`, so the `SimplePresenter`
 * built in `createPresenter` reports back to this activity.
 */
public class PhoneLoginActivity extends BaseActivity<AccountView, SimplePresenter> implements AccountView {

    /** 标题 */
    public TitleView titleView;
    /** 输入框图标 */
    public ImageView iconImage;
    /** 手机号输入框 */
    public EditText phoneInput;
    /** 协议同意框 */
    public CheckboxImageView agreementCheckbox;
    /** 注册账号按钮 */
    public LinearLayout registerLayout;
    /** 已有账号按钮 */
    public LinearLayout accountLoginLayout;
    /** 短信登陆按钮 */
    public Button loginButton;
    /** 一键登陆按钮 */
    public Button oneKeyButton;
    /** 用户协议 */
    public TextView agreementText;
    /** 账号与注册按钮的父布局 */
    public LinearLayout accountRegisterLayout;

    /** 是否可以返回 */
    public boolean canBack = false;
    /** 是否来自一键登录 */
    public boolean fromOneKeyLogin = false;

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(this, "ja_activity_phone_login");
    }

    @Override
    public void initData() {
        // `getExtras()` can return null, so every read below checks the bundle for null and falls
        // back to false or an empty phone. Any other exception is only printed, and the fields
        // keep their defaults.
        try {
            Bundle bundle = getIntent().getExtras();
            canBack = bundle != null && bundle.getBoolean("phoneLogin_canBack", false);
            String phone = bundle != null ? bundle.getString("phoneLogin_phone", "") : "";
            // A phone passed in by the caller is pre-filled; an empty or missing value leaves the
            // input blank.
            if (!TextUtils.isEmpty(phone)) {
                phoneInput.setText(phone);
            }
            fromOneKeyLogin = bundle != null && bundle.getBoolean("phoneLogin_isFromOneKeyLogin", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With `canBack` false the back arrow becomes INVISIBLE rather than GONE, so the title
        // keeps its layout.
        titleView.setBackVisibility(canBack ? View.VISIBLE : View.INVISIBLE);
        iconImage.setImageDrawable(ResourceUtils.getDrawable(this, "jasdk_input_phone"));
        phoneInput.setHint("请输入手机号");
        KeyboardUtils.setupPhoneInput(phoneInput);
        KeyboardUtils.setupAgreementText(this, agreementText);
        // There are three cases. Phone-default with one-key available shows the one-key button and
        // removes the account/register row. Phone-default without one-key hides both, but the row
        // stays INVISIBLE so its space is kept. When phone login is not the default, the row is
        // shown and the one-key button is not.
        if (LoginManager.isPhoneLoginDefault) {
            if (LoginHelper.canOneKeyLogin()) {
                accountRegisterLayout.setVisibility(View.GONE);
                oneKeyButton.setVisibility(View.VISIBLE);
            } else {
                accountRegisterLayout.setVisibility(View.INVISIBLE);
                oneKeyButton.setVisibility(View.GONE);
            }
        } else {
            accountRegisterLayout.setVisibility(View.VISIBLE);
            oneKeyButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListeners() {
        titleView.setBackClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // When this screen was opened from one-key login, going back restarts that flow
                // rather than just closing. The flow is started on the SDK's stored activity if
                // one is set, otherwise on this screen, and then this screen finishes.
                if (fromOneKeyLogin) {
                    Activity activity = SdkManager.getInstance().activity != null ? SdkManager.getInstance().activity : PhoneLoginActivity.this;
                    LoginHelper.startOneKeyLogin(activity);
                    finish();
                } else {
                    finish();
                }
            }
        });
        agreementCheckbox.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The checkbox toggles only once the permission callback reports success; on
                // failure its state stays as it was.
                SdkManager.getInstance().requestPhonePermission(PhoneLoginActivity.this, new DataCallback() {
                    @Override
                    public void onResult(Object data) {
                        agreementCheckbox.toggle();
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                    }
                });
            }
        });
        registerLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {

                SdkManager.getInstance().requestPhonePermission(PhoneLoginActivity.this, new DataCallback() {
                    @Override
                    public void onResult(Object data) {

                        PhoneLoginActivity.this.navigateTo(RegisterLoginActivity.class, false);
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                    }
                });
            }
        });
        accountLoginLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                SdkManager.getInstance().requestPhonePermission(PhoneLoginActivity.this, new DataCallback() {
                    @Override
                    public void onResult(Object data) {

                        PhoneLoginActivity.this.navigateTo(AccountLoginActivity.class, false);
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                    }
                });
            }
        });
        loginButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {

                SdkManager.getInstance().requestPhonePermission(PhoneLoginActivity.this, new DataCallback() {
                    @Override
                    public void onResult(Object data) {
                        // The phone is validated only after the permission result, so the text is
                        // read at that moment and not at click time.
                        final String phone = phoneInput.getText()
                                .toString();
                        if (TextUtils.isEmpty(phone)) {
                            ToastHelper.showTipToast(PhoneLoginActivity.this, "请填写手机号");
                            return;
                        }
                        // The only format rule applied here is a length of exactly 11 characters:
                        // a 10-character entry such as "1380013800" gets the format toast.
                        if (phone.length() != 11) {
                            ToastHelper.showTipToast(PhoneLoginActivity.this, "手机号格式错误");
                            return;
                        }
                        // An unchecked agreement does not block the user. It opens a dialog whose
                        // confirm button ticks the box and goes on to the SMS screen.
                        if (!agreementCheckbox.isChecked()) {
                            showAgreementDialog();
                            return;
                        }
                        openSendMobileActivity();

                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                    }
                });
            }
        });
        oneKeyButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // One-key login is started without the permission gate, and this screen closes
                // right after.
                LoginHelper.startOneKeyLogin(PhoneLoginActivity.this);
                finish();
            }
        });
    }

    @Override
    public void findViews() {
        titleView = (TitleView) findViewById(ResourceUtils.getIdId(this, "ja_tw_title_phone"));
        iconImage = (ImageView) findViewById(ResourceUtils.getIdId(this, "ja_iv_icon_input"));
        phoneInput = (EditText) findViewById(ResourceUtils.getIdId(this, "ja_et_content_input"));
        agreementCheckbox = (CheckboxImageView) findViewById(ResourceUtils.getIdId(this, "ja_cb_check_phone"));
        registerLayout = (LinearLayout) findViewById(ResourceUtils.getIdId(this, "ja_btn_register_phone"));
        accountLoginLayout = (LinearLayout) findViewById(ResourceUtils.getIdId(this, "ja_btn_account_phone"));
        loginButton = (Button) findViewById(ResourceUtils.getIdId(this, "ja_btn_login_phone"));
        oneKeyButton = (Button) findViewById(ResourceUtils.getIdId(this, "ja_btn_one_key_phone"));
        agreementText = (TextView) findViewById(ResourceUtils.getIdId(this, "ja_tv_agreement_phone"));
        accountRegisterLayout = (LinearLayout) findViewById(ResourceUtils.getIdId(this, "ja_ll_account_register_phone"));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any non-empty `AppConfig.agreementResetFlag` clears the agreement on every resume, so
        // the user has to agree again. When the flag is empty, the checkbox keeps its last state.
        if (!TextUtils.isEmpty(AppConfig.agreementResetFlag)) {

            agreementCheckbox.setChecked(false);
        }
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
     * 跳转手机发送验证码
     */
    public final void openSendMobileActivity() {
        // The number is read again from the input. Both callers reach this only after the empty
        // and 11-character checks have passed on the same input.
        String mobile = phoneInput.getText().toString();
        Bundle bundle = new Bundle();
        bundle.putString("sendMobile_phone", mobile);
        bundle.putString("sendMobile_sendType", "login");
        navigateTo(SendMobileActivity.class, false, bundle);
    }

    /**
     * 显示协议接受弹框
     */
    public final void showAgreementDialog() {
        final ConfirmDialog dialog = new ConfirmDialog.Builder(PhoneLoginActivity.this, "请问您是否已阅读并同意用户协议及隐私协议内容？", "确定", "取消")
                .setGravity(Gravity.CENTER_HORIZONTAL)
                .create();
        // Agreeing closes the dialog, ticks the checkbox so later attempts skip the dialog, and
        // then opens the SMS-code screen.
        dialog.setAgreeListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {

                dialog.dismiss();
                agreementCheckbox.setChecked(true);
                openSendMobileActivity();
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
}
