/*
 * Collects a real name and an ID number and passes them to `ProfilePresenter.updateProfile`. It
 * does only a non-empty check on each field first. The screen has no back button; its close button
 * asks whether to switch account. If the user confirms, it opens history login and finishes.
 * `findViews` fills the fields that `initData` and `initListeners` rely on, so it must run first.
 */
package com.ja.library.ui;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ja.library.widgets.TitleView;
import com.ja.sdk.dialog.ConfirmDialog;
import com.ja.sdk.core.entry.LoginManager;
import com.ja.sdk.presenter.ProfilePresenter;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.util.ToastHelper;
import com.ja.sdk.core.view.AccountView;

public class RealNameActivity extends BaseActivity<AccountView, ProfilePresenter> implements AccountView {

    /** 标题 */
    public TitleView titleView;
    /** 姓名输入框左边图标 */
    public ImageView accountIcon;
    /** 姓名输入框左边文字 */
    public TextView accountLabel;
    /** 姓名输入框 */
    public EditText accountInput;
    /** 身份证号输入框左边图标 */
    public ImageView passwordIcon;
    /** 身份证号输入框左边文字 */
    public TextView passwordLabel;
    /** 身份证号输入框 */
    public EditText passwordInput;
    /** 提交按钮 */
    public Button submitButton;

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(this, "ja_activity_real_name");
    }

    @Override
    public void initData() {
        // Back is GONE and close is VISIBLE, so the confirm dialog on close is the only exit this
        // title offers.
        titleView.setBackVisibility(View.GONE);
        titleView.setCloseVisibility(View.VISIBLE);
        titleView.setTitleText("实名有礼");

        // Both rows reuse a shared input layout. Their icons are hidden and replaced by text
        // labels, so the fields named `account*` carry the name and the `password*` ones carry the
        // ID number.
        accountIcon.setVisibility(View.GONE);
        passwordIcon.setVisibility(View.GONE);
        accountLabel.setVisibility(View.VISIBLE);
        accountLabel.setText("您的姓名");
        passwordLabel.setVisibility(View.VISIBLE);
        passwordLabel.setText("身份证号");
        accountInput.setHint("请输入");
        passwordInput.setHint("请输入");
    }

    @Override
    public void initListeners() {
        titleView.setCloseClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                final ConfirmDialog dialog = new ConfirmDialog.Builder(RealNameActivity.this, "是否切换其他账号？", "确定", "取消").setGravity(Gravity.CENTER_HORIZONTAL)
                        .create();
                dialog.setAgreeListener(new SafeClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // The dialog is dismissed before history login opens and this activity
                        // finishes, so it is not left attached to a finishing activity.
                        dialog.dismiss();
                        LoginManager.openHistoryLogin(RealNameActivity.this);
                        finish();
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
        });

        submitButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                final String name = accountInput.getText().toString();
                final String idCard = passwordInput.getText().toString();
                // Fields are checked in order, name first, and only the first empty one is
                // reported. If both are empty, the user sees just the name toast.
                if (TextUtils.isEmpty(name)) {
                    ToastHelper.showTipToast(RealNameActivity.this, "请填写您的姓名");
                    return;
                }
                if (TextUtils.isEmpty(idCard)) {
                    ToastHelper.showTipToast(RealNameActivity.this, "请填写身份证号");
                    return;
                }
                // Only non-emptiness is enforced here; the name and ID text are passed as typed to
                // the presenter.
                presenter.updateProfile(name, idCard);
            }
        });
    }

    @Override
    public void findViews() {
        titleView = (TitleView) findViewById(ResourceUtils.getIdId(this, "ja_tw_title_real_name"));
        submitButton = (Button) findViewById(ResourceUtils.getIdId(this, "ja_btn_submit_real_name"));
        // Both included rows contain views with the same inner ids. Lookups are therefore scoped
        // to each row's container; a lookup from the activity would return the first match for
        // both.
        View accountInputView = findViewById(ResourceUtils.getIdId(this, "ja_ic_account_real_name"));
        accountIcon = (ImageView) accountInputView.findViewById(ResourceUtils.getIdId(this, "ja_iv_icon_input"));
        accountLabel = (TextView) accountInputView.findViewById(ResourceUtils.getIdId(this, "ja_tv_text_icon_input"));
        accountInput = (EditText) accountInputView.findViewById(ResourceUtils.getIdId(this, "ja_et_content_input"));
        View passwordInputView = findViewById(ResourceUtils.getIdId(this, "ja_ic_password_real_name"));
        passwordIcon = (ImageView) passwordInputView.findViewById(ResourceUtils.getIdId(this, "ja_iv_icon_input"));
        passwordLabel = (TextView) passwordInputView.findViewById(ResourceUtils.getIdId(this, "ja_tv_text_icon_input"));
        passwordInput = (EditText) passwordInputView.findViewById(ResourceUtils.getIdId(this, "ja_et_content_input"));
    }

    @Override
    public ProfilePresenter createPresenter() {
        return new ProfilePresenter(this);
    }

    @Override
    public AccountView createView() {
        return this;
    }
}
