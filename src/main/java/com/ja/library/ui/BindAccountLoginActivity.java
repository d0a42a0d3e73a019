/*
 * Shows the game accounts bound to one phone number, lets the user pick one, and logs in with it.
 * initData reads a serialized PhoneBindAccountList and a one-key-login flag from the intent
 * extras, preselects the first account, and builds the list adapter; initListeners then wires the
 * back, login and toggle actions. The phone, account and accountType fields hold the current
 * choice, and both the initial setup and each list selection update them before showAccount draws
 * the summary row. The login button hands those fields to VerifyPresenter.
 */
package com.ja.library.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ja.library.data.api.PhoneBindAccountList;
import com.ja.library.widgets.TitleView;
import com.ja.sdk.vdaoyb.adapter.PhoneBindAccountAdapter;
import com.ja.sdk.presenter.VerifyPresenter;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;
import com.ja.sdk.util.PayUtil;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.core.view.AccountView;

/**
 * 描述：根据手机号码返回的账号列表进行状态页的显示
 */
public class BindAccountLoginActivity extends BaseActivity<AccountView, VerifyPresenter> implements AccountView {

    /**
     * These fields hold the current choice that login sends; they keep these empty defaults and
     * type 0 when the extras carry no account list.
     */
    public String phone = "";
    public String account = "";
    public int accountType = 0;
    public boolean fromOneKeyLogin = false;  // 是否来自一键登录

    public TitleView titleView;
    public Button loginButton;
    public ImageView iconView;
    public TextView accountText;
    public TextView tipText;
    public ListView accountListView;
    public LinearLayout contentLayout;
    public PhoneBindAccountAdapter accountAdapter;
    public PhoneBindAccountList accountList;    // 手机号码对应的账号列表

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(this, "ja_activity_bind_account_login");
    }

    @Override
    public AccountView createView() {
        return this;
    }

    @Override
    public VerifyPresenter createPresenter() {
        return new VerifyPresenter(this);
    }

    @Override
    public void findViews() {
        titleView = findViewById(ResourceUtils.getIdId(this, "ja_tw_title_bind_account"));
        iconView = findViewById(ResourceUtils.getIdId(this, "ja_iv_icon_bind_account"));
        accountText = findViewById(ResourceUtils.getIdId(this, "ja_tv_account_bind_account"));
        tipText = findViewById(ResourceUtils.getIdId(this, "ja_tv_tip_bind_account"));
        loginButton = findViewById(ResourceUtils.getIdId(this, "ja_btn_login_bind_account"));
        accountListView = findViewById(ResourceUtils.getIdId(this, "ja_lv_account_bind_account"));
        contentLayout = findViewById(ResourceUtils.getIdId(this, "ja_ll_show_bind_account"));
    }

    @Override
    public void initData() {
        titleView.setTitleText("选择登录账号");
        // 获取手机号码对应的账号列表
        try {
            Bundle bundle = getIntent().getExtras();
            // An exception while reading the extras is only printed, so the list or the flag can
            // stay at its default after the catch.
            accountList = bundle != null ? (PhoneBindAccountList) bundle.getSerializable("bindAccount_accountList") : null;
            fromOneKeyLogin = bundle != null && bundle.getBoolean("bindAccount_isFromOneKeyLogin", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no list the method stops here, and the login button would still send the empty
        // defaults.
        if (accountList == null) {
            return;
        }

        // 初始化界面
        phone = accountList.phone;
        // The first entry is the default choice, and the account field is set before showAccount
        // because showAccount uses that field as the fallback name when userName is empty.
        PhoneBindAccountList.Account firstAccount = accountList.accountList.get(0);
        account = firstAccount.account;
        accountType = firstAccount.type;
        showAccount(accountList.accountList.get(0));
        tipText.setText(PayUtil.maskPhone(accountList.phone) + " 已绑定如下账号，请选择要登录的游戏账号");

        // The adapter receives the whole list plus the userName of the first entry, the same entry
        // chosen above.
        accountAdapter = new PhoneBindAccountAdapter(this, accountList.accountList, accountList.accountList.get(0)
                .userName);
        accountListView.setAdapter(accountAdapter);
    }

    @Override
    public void initListeners() {
        titleView.setBackClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // 关闭页面
                if (fromOneKeyLogin) {
                    // 来自于一键登录，就跳转到一键登录页面
                    navigateTo(PhoneLoginActivity.class);
                }
                // finish runs in both cases; after a one-key login the phone login page is opened
                // first, so the user lands back there.
                finish();
            }
        });

        // Sends whatever phone, account and type were last set, either by initData or by a list
        // selection.
        loginButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // 完成登录
                presenter.loginBoundAccount(phone, account, accountType, fromOneKeyLogin);
            }
        });

        // Tapping the summary row swaps it for the full list, and selecting an entry swaps them
        // back.
        contentLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // 显示账号列表
                accountListView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        });

        // Without a list initData made no adapter, and the page shows only its title.
        if (accountAdapter == null) {
            return;
        }
        accountAdapter.setListener(new PhoneBindAccountAdapter.OnSelectListener() {
            @Override
            public void onSelected(int pos) {
                // 账号选择
                accountListView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                // The local variable shadows the account field, hence the qualified assignment on
                // the next line; the field must be updated before showAccount because it is the
                // fallback name there.
                PhoneBindAccountList.Account account = accountList.accountList.get(pos);
                BindAccountLoginActivity.this.account = account.account;
                accountType = account.type;
                showAccount(account);
            }
        });
    }

    /**
     * 展示选择的账号信息
     *
     * @param account 账号
     */
    public final void showAccount(PhoneBindAccountList.Account account) {
        // Falls back to the account field when userName is null or empty; type 1 is shown masked
        // with the phone icon, and every other type is shown plain with the account icon.
        String userName = TextUtils.isEmpty(account.userName) ? this.account : account.userName;
        if (1 == account.type) {
            accountText.setText(PayUtil.maskPhone(userName));
            iconView.setImageDrawable(ResourceUtils.getDrawable(this, "jasdk_input_phone"));
        } else {
            accountText.setText(userName);
            iconView.setImageDrawable(ResourceUtils.getDrawable(this, "jasdk_input_account"));
        }
    }
}
