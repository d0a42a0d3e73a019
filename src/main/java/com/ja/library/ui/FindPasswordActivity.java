/*
 * Starts self-service password recovery from a game account name. The next button stores the typed
 * account and asks MobileCheckPresenter whether that account has a bound phone. Of this view's
 * callbacks, navigateToSendMobile opens the SMS page with the phone and the stored account, and
 * showNoMobileTip tells the user to contact customer service. A separate button opens the customer
 * service page.
 */
package com.ja.library.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ja.library.widgets.TitleView;
import com.ja.sdk.presenter.MobileCheckPresenter;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;
import com.ja.sdk.util.KeyboardUtils;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.util.ToastHelper;
import com.ja.sdk.core.view.BindMobileView;

/**
 * 描述：自助找回密码界面
 */
public class FindPasswordActivity extends BaseActivity<BindMobileView, MobileCheckPresenter>
        implements BindMobileView {

    /**
     * Set on each next click and read later by navigateToSendMobile, so it holds the account the
     * check was made for.
     */
    public String account = "";

    public TitleView titleView;
    public Button nextButton;
    public Button serviceButton;
    public ImageView iconView;
    public EditText accountEdit;

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(this, "ja_activity_find_password");
    }

    @Override
    public BindMobileView createView() {
        return this;
    }

    @Override
    public MobileCheckPresenter createPresenter() {
        return new MobileCheckPresenter(this);
    }

    @Override
    public void findViews() {
        titleView = findViewById(ResourceUtils.getIdId(this, "ja_tw_title_find_password"));
        iconView = findViewById(ResourceUtils.getIdId(this, "ja_iv_icon_input"));
        accountEdit = findViewById(ResourceUtils.getIdId(this, "ja_et_content_input"));
        nextButton = findViewById(ResourceUtils.getIdId(this, "ja_btn_next_find_password"));
        serviceButton = findViewById(ResourceUtils.getIdId(this, "ja_btn_service_find_password"));
    }

    @Override
    public void initData() {
        titleView.setTitleText("自助找回密码");

        // 初始化输入框
        iconView.setImageDrawable(ResourceUtils.getDrawable(this, "jasdk_input_account"));
        accountEdit.setHint("请输入游戏账号");
        KeyboardUtils.showKeyboard(accountEdit);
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

        nextButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // 短信验证，查询账号是否绑定手机号码
                account = accountEdit.getText().toString();
                // Only empty input is rejected here; the account text is sent to the presenter as
                // typed.
                if (TextUtils.isEmpty(account)) {
                    ToastHelper.showTipToast(FindPasswordActivity.this, "请填写游戏账号");
                } else {
                    presenter.checkBindMobile(account);
                }
            }
        });

        serviceButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // 跳转到客服中心页面
                navigateTo(ServiceActivity.class, false);
            }
        });
    }

    /**
     * Left empty, so this callback changes nothing on this page.
     */
    @Override
    public void refreshTip() {
    }

    /**
     * The send type is fixed to set_pwd_mobile here, whereas BindPhoneActivity forwards whatever
     * bind type it received; phone and showMobile travel as separate extras.
     */
    @Override
    public void navigateToSendMobile(String phone, String showMobile) {
        // 跳转到发送短信界面
        Bundle bundle = new Bundle();
        bundle.putString("sendMobile_phone", phone);
        bundle.putString("sendMobile_showMobile", showMobile);
        bundle.putString("sendMobile_account", account);
        bundle.putString("sendMobile_sendType", "set_pwd_mobile");
        navigateTo(SendMobileActivity.class, false, bundle);
    }

    @Override
    public void showNoMobileTip() {
        ToastHelper.showTipToast(this, "账号未绑手机，请联系客服找回密码");
    }
}
