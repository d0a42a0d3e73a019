/*
 * Collects a new phone number to bind and hands it to the SMS page. initData reads the bind type
 * from the extras and prepares the input box. The bind button validates the number and then opens
 * SendMobileActivity, passing the number and that bind type as its send type.
 */
package com.ja.library.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ja.library.widgets.TitleView;
import com.ja.sdk.core.entry.UserManager;
import com.ja.sdk.presenter.SimplePresenter;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;
import com.ja.sdk.util.ActivityStack;
import com.ja.sdk.util.KeyboardUtils;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.util.ToastHelper;
import com.ja.sdk.core.view.AccountView;

/**
 * 描述：绑定手机
 */
public class BindPhoneActivity extends BaseActivity<AccountView, SimplePresenter> implements AccountView {

    /**
     * Passed on unchanged as sendMobile_sendType; it stays empty when the extras lack it or cannot
     * be read.
     */
    public String bindType = "";   // 绑定类型

    public TitleView titleView;
    public Button bindButton;
    public ImageView iconView;
    public EditText phoneEdit;

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(this, "ja_activity_bind_phone");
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
        titleView = findViewById(ResourceUtils.getIdId(this, "ja_tw_title_bind_phone"));
        iconView = findViewById(ResourceUtils.getIdId(this, "ja_iv_icon_input"));
        phoneEdit = findViewById(ResourceUtils.getIdId(this, "ja_et_content_input"));
        bindButton = findViewById(ResourceUtils.getIdId(this, "ja_btn_bind_bind_phone"));
    }

    @Override
    public void initData() {
        try {
            // 获取绑定类型
            Bundle bundle = getIntent().getExtras();
            bindType = bundle != null ? bundle.getString("bindPhone_bindType", "") : "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        titleView.setTitleText("绑定新手机");

        // 初始化输入框
        iconView.setImageDrawable(ResourceUtils.getDrawable(this, "jasdk_input_phone"));
        phoneEdit.setHint("请输入手机号");
        KeyboardUtils.showKeyboard(phoneEdit);
    }

    @Override
    public void initListeners() {
        titleView.setBackClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // 关闭页面
                finish();
            }
        });


        // Any open SendMobileActivity is closed before validation, so even a rejected input leaves
        // none behind, and a valid one opens a fresh page.
        bindButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // 关闭发送短信页面
                ActivityStack.getInstance().finishActivity(SendMobileActivity.class);
                // 绑定手机号码操作
                String phone = phoneEdit.getText().toString();
                // Empty input, and a number equal to the current user's phone from UserManager,
                // are rejected with a toast; only a different, non-empty number goes on. The text
                // is taken as typed, with no trimming or format check here.
                if (TextUtils.isEmpty(phone)) {
                    ToastHelper.showTipToast(BindPhoneActivity.this, "请填写手机号");
                } else if (TextUtils.equals(phone, UserManager.getPhone())) {
                    ToastHelper.showTipToast(BindPhoneActivity.this, "无需绑定，本号码与原手机号一致");
                } else {
                    // 跳转到发送短信页面
                    Bundle bundle = new Bundle();
                    bundle.putString("sendMobile_phone", phone);
                    bundle.putString("sendMobile_sendType", bindType);
                    navigateTo(SendMobileActivity.class, false, bundle);
                }
            }
        });
    }
}
