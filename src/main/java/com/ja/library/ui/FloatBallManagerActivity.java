/*
 * Builds the floating-ball manager screen. It shows a header with the current account and UID,
 * then a column of option rows created at run time in optionContainer. initData fills two parallel
 * lists, optionTitles and optionKeys, and addOptionViews turns each pair into a
 * FloatBallOptionView whose click is routed back through handleOption by its title. The view
 * callbacks showFilingInfo and addRelatedAccountOption add more rows to the same container. The
 * header buttons close the screen, copy the UID, or log out after a confirmation dialog.
 */
package com.ja.library.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ja.library.widgets.FloatBallOptionView;
import com.ja.sdk.core.config.AppConfig;
import com.ja.sdk.dialog.ConfirmDialog;
import com.ja.sdk.core.entry.LoginManager;
import com.ja.sdk.core.entry.SdkManager;
import com.ja.sdk.core.entry.UserManager;
import com.ja.sdk.core.floatball.FloatBallHelper;
import com.ja.sdk.presenter.FloatBindPresenter;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;
import com.ja.sdk.core.util.ClipboardUtils;
import com.ja.sdk.util.PrefsCache;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.core.view.FloatBindView;

import java.util.ArrayList;

public class FloatBallManagerActivity extends BaseActivity<FloatBindView, FloatBindPresenter> implements FloatBindView {
    public TextView accountText, uidText, changeAccountButton;
    public ImageView closeButton;
    public LinearLayout optionContainer;
    /**
     * Parallel to optionKeys: index i of both lists describes one row, with its title here and its
     * icon resource name there, so the two lists must always be appended together.
     */
    public ArrayList<String> optionTitles = new ArrayList<>();
    public ArrayList<String> optionKeys = new ArrayList<>();
    private static final String OPTION_SECURE = "账号安全";
    private static final String OPTION_SERVICE = "在线客服";
    private static final String OPTION_AGREEMENT = "协议说明";
    private static final String OPTION_SHAKE_TIP = "隐藏悬浮球";

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(this, "ja_activity_float_ball_manager");
    }

    @Override
    public void initData() {
        optionTitles.add(OPTION_SECURE);
        optionKeys.add("jasdk_float_ball_manager_option_secure");
        optionTitles.add(OPTION_SERVICE);
        optionKeys.add("jasdk_float_ball_manager_option_service");
        optionTitles.add(OPTION_AGREEMENT);
        optionKeys.add("jasdk_float_ball_manager_option_agreement");
        // The hide-ball row is added only on API level 23 or higher and only while
        // AppConfig.hideFloatBallOption is false; otherwise the screen has just three static rows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppConfig.hideFloatBallOption) {
            optionTitles.add(OPTION_SHAKE_TIP);
            optionKeys.add("jasdk_float_ball_manager_option_eye");
        }
        // Rows are built once every title is in the list. This step and the header lines below
        // rely on findViews having already set optionContainer, accountText and uidText.
        addOptionViews();
        accountText.setText(UserManager.getShowAccount());
        uidText.setText("UID  " + UserManager.getUid());
        // These presenter requests are made only after the static rows exist, and
        // addRelatedAccountOption's insert index counts on that.
        presenter.loadFilings();
        if (UserManager.isPhoneUser()) { // 手机用户才可以绑定关联账号
            presenter.checkBoundAccounts();
        }
    }

    @Override
    public void initListeners() {
        closeButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        changeAccountButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                showSwitchAccountDialog();
            }
        });
        uidText.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                ClipboardUtils.copyToClipboard(FloatBallManagerActivity.this, UserManager.getUid(), "UID已复制");
            }
        });
    }

    @Override
    public void findViews() {
        optionContainer = (LinearLayout) findViewById(ResourceUtils.getIdId(this, "ja_ll_option_float_ball_manager"));
        closeButton = (ImageView) findViewById(ResourceUtils.getIdId(this, "ja_btn_close_float_ball_manager"));
        accountText = (TextView) findViewById(ResourceUtils.getIdId(this, "ja_tv_account_float_ball_manager"));
        changeAccountButton = (TextView) findViewById(ResourceUtils.getIdId(this, "ja_btn_change_account_float_ball_manager"));
        uidText = (TextView) findViewById(ResourceUtils.getIdId(this, "ja_tv_uid_float_ball_manager"));
    }

    @Override
    public FloatBindPresenter createPresenter() {
        return new FloatBindPresenter(this);
    }

    @Override
    public FloatBindView createView() {
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the shown account on every resume, so the header reflects what UserManager
        // reports after the user returns from another screen.
        accountText.setText(UserManager.getShowAccount());
    }

    /**
     * Rows are appended in list order, so with all four options the container holds secure,
     * service, agreement and hide-ball at child indexes 0 to 3. Each click listener keeps the
     * title of its own row.
     */
    public final void addOptionViews() {
        for (int i = 0; i < optionTitles.size(); i++) {
            final String title = optionTitles.get(i);
            final FloatBallOptionView optionView = new FloatBallOptionView(this);
            optionView.setContentText(title)
                    .setIcon(optionKeys.get(i))
                    .setClickListener(new SafeClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            handleOption(title);
                        }
                    });
            optionContainer.addView(optionView);
        }
    }

    public final void handleOption(String title) {
        switch (title) {
            case OPTION_SECURE:
                navigateTo(AccountSecureActivity.class);
                break;
            case OPTION_SERVICE:
                navigateTo(ServiceActivity.class, false);
                break;
            case OPTION_AGREEMENT:
                navigateTo(AgreementListActivity.class);
                break;
            case OPTION_SHAKE_TIP:
                // When PrefsCache.isHideShakeTip is true, the ball is hidden at once, refreshed on
                // the SDK's current activity and this screen closes. Otherwise ShakeTipActivity
                // opens first. A title matching no case does nothing.
                if (PrefsCache.isHideShakeTip(this)) {
                    PrefsCache.setHideFloat(this, true);
                    FloatBallHelper.refreshFloatBall(SdkManager.getInstance().activity);
                    finish();
                } else {
                    navigateTo(ShakeTipActivity.class);
                }
                break;
        }
    }

    public final void showSwitchAccountDialog() {
        final ConfirmDialog dialog = new ConfirmDialog.Builder(this, "是否确认切换其他账号？", "确定", "取消").setGravity(Gravity.CENTER_HORIZONTAL).create();
        dialog.setAgreeListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The dialog is dismissed before logout and finish so it is not left attached to a
                // finishing activity.
                dialog.dismiss();
                LoginManager.logout(FloatBallManagerActivity.this);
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

    @Override
    public void showFilingInfo(String filing, final String url) {
        // The row is appended after any existing rows. Its click does nothing when url is null or
        // empty; otherwise it opens the URL with ACTION_VIEW in a new task.
        FloatBallOptionView optionView = new FloatBallOptionView(this);
        optionView.setContentText("备案号:\n" + filing).setIcon("jasdk_float_ball_manager_option_filings");
        optionView.setClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        optionContainer.addView(optionView);
    }

    @Override
    public void addRelatedAccountOption() {
        if (UserManager.isPhoneUser()) {
            FloatBallOptionView optionView = new FloatBallOptionView(this);
            optionView.setContentText("一键登录关联账号").setIcon("jasdk_float_ball_manager_option_related_accounts");
            optionView.setClickListener(new SafeClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sendMobile_phone", UserManager.getPhone());
                    bundle.putString("sendMobile_sendType", "flot_account");
                    bundle.putBoolean("sendMobile_isFromFloatBallManager", true); // 是否从悬浮球点击进入发送验证码页面
                    navigateTo(SendMobileActivity.class, true, bundle);
                }
            });
            // indexOf returns 1 for the service title, so the row is inserted at child index 2.
            // With the static rows first in the container, that places it between the service and
            // agreement rows.
            optionContainer.addView(optionView, optionTitles.indexOf(OPTION_SERVICE) + 1);
        }
    }
}
