/*
 * Collects a phone number for a security-phone binding step and passes it to the risk manager for
 * verification. initData reads a type string from the launching intent's extras. Only for the
 * risk-control bind type does it fill in the title, tip, icon, hint and button text and open the
 * keyboard; for any other type the views keep their layout defaults. The bind button validates the
 * input and calls bindPhone, which switches on the same phoneType, so that one field decides both
 * the screen text and what binding does. initData and the listeners both use the view fields that
 * findViews assigns.
 */
package com.ja.library.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ja.library.widgets.TitleView;
import com.ja.sdk.util.KeyboardUtils;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.util.ToastHelper;
import com.ja.sdk.vdaoyb.risk.RiskManager;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;
import com.ja.sdk.core.view.AccountView;
import com.ja.sdk.presenter.SimplePresenter;

/**
 * 输入手机号界面
 */
public class InputPhoneActivity extends BaseActivity<AccountView, SimplePresenter> implements AccountView {

    //标题
    public TitleView titleView;
    //提示
    public TextView tipTextView;
    //icon
    public ImageView iconImageView;
    //手机号
    public EditText phoneEditText;
    //按钮
    public Button bindButton;
    /**
     * Stays empty when there are no extras, no "inputPhone_type" key, or reading them throws. An
     * empty type matches no case in initData or bindPhone, so the screen shows layout defaults and
     * a valid number leads to no action.
     */
    public String phoneType = "";

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(this, "ja_activity_input_phone");
    }

    @Override
    public void initData() {
        // Exceptions while reading extras are only printed, so the switch below still runs with
        // phoneType unchanged.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                phoneType = bundle.getString("inputPhone_type", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //初始化View
        switch (phoneType) {
            case "inputPhone_type_riskControl_bindSecurityPhone":
                titleView.setTitleText("绑定手机号");
                tipTextView.setText("为确保账号安全，请绑定常用手机号");
                iconImageView.setImageDrawable(ResourceUtils.getDrawable(this, "jasdk_input_phone"));
                phoneEditText.setHint("请输入手机号");
                // Opens the soft keyboard on the phone field so the user can type at once; this
                // happens only for the bind type.
                KeyboardUtils.showKeyboard(phoneEditText);
                bindButton.setText("确定");
                break;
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
        bindButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Only the character count is checked. For example, "1381234567" (10 characters)
                // gets the format-error toast, while any 11-character text goes on to bindPhone.
                String phone = phoneEditText.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastHelper.showTipToast(InputPhoneActivity.this, "请输入手机号");
                } else if (phone.length() != 11) {
                    ToastHelper.showTipToast(InputPhoneActivity.this, "手机号格式错误");
                } else {
                    //绑定手机号
                    bindPhone(phone);
                }
            }
        });
    }

    @Override
    public void findViews() {
        titleView = findViewById(ResourceUtils.getIdId(this, "ja_tw_title_input_phone"));
        tipTextView = findViewById(ResourceUtils.getIdId(this, "ja_tv_tip_input_phone"));
        iconImageView = findViewById(ResourceUtils.getIdId(this, "ja_iv_icon_input"));
        phoneEditText = findViewById(ResourceUtils.getIdId(this, "ja_et_content_input"));
        bindButton = findViewById(ResourceUtils.getIdId(this, "ja_btn_bind_input_phone"));
    }

    /**
     * 绑定手机号
     */
    public final void bindPhone(String phone) {
        Bundle bundle = new Bundle();
        switch (phoneType) {
            case "inputPhone_type_riskControl_bindSecurityPhone":
                // The phone is written into the shared config (inputPhone) first, because verifyFast receives
                // that same object.
                if(RiskManager.getInstance().config!=null)
                    RiskManager.getInstance().config.inputPhone=phone;
                // verifyFast runs whether or not config was null. The entered phone reaches it
                // only through config.inputPhone, so with a null config the number is not passed
                // on.
                RiskManager.getInstance().verifyFast(this, RiskManager.getInstance().config);
                break;
            default:
                break;
        }
    }

    @Override
    public SimplePresenter createPresenter() {
        // The presenter is built around this activity, which also serves as its AccountView
        // through createView.
        return new SimplePresenter(this);
    }

    @Override
    public AccountView createView() {
        return this;
    }

}
