/*
 * Collects a new password for an account shown as read-only text and sends it to the password
 * presenter. The bindType extra picks the mode: "Find_PWD" shows and resets the passed account.
 * Any other value shows the logged-in account and requests a change, passing bindType along. Both
 * rows come from the same input layout, so findViews looks up each id inside its own container.
 */
package com.ja.library.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ja.library.widgets.TitleView;
import com.ja.sdk.core.entry.UserManager;
import com.ja.sdk.presenter.PasswordPresenter;
import com.ja.sdk.util.KeyboardUtils;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.util.ToastHelper;
import com.ja.sdk.core.view.AccountView;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;

/**
 * 设置新密码 Activity
 * <p>
 * 用于找回密码流程中设置新密码，支持修改密码和重置密码两种模式
 * </p>
 */
public class SetNewPasswordActivity extends BaseActivity<AccountView, PasswordPresenter> implements AccountView {

  public TitleView titleView;
  public ImageView accountIcon, passwordIcon;
  public EditText accountInput, passwordInput;
  public TextView accountText;
  public Button confirmButton;

  // ==================== 页面跳转携带参数 ====================

  /** 绑定类型（修改密码/重置密码） */
  public String bindType = "";
  /** 账号名称 */
  public String account = "";

  @Override
  public int getLayoutId() {
    return ResourceUtils.getLayoutId(this, "ja_activity_set_new_password");
  }

  @Override
  public void initData() {
    // 读取上一页面传递的参数
    try {
      Bundle bundle = getIntent().getExtras();
      // Without a bundle both values stay "", which selects the change-password mode.
      bindType = bundle != null ? bundle.getString("setPassword_bindType", "") : "";
      account = bundle != null ? bundle.getString("setPassword_account", "") : "";
    } catch (Exception e) {
      e.printStackTrace();
    }

    titleView.setTitleText("设置新密码");

    accountIcon.setImageDrawable(ResourceUtils.getDrawable(this, "jasdk_input_account"));
    // The account row is display-only: its EditText is hidden and its TextView is shown instead.
    accountInput.setVisibility(View.GONE);
    accountText.setVisibility(View.VISIBLE);
    // 重置密码模式显示传入的账号，修改密码模式显示当前登录用户
    if (TextUtils.equals("Find_PWD", bindType)) {
      accountText.setText(account);
    } else {
      accountText.setText(UserManager.getShowAccount());
    }

    passwordIcon.setImageDrawable(ResourceUtils.getDrawable(this, "jasdk_input_password"));
    passwordInput.setHint("请输入登录密码");
    // Masks typed characters so the password is not readable on screen.
    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

    KeyboardUtils.showKeyboard(passwordInput);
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

    // 确认按钮
    confirmButton.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSingleClick(View v) {
        String password = passwordInput.getText().toString();

        // Only emptiness is checked here; no length or format check is made before the presenter
        // call.
        if (TextUtils.isEmpty(password)) {
          ToastHelper.showTipToast(SetNewPasswordActivity.this, "请填写密码");
          return;
        }

        // 根据场景调用不同的接口
        if (TextUtils.equals("Find_PWD", bindType)) {
          // The reset uses the account from the extras, while the change relies on the current
          // session and also passes bindType.
          presenter.resetPassword(account, password);
        } else {
          presenter.changePassword(password, bindType);
        }
      }
    });
  }

  @Override
  public void findViews() {
    titleView = (TitleView) findViewById(ResourceUtils.getIdId(this, "ja_tw_title_set_new_password"));
    confirmButton = (Button) findViewById(ResourceUtils.getIdId(this, "ja_btn_confirm_set_new_password"));

    View accountView = findViewById(ResourceUtils.getIdId(this, "ja_ic_account_set_new_password"));
    View passwordView = findViewById(ResourceUtils.getIdId(this, "ja_ic_password_set_new_password"));

    // The same ids appear inside both included rows, so each lookup is made on its container view
    // rather than on the Activity.
    accountIcon = accountView.findViewById(ResourceUtils.getIdId(this, "ja_iv_icon_input"));
    accountInput = accountView.findViewById(ResourceUtils.getIdId(this, "ja_et_content_input"));
    accountText = accountView.findViewById(ResourceUtils.getIdId(this, "ja_tv_content_input"));

    passwordIcon = passwordView.findViewById(ResourceUtils.getIdId(this, "ja_iv_icon_input"));
    passwordInput = passwordView.findViewById(ResourceUtils.getIdId(this, "ja_et_content_input"));
  }

  @Override
  public AccountView createView() {
    return this;
  }

  @Override
  public PasswordPresenter createPresenter() {
    return new PasswordPresenter(this);
  }
}
