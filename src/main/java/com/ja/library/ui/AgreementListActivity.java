/*
 * Lists the agreements from the SDK config as tappable rows under a privacy-notice title. Rows are
 * added only when the config and its agreementList are both present; otherwise the screen shows
 * the title alone. Tapping a row with a non-empty url asks through a confirm dialog before handing
 * that url to AppUtils.openUrl. A row whose url is empty does nothing.
 */
package com.ja.library.ui;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ja.library.data.api.ConfigResp;
import com.ja.library.widgets.AgreementListOptionView;
import com.ja.library.widgets.TitleView;
import com.ja.sdk.core.entry.SdkManager;
import com.ja.sdk.dialog.ConfirmDialog;
import com.ja.sdk.presenter.SimplePresenter;
import com.ja.sdk.core.util.AppUtils;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.core.view.AccountView;

public class AgreementListActivity extends BaseActivity<AccountView, SimplePresenter> implements AccountView {

    public TitleView titleView;
    public LinearLayout listContainer;
    /**
     * This holds the most recently built jump dialog. Its listeners dismiss whatever dialog this
     * field holds at the time of the tap.
     */
    public ConfirmDialog dialog;

    @Override
    public int getLayoutId() {
        return com.ja.sdk.vdaoyb.skin.ResourceUtils.getLayoutId(this, "ja_activity_agreement_list");
    }

    @Override
    public void initData() {
        titleView.setTitleText("隐私相关说明");
        // addAgreementOptions dereferences the config and agreementList without checks of its own,
        // so this guard is its precondition.
        if (SdkManager.getInstance().config == null
                || SdkManager.getInstance().config.agreementList == null) {
            return;
        }
        addAgreementOptions();
    }

    @Override
    public void initListeners() {
        titleView.setBackClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                navigateTo(FloatBallManagerActivity.class);
                finish();
            }
        });
    }

    @Override
    public void findViews() {
        titleView = findViewById(com.ja.sdk.vdaoyb.skin.ResourceUtils.getIdId(this, "ja_tw_title_agreement_list"));
        listContainer = findViewById(com.ja.sdk.vdaoyb.skin.ResourceUtils.getIdId(this, "ja_ll_option_agreement_list"));
    }

    public final void addAgreementOptions() {
        // The list is read from SdkManager on each pass, giving one row per entry in list order,
        // labeled with agreement.name.
        for (int i = 0; i < SdkManager.getInstance().config.agreementList.size(); i++) {
            AgreementListOptionView item = new AgreementListOptionView(this);
            // The final local lets each row's listener keep its own agreement's url.
            final ConfigResp.Agreement agreement =
                    SdkManager.getInstance().config.agreementList.get(i);
            item.setContentText(agreement.name)
                    .setClickListener(new SafeClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            if (!TextUtils.isEmpty(agreement.url)) {
                                showJumpDialog(agreement.url);
                            }
                        }
                    });
            listContainer.addView(item);
        }
    }

    public final void showJumpDialog(final String url) {
        // The prompt says the full agreement text opens in the phone's browser and asks whether to
        // continue.
        dialog = new ConfirmDialog.Builder(this, "完整协议内容需跳转到手机浏览器查看，是否继续？",
                "确定", "取消").setGravity(Gravity.CENTER_HORIZONTAL).create();
        dialog.setAgreeListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
                AppUtils.openUrl(AgreementListActivity.this, url);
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
    public SimplePresenter createPresenter() {
        return new SimplePresenter(this);
    }

    @Override
    public AccountView createView() {
        return this;
    }

}
