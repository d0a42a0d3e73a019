/*
 * Lets the user pick one of two roles from a MiniGameInfoResp passed in the intent: miniPlayerInfo
 * or playerInfo. initData puts the role with the later login time in the first slot and records
 * that order in roleOrder. The slot listeners swap the check icons and set selectRole. The login
 * button combines roleOrder and selectRole to decide whether to store the response's openId, then
 * finishes and reports a null result to LoginManager.requestCallback. The back arrow clears the
 * user and, depending on isFromOneKeyLogin, either restarts one-key login behind a loading dialog
 * or just closes.
 */
package com.ja.library.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ja.library.data.api.MiniGameInfoResp;
import com.ja.library.widgets.TitleView;
import com.ja.sdk.core.entry.LoginManager;
import com.ja.sdk.core.entry.SdkManager;
import com.ja.sdk.core.entry.UserManager;
import com.ja.sdk.dialog.LoadingDialog;
import com.ja.sdk.presenter.SimplePresenter;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.core.login.LoginHelper;
import com.ja.sdk.core.view.AccountView;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 微信角色选择
 */
public class WechatRoleLoginActivity extends BaseActivity<AccountView, SimplePresenter> implements AccountView {

    /**
     * Shown only while the back arrow restarts one-key login, and dismissed in onDestroy.
     */
    private LoadingDialog loadingDialog;

    private TitleView titleView;
    private RelativeLayout oneRoleLayout;
    private TextView oneNameText;
    private TextView oneTimeText;
    private ImageView oneBoxImage;
    private RelativeLayout twoRoleLayout;
    private TextView twoNameText;
    private TextView twoTimeText;
    private ImageView twoBoxImage;
    private Button loginButton;

    private MiniGameInfoResp roleInfo;//角色信息

    private int roleOrder = 1;//角色顺序  1第一个是miniPlayerInfo    2第一个是playerInfo

    private int selectRole = 1;//当前选中的角色  1第一个    2第二个

    /**
     * Chooses the back arrow's path: restart one-key login, or simply close.
     */
    boolean isFromOneKeyLogin = false;//是否从一键登录页跳转过来


    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(this, "ja_activity_role_login");
    }

    @Override
    public void initData() {
        loadingDialog = new LoadingDialog(this);
        try {
            Bundle bundle = getIntent().getExtras();
            isFromOneKeyLogin = bundle != null && bundle.getBoolean("wechatRoleLogin_isFromOneKeyLogin", false);
            // A missing key gives null, and a payload of another type throws into the catch and
            // leaves roleInfo null; both lead to the early close below.
            roleInfo = bundle != null ? (MiniGameInfoResp) bundle.getSerializable("wechatRoleLogin_role") : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing role reports a null result to the login caller, and the page closes with
        // nothing to choose.
        if (roleInfo == null) {
            if (LoginManager.requestCallback != null) {
                LoginManager.requestCallback.onResult(null);
            }
            finish();
            return;
        }
        titleView.setTitleText("请选择要登录的角色");
        long playerLoginTime = 0;
        long miniLoginTime = 0;
        // miniLoginTime holds miniPlayerInfo's login time and playerLoginTime holds playerInfo's,
        // both in seconds. If the first parse throws, the second is skipped and both stay 0.
        try {
            miniLoginTime = new Long(roleInfo.miniPlayerInfo.loginTime);
            playerLoginTime = new Long(roleInfo.playerInfo.loginTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Ties go to miniPlayerInfo, so equal times, including both 0, give roleOrder 1. Example:
        // mini 200 and player 100 give order 1; mini 100 and player 200 give order 2, with
        // playerInfo in slot one.
        if (miniLoginTime >= playerLoginTime){
            roleOrder = 1;
            oneNameText.setText(roleInfo.miniPlayerInfo.rName);
            oneTimeText.setText("上次登录  " + formatDate(miniLoginTime));
            twoNameText.setText(roleInfo.playerInfo.rName);
            twoTimeText.setText("上次登录  " + formatDate(playerLoginTime));
        }else {
            roleOrder = 2;
            oneNameText.setText(roleInfo.playerInfo.rName);
            oneTimeText.setText("上次登录  " + formatDate(playerLoginTime));
            twoNameText.setText(roleInfo.miniPlayerInfo.rName);
            twoTimeText.setText("上次登录  " + formatDate(miniLoginTime));
        }
    }

    @Override
    public void initListeners() {
        titleView.setBackClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The user is cleared before either path, so leaving through the back arrow drops
                // the current login state.
                UserManager.clearUser();
                if (isFromOneKeyLogin){
                    if (loadingDialog != null){
                        loadingDialog.show();
                    }
                    // Uses the SDK's stored activity as the context when it is set and falls back
                    // to this page; this page is not finished on this path.
                    LoginHelper.startOneKeyLogin(SdkManager.getInstance().activity != null ? SdkManager.getInstance().activity : WechatRoleLoginActivity.this);
                }else {
                    finish();
                }
            }
        });
        oneRoleLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The check icons are swapped by drawable name; selectRole alone carries the
                // choice to the login button.
                oneBoxImage.setImageDrawable(ResourceUtils.getDrawable(WechatRoleLoginActivity.this, "jasdk_common_check_press"));
                twoBoxImage.setImageDrawable(ResourceUtils.getDrawable(WechatRoleLoginActivity.this, "jasdk_common_check_unpress"));
                selectRole = 1;
            }
        });
        twoRoleLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                oneBoxImage.setImageDrawable(ResourceUtils.getDrawable(WechatRoleLoginActivity.this, "jasdk_common_check_unpress"));
                twoBoxImage.setImageDrawable(ResourceUtils.getDrawable(WechatRoleLoginActivity.this, "jasdk_common_check_press"));
                selectRole = 2;
            }
        });
        // openId is stored only when the chosen slot holds miniPlayerInfo, which is slot 1 under
        // roleOrder 1 or slot 2 under roleOrder 2; choosing playerInfo leaves it untouched.
        loginButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                //选中的是miniPlayerInfo角色
                if (roleOrder == 1 && selectRole == 1){
                    UserManager.setWechatOpenId(roleInfo.openId);
                }else if (roleOrder == 2 && selectRole == 2){
                    UserManager.setWechatOpenId(roleInfo.openId);
                }
                // The page finishes before the callback runs, and the callback gets null whichever
                // role was chosen, so the choice travels only through the stored openId.
                finish();
                if (LoginManager.requestCallback != null) {
                    LoginManager.requestCallback.onResult(null);
                }
            }
        });
    }

    @Override
    public void findViews() {
        titleView = (TitleView) findViewById(ResourceUtils.getIdId(this, "ja_tw_title_role"));
        oneRoleLayout = (RelativeLayout) findViewById(ResourceUtils.getIdId(this, "ja_rl_one_role"));
        oneNameText = (TextView) findViewById(ResourceUtils.getIdId(this, "ja_tv_name_one_role"));
        oneTimeText = (TextView) findViewById(ResourceUtils.getIdId(this, "ja_tv_time_one_role"));
        oneBoxImage = (ImageView) findViewById(ResourceUtils.getIdId(this, "ja_iv_box_one_role"));
        twoRoleLayout = (RelativeLayout) findViewById(ResourceUtils.getIdId(this, "ja_rl_two_role"));
        twoNameText = (TextView) findViewById(ResourceUtils.getIdId(this, "ja_tv_name_two_role"));
        twoTimeText = (TextView) findViewById(ResourceUtils.getIdId(this, "ja_tv_time_two_role"));
        twoBoxImage = (ImageView) findViewById(ResourceUtils.getIdId(this, "ja_iv_box_two_role"));
        loginButton = (Button) findViewById(ResourceUtils.getIdId(this, "ja_btn_login_role"));
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy, so it is not left showing after the page
        // closes.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public SimplePresenter createPresenter() {
        return new SimplePresenter(this);
    }

    @Override
    public AccountView createView() {
        return this;
    }

    /**
     * Treats date as seconds since the epoch. A date of 0 returns an empty string; any other value
     * is multiplied by 1000, because Date takes milliseconds. Example: 86400 becomes 86400000 ms,
     * one day after the epoch, printed as yyyy/MM/dd in the device's default time zone. A
     * formatting failure also gives an empty string.
     */
    public final String formatDate(long date){
        if (date == 0){
            return "";
        }
        String formatted = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
            formatted = dateFormat.format(new Date(date * 1000));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return formatted;
    }

}
