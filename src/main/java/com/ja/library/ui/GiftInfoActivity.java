/*
 * Shows one gift's description and its code from fixed text set in initData. A button copies the
 * code to the clipboard, and the title bar hides its back button and finishes the screen from its
 * close button.
 */
package com.ja.library.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ja.library.widgets.TitleView;
import com.ja.sdk.core.util.ClipboardUtils;
import com.ja.sdk.presenter.SimplePresenter;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.core.view.AccountView;

public class GiftInfoActivity extends BaseActivity<AccountView, SimplePresenter> implements AccountView {

    /**
     * Set by findViews from resource ids looked up by name through ResourceUtils. initData and
     * initListeners dereference them, so findViews must run first.
     */
    public TitleView titleView;
    public TextView tipText, giftCodeText;
    public Button copyButton;

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(this, "ja_activity_gift_info");
    }

    @Override
    public void initData() {
        titleView.setTitleText("手机礼包");
        titleView.setBackVisibility(View.GONE);
        titleView.setCloseVisibility(View.VISIBLE);
        tipText.setText("元宝x128，钻石1999，卷轴x2，回复宝石x1，元宝x128，钻石1999，卷轴x2，钻石1999，卷轴x2，回复宝石x1，元宝x128，钻石1999，卷轴x2");
        giftCodeText.setText("88888888LLLL");
    }

    @Override
    public void initListeners() {
        titleView.setCloseClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        copyButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Copies whatever giftCodeText shows at click time rather than a stored value, so
                // changing that view's text also changes what is copied.
                ClipboardUtils.copyToClipboard(GiftInfoActivity.this, giftCodeText.getText().toString(), "礼包码已复制");
            }
        });
    }

    @Override
    public void findViews() {
        titleView = (TitleView) findViewById(ResourceUtils.getIdId(this, "ja_tw_title_gift_info"));
        tipText = (TextView) findViewById(ResourceUtils.getIdId(this, "ja_tv_tip_gift_info"));
        giftCodeText = (TextView) findViewById(ResourceUtils.getIdId(this, "ja_tv_gift_code_gift_info"));
        copyButton = (Button) findViewById(ResourceUtils.getIdId(this, "ja_btn_copy_gift_info"));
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
