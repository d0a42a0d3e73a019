/*
 * Offers one-tap login with an account saved on the device. initData loads stored users from
 * UserStore, shows the first one and builds a drop-down list of all of them. selectedIndex tracks
 * which entry the login button sends to presenter.autoLogin. With no stored users the screen opens
 * the login screen instead. The view callback onLoginTypeSelected routes to phone or account login
 * by user type.
 */
package com.ja.library.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ja.library.data.api.UserInfoResp;
import com.ja.library.widgets.TitleView;
import com.ja.sdk.vdaoyb.adapter.UserAccountAdapter;
import com.ja.sdk.core.entry.LoginManager;
import com.ja.sdk.presenter.ResendPresenter;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;
import com.ja.sdk.storage.UserStore;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.core.view.ResendView;

import java.util.List;

public class HistoryLoginActivity extends BaseActivity<ResendView, ResendPresenter> implements ResendView {

    public TitleView titleView;
    public ImageView iconImage, arrowImage;
    public TextView accountText;
    public Button loginButton, otherLoginButton;
    public LinearLayout showLayout;
    public ListView accountListView;
    public List<UserInfoResp> userList;
    /**
     * Index into userList of the account to log in with. It starts at 0 to match the first user
     * bound in initData and changes only in onSelected.
     */
    public int selectedIndex = 0;
    public UserAccountAdapter adapter;

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(this, "ja_activity_history_login");
    }

    @Override
    public ResendPresenter createPresenter() {
        return new ResendPresenter(this);
    }

    @Override
    public ResendView createView() {
        return this;
    }

    @Override
    public void initData() {
        titleView.setBackVisibility(View.INVISIBLE);
        titleView.setTitleText("常用账号登录");
        UserStore userStore = new UserStore(this);
        userList = userStore.queryUsers();
        // A null or empty list opens the login screen and returns before any user is bound or the
        // adapter exists.
        if (userList == null || userList.size() < 1) {
            LoginManager.openLoginScreen(this);
            return;
        }
        // With one user there is nothing to choose, so the arrow is hidden here and the showLayout
        // click returns early.
        if (userList.size() == 1) {
            arrowImage.setVisibility(View.INVISIBLE);
        }
        UserInfoResp user = userList.get(0);
        bindUser(user);
        adapter = new UserAccountAdapter(this, userList);
        // The adapter is given the first user's uid, matching selectedIndex 0.
        adapter.setSelectedUid(user.uid);
        accountListView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        loginButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                UserInfoResp user = userList.get(selectedIndex);
                // Sends the selected entry's stored uid, token, account, user type and WeChat open
                // id; for example, after a pick at position 2, userList.get(2) is sent.
                presenter.autoLogin(user.uid, user.token, user.account, user.userType, user.wechatOpenId);
            }
        });

        otherLoginButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("phoneLogin_canBack", true);
                navigateTo(PhoneLoginActivity.class, false, bundle);
            }
        });

        // With no stored users initData opened the login screen and made no adapter.
        if (adapter != null) {
            adapter.setListener(new UserAccountAdapter.OnSelectListener() {
                @Override
                public void onSelected(int position) {
                    // The index is stored before rebinding so the next login click uses this
                    // entry; the list closes after each pick.
                    selectedIndex = position;
                    accountListView.setVisibility(View.GONE);
                    UserInfoResp user = userList.get(position);
                    bindUser(user);
                }
            });
        }

        showLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (userList.size() <= 1) {
                    return;
                }
                accountListView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void findViews() {
        titleView = (TitleView) findViewById(ResourceUtils.getIdId(this, "ja_tw_title_history"));
        iconImage = (ImageView) findViewById(ResourceUtils.getIdId(this, "ja_iv_icon_history"));
        accountText = (TextView) findViewById(ResourceUtils.getIdId(this, "ja_tv_account_history"));
        loginButton = (Button) findViewById(ResourceUtils.getIdId(this, "ja_btn_login_history"));
        otherLoginButton = (Button) findViewById(ResourceUtils.getIdId(this, "ja_btn_login_other_history"));
        accountListView = (ListView) findViewById(ResourceUtils.getIdId(this, "ja_lv_account_history"));
        arrowImage = (ImageView) findViewById(ResourceUtils.getIdId(this, "ja_btn_bottom_arrow_list_history"));
        showLayout = (LinearLayout) findViewById(ResourceUtils.getIdId(this, "ja_ll_show_history"));
    }

    @Override
    public void onLoginTypeSelected(String account, int userType) {
        // userType 1 opens phone login with the account prefilled. Otherwise, if
        // LoginManager.isPhoneLoginDefault is set, phone login opens with no number; else account
        // login opens with the account prefilled. Both phone cases allow going back.
        Bundle bundle = new Bundle();
        if (userType == 1) {
            bundle.putString("phoneLogin_phone", account);
            bundle.putBoolean("phoneLogin_canBack", true);
            navigateTo(PhoneLoginActivity.class, false, bundle);
        } else if (LoginManager.isPhoneLoginDefault) {
            bundle.putBoolean("phoneLogin_canBack", true);
            navigateTo(PhoneLoginActivity.class, false, bundle);
        } else {
            bundle.putString("accountLogin_account", account);
            navigateTo(AccountLoginActivity.class, false, bundle);
        }
    }

    public final void bindUser(UserInfoResp user) {
        // isMobileAccount chooses the phone or account icon, and the text comes from
        // getShowAccount rather than a raw account field.
        if (user.isMobileAccount()) {
            iconImage.setImageDrawable(ResourceUtils.getDrawable(this, "jasdk_input_phone"));
        } else {
            iconImage.setImageDrawable(ResourceUtils.getDrawable(this, "jasdk_input_account"));
        }
        accountText.setText(user.getShowAccount());
    }
}
