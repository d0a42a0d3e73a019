/*
 * Lets the user pick one of several linked accounts and log in with it. initData reads a
 * FloatBindAccountList from the launching intent, preselects its first account and shows it in the
 * summary row. The fields account, type and uid hold the current choice, and the login button
 * sends them to relinkAccount with the list's token. Tapping the summary swaps it for the full
 * list, and picking an entry swaps back and rebinds the summary.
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

import com.ja.library.data.api.FloatBindAccountList;
import com.ja.library.widgets.TitleView;
import com.ja.sdk.vdaoyb.adapter.FloatBindAccountAdapter;
import com.ja.sdk.presenter.AccountRelinkPresenter;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;
import com.ja.sdk.util.PayUtil;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.core.view.AccountView;

public class FloatBindAccountLoginActivity extends BaseActivity<AccountView, AccountRelinkPresenter> implements AccountView {

    public TitleView titleView;
    public ImageView iconImage;
    public TextView accountText, tipText;
    public Button loginButton;
    public LinearLayout accountListContainer;
    public ListView accountListView;
    public FloatBindAccountAdapter accountAdapter;
    public FloatBindAccountList accountList;
    /**
     * Selection state. It is set from the first account in initData and replaced in onSelected,
     * and stays 0 or empty until a list is read.
     */
    public int type = 0;
    public String account = "", uid = "";

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(this, "ja_activity_bind_account_login");
    }

    @Override
    public AccountRelinkPresenter createPresenter() {
        return new AccountRelinkPresenter(this);
    }

    @Override
    public AccountView createView() {
        return this;
    }

    @Override
    public void initData() {
        titleView.setTitleText("关联账号");
        try {
            Bundle bundle = getIntent().getExtras();
            // Any failure while reading the extra, such as a value of another type, is caught and
            // printed, which leaves accountList null.
            accountList = bundle != null ? (FloatBindAccountList) bundle.getSerializable("floatBindAccount_accountList") : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (accountList == null) {
            return;
        }
        // account is assigned before bindAccount so that the name fallback there sees this same
        // entry's account.
        account = accountList.accountList.get(0).account;
        type = accountList.accountList.get(0).type;
        uid = accountList.accountList.get(0).uid;
        bindAccount(accountList.accountList.get(0));
        tipText.setText("请选择要登录的账号");
        accountAdapter = new FloatBindAccountAdapter(this, accountList.accountList, accountList.accountList.get(0).userName);
        accountListView.setAdapter(accountAdapter);
    }

    @Override
    public void initListeners() {
        titleView.setBackClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        loginButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                presenter.relinkAccount(account, type, uid, accountList.token);
            }
        });

        // This click shows the list and hides the summary; onSelected below does the reverse, so
        // one replaces the other.
        accountListContainer.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                accountListView.setVisibility(View.VISIBLE);
                accountListContainer.setVisibility(View.GONE);
            }
        });

        // Without a list initData made no adapter, and the page shows only its title.
        if (accountAdapter == null) {
            return;
        }
        accountAdapter.setListener(new FloatBindAccountAdapter.OnSelectListener() {
            @Override
            public void onSelected(int position) {
                accountListView.setVisibility(View.GONE);
                accountListContainer.setVisibility(View.VISIBLE);
                // position indexes accountList.accountList directly, which is the same list the
                // adapter was built from.
                FloatBindAccountList.Account selected = accountList.accountList.get(position);
                account = selected.account;
                type = selected.type;
                uid = selected.uid;
                bindAccount(selected);
            }
        });
    }

    @Override
    public void findViews() {
        titleView = (TitleView) findViewById(ResourceUtils.getIdId(this, "ja_tw_title_bind_account"));
        iconImage = (ImageView) findViewById(ResourceUtils.getIdId(this, "ja_iv_icon_bind_account"));
        accountText = (TextView) findViewById(ResourceUtils.getIdId(this, "ja_tv_account_bind_account"));
        tipText = (TextView) findViewById(ResourceUtils.getIdId(this, "ja_tv_tip_bind_account"));
        loginButton = (Button) findViewById(ResourceUtils.getIdId(this, "ja_btn_login_bind_account"));
        accountListView = (ListView) findViewById(ResourceUtils.getIdId(this, "ja_lv_account_bind_account"));
        accountListContainer = (LinearLayout) findViewById(ResourceUtils.getIdId(this, "ja_ll_show_bind_account"));
    }

    public final void bindAccount(FloatBindAccountList.Account account) {
        // When userName is empty, the name falls back to the field this.account. Both callers set
        // that field from the same entry first, so the fallback shows that entry's own account.
        // Type 1 gets a value passed through PayUtil.maskPhone and the phone icon; any other type
        // gets the plain name and the account icon.
        String uname = TextUtils.isEmpty(account.userName) ? this.account : account.userName; // 有的用户没有昵称
        if (1 == account.type) {
            accountText.setText(PayUtil.maskPhone(uname));
            iconImage.setImageDrawable(ResourceUtils.getDrawable(this, "jasdk_input_phone"));
        } else {
            accountText.setText(uname);
            iconImage.setImageDrawable(ResourceUtils.getDrawable(this, "jasdk_input_account"));
        }
    }
}
