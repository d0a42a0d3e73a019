/*
 * Builds the account-security menu of three rows (login phone, login password, account deletion)
 * and routes each tap to the matching screen. addOptions creates the rows from two parallel arrays
 * and keeps the first row in tipOption. That row's tip shows the masked phone number whenever
 * UserManager has a phone, and onResume and refreshTip repeat this update. The phone and password
 * rows require a logged-in user and branch on whether a phone is bound: with none they go straight
 * to password verification, with one they first confirm that a code will be sent. Every target
 * screen opens without finishing this one.
 */
package com.ja.library.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ja.library.widgets.FloatBallOptionView;
import com.ja.library.widgets.TitleView;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.core.entry.UserManager;
import com.ja.sdk.dialog.ConfirmDialog;
import com.ja.sdk.presenter.MobileCheckPresenter;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.util.ToastHelper;
import com.ja.sdk.core.view.BindMobileView;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;

public class AccountSecureActivity extends BaseActivity<BindMobileView, MobileCheckPresenter> implements BindMobileView {

    /**
     * The row titles read login phone, login password and cancel account. Index i pairs with
     * itemKeys[i] and with the case numbers in onOptionSelected, so reordering one means
     * reordering all three.
     */
    public final String[] itemTitles = new String[]{"登录手机", "登录密码", "注销账号"};
    /**
     * These are the drawable names for each row's icon and must be at least as long as itemTitles,
     * which addOptions indexes in step. Rows 0 and 2 share the phone icon.
     */
    public final String[] itemKeys = new String[]{"jasdk_input_phone", "jasdk_input_password", "jasdk_input_phone"};
    public TitleView titleView;
    public LinearLayout optionContainer;
    /**
     * This is the login-phone row, assigned in addOptions and null until initData has run.
     */
    public FloatBallOptionView tipOption;

    @Override
    public void refreshTip() {
        try {
            FloatBallOptionView item = (FloatBallOptionView) optionContainer.getChildAt(0);
            if (!TextUtils.isEmpty(UserManager.getPhone())) {
                item.setTipVisibility(View.VISIBLE);
                item.setTipText(UserManager.getMaskedPhone());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(this, "ja_activity_account_secure");
    }

    @Override
    public void initData() {
        titleView.setTitleText("账号安全");
        addOptions();
        // The rows are added before the presenter check runs, so any refreshTip that follows finds
        // the phone row at index 0.
        presenter.checkAccountSecure();
    }

    @Override
    public void initListeners() {
        titleView.setBackClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Back returns to the float-ball manager screen. The one-argument navigateTo
                // already finishes this activity.
                navigateTo(FloatBallManagerActivity.class);
                finish();
            }
        });
    }

    @Override
    public void findViews() {
        titleView = findViewById(ResourceUtils.getIdId(this, "ja_tw_title_account_secure"));
        optionContainer = findViewById(ResourceUtils.getIdId(this, "ja_ll_option_account_secure"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check is repeated on return from a bind or change flow, since a phone may have been
        // bound meanwhile.
        if (tipOption != null && !TextUtils.isEmpty(UserManager.getPhone())) {
            tipOption.setTipVisibility(View.VISIBLE);
            tipOption.setTipText(UserManager.getMaskedPhone());
        }
    }

    public final void addOptions() {
        for (int i = 0; i < itemTitles.length; i++) {
            // This copy of i is captured by the listener so each row reports its own index, 0 to
            // 2.
            final int position = i;
            FloatBallOptionView item = new FloatBallOptionView(this);
            item.setContentText(itemTitles[i])
                    .setIcon(itemKeys[i])
                    .setClickListener(new SafeClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            onOptionSelected(position);
                        }
                    });
            if (i == 0) {
                tipOption = item;
                if (!TextUtils.isEmpty(UserManager.getPhone())) {
                    item.setTipVisibility(View.VISIBLE);
                    item.setTipText(UserManager.getMaskedPhone());
                }
            }
            // The last row hides its bottom divider; with three titles that is index 2.
            if (i == itemTitles.length - 1) {
                item.setBottomLineVisibility(View.GONE);
            }
            optionContainer.addView(item);
        }
    }

    public final void onOptionSelected(int position) {
        switch (position) {
            case 0:
                // Without a login, a toast says the user is not logged in and should log in again,
                // and nothing else happens.
                if (!UserManager.isLoggedIn()) {
                    ToastHelper.showTipToast(this, "用户未登录，请重新登录");
                    break;
                }
                // With no bound phone, password verification opens with bind type
                // "bind_mobile_pwd". With a phone, the dialog is confirmed first, then the
                // send-code screen gets the current number and send type "change_mobile_old".
                if (TextUtils.isEmpty(UserManager.getPhone())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("verifyPassword_bindType", "bind_mobile_pwd");
                    navigateTo(VerifyPasswordActivity.class, false, bundle);
                } else {
                    showConfirmDialog("修改登录手机，需要发送验证码", new DataCallback() {
                        @Override
                        public void onResult(Object result) {
                            Bundle bundle = new Bundle();
                            bundle.putString("sendMobile_phone", UserManager.getPhone());
                            bundle.putString("sendMobile_sendType", "change_mobile_old");
                            navigateTo(SendMobileActivity.class, false, bundle);
                        }

                        @Override
                        public void onFail(String code, String failMsg) {
                        }
                    });
                }
                break;
            case 1:
                if (!UserManager.isLoggedIn()) {
                    ToastHelper.showTipToast(this, "用户未登录，请重新登录");
                    break;
                }
                // With no phone, password verification opens without a bundle. With a phone, after
                // confirmation the send-code screen gets send type "bind_pwd_mobile".
                if (TextUtils.isEmpty(UserManager.getPhone())) {
                    navigateTo(VerifyPasswordActivity.class, false);
                } else {
                    showConfirmDialog("修改登录密码，需要发送验证码", new DataCallback() {
                        @Override
                        public void onResult(Object result) {
                            Bundle bundle = new Bundle();
                            bundle.putString("sendMobile_phone", UserManager.getPhone());
                            bundle.putString("sendMobile_sendType", "bind_pwd_mobile");
                            navigateTo(SendMobileActivity.class, false, bundle);
                        }

                        @Override
                        public void onFail(String code, String failMsg) {
                        }
                    });
                }
                break;
            case 2:
                // Account deletion has no login check here and opens straight away.
                navigateTo(CancelAccountActivity.class, false);
                break;
            default:
                break;
        }
    }

    @Override
    public MobileCheckPresenter createPresenter() {
        return new MobileCheckPresenter(this);
    }

    @Override
    public BindMobileView createView() {
        return this;
    }

    @Override
    public void navigateToSendMobile(String phone, String showMobile) {

    }

    @Override
    public void showNoMobileTip() {
    }

    /**
     * The buttons read send and cancel. Agree dismisses, then calls callback.onResult(null);
     * cancel only dismisses. onFail is never called from here, and a null callback just closes the
     * dialog.
     */
    public final void showConfirmDialog(String content, DataCallback callback) {
        ConfirmDialog dialog = new ConfirmDialog.Builder(this, content, "发送", "取消")
                .setGravity(Gravity.CENTER_HORIZONTAL)
                .create();
        dialog.setAgreeListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onResult(null);
                }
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
