/*
 * Wraps the QuickLogin one-tap phone login behind a lazily created shared instance. init has to
 * run first: it creates the QuickLogin object only when that library is on the classpath, and
 * later calls check quickLogin for null and then either fail with code "-1" or do nothing. login
 * goes straight to onePass when an earlier prefetchMobile succeeded; otherwise it prefetches first
 * behind a loading dialog. onePass rebuilds the dialog-style login screen through the set*Style
 * helpers and reports the token, error or cancel to the ResultListener. The phone and isPrefetch
 * fields carry the prefetch result from one call to the next.
 */
package com.ja.library.utils.oneKeyLogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ja.library.ui.PhoneLoginActivity;
import com.ja.library.ui.WechatRoleLoginActivity;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.callback.ResultListener;
import com.ja.sdk.core.entry.SdkManager;
import com.ja.sdk.dialog.ConfirmDialog;
import com.ja.sdk.dialog.LoadingDialog;
import com.ja.sdk.util.ActivityStack;
import com.ja.sdk.util.DensityUtil;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.LoginListener;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

public class YiDunUtil {
    /**
     * Created once by getInstance and then reused for every caller.
     */
    public static YiDunUtil yiDunUtil;
    public QuickLogin quickLogin;
    public LoadingDialog loadingDialog;
    /**
     * Empty until a prefetch succeeds; canLogin only checks whether it is empty.
     */
    public String phone = "";
    /**
     * Set to true by a prefetch success. A prefetch error, token success or token error set it
     * back to false, but a cancel leaves it true, so the next login skips the prefetch.
     */
    public boolean isPrefetch = false;
    /**
     * Double-checked creation: the outer check avoids taking the lock once the instance exists,
     * and the inner check stops two threads that both saw null from creating two instances.
     */
    public static YiDunUtil getInstance() {
        if (yiDunUtil == null) {
            synchronized (YiDunUtil.class) {
                if (yiDunUtil == null) {
                    yiDunUtil = new YiDunUtil();
                }
            }
        }
        return yiDunUtil;
    }
    public void init(Context context, String appId){

        boolean hasQuickLogin = false;
        try {
            // Probes for the library class; catching Throwable covers both ClassNotFoundException
            // and NoClassDefFoundError, and quickLogin then stays null.
            Class.forName("com.netease.nis.quicklogin.QuickLogin");
            hasQuickLogin = true;
        }catch (Throwable e){
            LogUtil.logAlways("未依赖易盾一键sdk");
        }
        if (!hasQuickLogin){
            return;
        }

        LogUtil.logDebug("YiDunUtil init");
        quickLogin = QuickLogin.getInstance();   //获取QuickLogin单例对象
        quickLogin.setDebugMode(LogUtil.debug);  //调试日志
        quickLogin.init(context, appId);
    }
    /**
     * 是否可以登录（非空）
     */
    public boolean canLogin(){
        // Inside this class, phone is written only by a prefetch success, so a later token error
        // or cancel does not make this false again.
        return !TextUtils.isEmpty(phone);
    }

    /**
     * 一键登录
     */
    public void login(final Context context, final ResultListener callback){
        // A stored prefetch lets the login screen open at once; otherwise the number is fetched
        // first and onePass runs only if that fetch succeeds.
        if (isPrefetch) {
            ActivityStack.getInstance().finishActivity(WechatRoleLoginActivity.class);
            onePass(context, callback);
        } else {
            if (context != null){
                // Each call replaces the field with a new dialog; with a null context no dialog is
                // created.
                loadingDialog = new LoadingDialog(context);
                loadingDialog.show();
            }
            prefetchMobile(new DataCallback() {
                @Override
                public void onResult(Object data) {
                    ActivityStack.getInstance().finishActivity(WechatRoleLoginActivity.class);
                    // onePass is started before the loading dialog is dismissed, so the dialog
                    // stays up until the login screen has been requested.
                    onePass(context, callback);
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onFail(String code, String msg) {
                    ActivityStack.getInstance().finishActivity(WechatRoleLoginActivity.class);
                    if (callback != null){
                        // The code here is the "-1" that prefetchMobile passes on both of its
                        // failure paths.
                        callback.onFail(code, msg);
                    }
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                }
            });
        }

    }

    /**
     * 预先获取手机号码
     */
    public void prefetchMobile(final DataCallback callback){
        if (quickLogin == null){
            if (callback != null){
                callback.onFail("-1","没有一键登录方法");
            }
            return;
        }
        LogUtil.logDebug("prefetchMobile");
        // On success the number is stored in phone and onResult gets null, so callers read the
        // number from the phone field, not from the callback.
        quickLogin.prefetchMobileNumber(new QuickLoginPreMobileListener(){
            @Override
            public void onGetMobileNumberSuccess(String YDToken, String mobileNumber) {
                LogUtil.logDebug("onGetMobileNumberSuccess YDToken = " + YDToken + "  mobileNumber = " + mobileNumber);
                isPrefetch = true;
                phone = mobileNumber;
                if (callback != null){
                    callback.onResult(null);
                }
            }
            @Override
            public void onGetMobileNumberError(String YDToken, String msg) {
                LogUtil.logDebug("onGetMobileNumberError YDToken = " + YDToken + "  msg = " + msg);
                isPrefetch = false;
                if (callback != null){
                    callback.onFail("-1",msg);
                }
            }
        });
    }
    private void onePass(final Context context, final ResultListener callback) {
        if (quickLogin == null){
            if (callback != null){
                callback.onFail("-1","没有一键登录方法");
            }
            return;
        }
        // The UI config is rebuilt on every onePass, so the protocol links are read from
        // SdkManager's current config each time.
        setUnifyUiConfig(context);
        quickLogin.onePass(new QuickLoginTokenListener(){
            @Override
            public void onGetTokenSuccess(String YDToken, String accessCode) {
                //获取token成功
                isPrefetch = false;
                // The quick-login screen is closed before the result is reported, and the same
                // happens in the error and cancel paths.
                finishActivity();
                if (callback != null){
                    callback.onSuccess(YDToken, accessCode);
                }
            }
            @Override
            public void onGetTokenError(String YDToken, String msg) {
                isPrefetch = false;
                finishActivity();
                LogUtil.logDebug("onGetTokenError YDToken = " + YDToken + "  msg = " + msg);
                if (callback != null){
                    // The YDToken value is passed in the code argument of onFail.
                    callback.onFail(YDToken, msg);
                }
            }
            @Override
            public void onCancelGetToken() {
                // Unlike the success and error paths, cancel does not reset isPrefetch.
                super.onCancelGetToken();
                finishActivity();
                LogUtil.logDebug("onCancelGetToken");
                if (callback != null){
                    callback.onCancel();
                }
            }
        });
    }
    /**
     * 关闭一键登录的Activity
     */
    public void finishActivity(){
        if (quickLogin == null){
            return;
        }
        quickLogin.quitActivity();
    }
    //*********************************  样式配置 *************************************//
    private void setUnifyUiConfig(Context context) {
        // Without a context (login allows one) the styles can't be read, and the library's own apply.
        if (quickLogin == null || context == null){
            return;
        }
        // Both dimension resources are read as dp and converted to pixels for the dialog-mode
        // width and height.
        int width = DensityUtil.dpToPx(context, ResourceUtils.getDimension(context,"jasdk_big_frame_width"));
        int height = DensityUtil.dpToPx(context, ResourceUtils.getDimension(context,"jasdk_big_frame_height"));
        UnifyUiConfig.Builder builder = new UnifyUiConfig.Builder()
                .setDialogMode(true, width, height, 0, 0, false)
                .setBackgroundImage("jasdk_floating_frame_bg")
                .setProtocolDialogMode(false)
                //隐藏标志
                .setHideLogo(true)
                //slogan
                .setSloganSize(13)
                .setSloganColor(Color.parseColor("#C0C1C6"))
                .setSloganTopYOffset(86)
                //隐私弹窗自动
                .setPrivacyDialogAuto(true)
                .setLoginListener(new LoginListener() {
                    @Override
                    public boolean onDisagreePrivacy(TextView protocolTextView, Button loginBtn) {
                        // When the login button sits in an Activity, a confirm dialog handles the
                        // unchecked-privacy case and the method returns true. In any other case
                        // the parent implementation decides.
                        if (loginBtn != null && loginBtn.getContext() instanceof Activity) {
                            ConfirmDialog dialog = new ConfirmDialog.Builder(loginBtn.getContext(), "请问您是否已阅读并同意用户协议及隐私协议内容？", "确定", "取消")
                                    .setGravity(Gravity.CENTER_HORIZONTAL)
                                    .create();
                            dialog.setAgreeListener(new SafeClickListener() {
                                @Override
                                public void onSingleClick(View view) {
                                    dialog.dismiss();
                                    // Privacy is marked as accepted before performClick; otherwise
                                    // the repeated click would still find the checkbox unchecked
                                    // and land back in this handler.
                                    quickLogin.setPrivacyState(true);
                                    loginBtn.performClick();
                                }
                            });
                            dialog.setDisagreeListener(new SafeClickListener() {
                                @Override
                                public void onSingleClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                            return true;
                        }
                        return super.onDisagreePrivacy(protocolTextView, loginBtn);
                    }
                })
                .setHidePrivacySmh(true)
                .setBackPressedAvailable(false);
        // Each helper adds settings to the same builder, and build(context) runs only after all
        // four have finished.
        setPhoneStyle(builder);
        setPrivacyStyle(context, builder);
        setLoginButtonStyle(builder);
        setLoginStyle(builder, context);

        quickLogin.setUnifyUiConfig(builder.build(context));
    }

    private void setPhoneStyle(UnifyUiConfig.Builder builder){
        builder
                .setMaskNumberColor(Color.parseColor("#393939"))
                .setMaskNumberSize(30)
                .setMaskNumberTypeface(Typeface.DEFAULT_BOLD)
                .setMaskNumberTopYOffset(41);
    }

    private void setPrivacyStyle(Context context, UnifyUiConfig.Builder builder){
        // The checkbox starts unchecked, so the first tap on the login button goes through
        // onDisagreePrivacy. Both protocol links fall back to an empty string when SdkManager has
        // no config.
        builder
                //应用包协议
                .setPrivacyBottomYOffset(135)
                .setPrivacyMarginLeft(20)
                .setPrivacyMarginRight(20)
                .setPrivacyTextStart("阅读并同意")
                .setProtocolText("用户协议")
                .setProtocolLink(SdkManager.getInstance().config != null ? SdkManager.getInstance().config.agreementUrl : "")
                .setProtocol2Text("隐私协议")
                .setProtocol2Link(SdkManager.getInstance().config != null ? SdkManager.getInstance().config.privacyUrl : "")
                .setPrivacySize(13)
                .setPrivacyTextColor(Color.parseColor("#393939"))
                .setPrivacyProtocolColor(ResourceUtils.getColor(context, "jasdk_main_theme"))
                //复选框
                .setPrivacyCheckBoxWidth(16)
                .setPrivacyCheckBoxHeight(16)
                .setUnCheckedImageName("jasdk_common_check_unpress")
                .setCheckedImageName("jasdk_common_check_press")
                //默认 未选中
                .setPrivacyState(false);
    }

    private void setLoginButtonStyle(UnifyUiConfig.Builder builder){
        // Sizes and offsets are fixed numbers handed to the builder as they are; only the frame
        // size above comes from resources.
        builder.setLoginBtnText("本手机号一键登录")
                .setLoginBtnTextSize(15)
                .setLoginBtnTextColor(Color.WHITE)
                .setLoginBtnWidth(277)
                .setLoginBtnHeight(42)
                .setLoginBtnBackgroundRes("jasdk_button_bg")
                .setLoginBtnBottomYOffset(64);
    }

    private void setLoginStyle(UnifyUiConfig.Builder builder,final Context context) {
        // Inflating needs a non-null context, which the null check in setUnifyUiConfig ensures
        // before this runs.
        View loginLayout = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "ja_item_one_key_yidun"), null);
        ImageView backIv = loginLayout.findViewById(ResourceUtils.getIdId(context, "ja_btn_back_one_key_yidun"));
        backIv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The quick-login screen is closed first. PhoneLoginActivity is then started from
                // SdkManager's activity, not from the context used to build the screen, with
                // extras that allow going back and that mark it as opened from one-key login.
                finishActivity();//关闭一键登录界面
                //跳转手机登录
                Intent intent = new Intent(SdkManager.getInstance().activity, PhoneLoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("phoneLogin_canBack",true);
                bundle.putBoolean("phoneLogin_isFromOneKeyLogin",true);
                intent.putExtras(bundle);
                SdkManager.getInstance().activity.startActivity(intent);
            }
        });
        // The back image is added as a custom view under the name "loginOther".
        builder
                .addCustomView(loginLayout, "loginOther", 0, null);
    }
}
