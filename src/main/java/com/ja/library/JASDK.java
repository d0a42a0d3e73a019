package com.ja.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ja.library.callback.api.ExitCallback;
import com.ja.library.callback.api.H5Callback;
import com.ja.library.callback.api.LoginCallback;
import com.ja.library.callback.api.PayCallback;
import com.ja.library.callback.api.PersonalGuidanceCallback;
import com.ja.library.callback.api.UpdateCallback;
import com.ja.library.data.api.JaUser;
import com.ja.library.data.api.PayInfo;
import com.ja.library.data.api.RoleInfo;
import com.ja.sdk.core.entry.SdkManager;

import org.json.JSONObject;

/**
 * Static facade. Every method forwards its arguments to SdkManager.getInstance() unchanged, and
 * this class keeps no state of its own.
 */
public class JASDK {

    /**
     * 初始化
     * @param application 当前application
     */
    public static void init(Application application, String appId, String appKey){
        SdkManager.getInstance().init(application, appId, appKey);
    }

    /**
     * 设置是否调用获取MEI接口
     * @param enable true:开启， false：关闭
     */
    public static void setImeiEnable(boolean enable) {
        // Forwarded as given. Nothing here sets a default, so the behaviour when this is never
        // called is decided by SdkManager.
        SdkManager.getInstance().setImeiEnable(enable);
    }

    /**
     * 在Activity的onCreate方法中调用
     */
    public static void onCreate(Activity activity){
        // Each lifecycle forwarder passes the Activity through unchanged. Call each one from the
        // matching Activity callback.
        SdkManager.getInstance().onCreate(activity);
    }

    /**
     * 在Activity的onStart方法中调用
     */
    public static void onStart(Activity activity){
        SdkManager.getInstance().onStart(activity);
    }

    /**
     * 在Activity的onResume方法中调用
     */
    public static void onResume(Activity activity){
        SdkManager.getInstance().onResume(activity);
    }

    /**
     * 在Activity的onPause方法中调用
     */
    public static void onPause(Activity activity){
        SdkManager.getInstance().onPause(activity);
    }

    /**
     * 在Activity的onDestroy方法中调用
     */
    public static void onDestroy(Activity activity){
        SdkManager.getInstance().onDestroy(activity);
    }

    /**
     * 在Activity的OnRequestPermissionsResult方法中调用
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // requestCode is not filtered here, so every permission result the Activity receives is
        // forwarded.
        SdkManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 在闪屏页中调用
     * @param activity 启动activity
     */
    public static void onSplashCreate(Activity activity, PersonalGuidanceCallback personalGuidanceCallback){
        // The callback is handed straight to SdkManager. This class never calls onSplashEnd or
        // onQuit itself.
        SdkManager.getInstance().onSplashCreate(activity, personalGuidanceCallback);
    }

    /**
     * 登录游戏
     * @param loginCallback 登录返回接口
     */
    public static void login(Activity activity, LoginCallback loginCallback){
        SdkManager.getInstance().login(activity, loginCallback);
    }

    /**
     * 创建角色
     * @param roleInfo 游戏内角色信息
     */
    public static void createRole(Context context, RoleInfo roleInfo){
        SdkManager.getInstance().createRole(context, roleInfo);
    }

    /**
     * 新手教程埋点
     */
    public static void gameTutorial(Context context, RoleInfo roleInfo){
        SdkManager.getInstance().gameTutorial(context, roleInfo);
    }

    /**
     * 进入游戏
     * @param roleInfo 游戏内角色信息
     */
    public static void loadGame(Context context, RoleInfo roleInfo){
        SdkManager.getInstance().loadGame(context, roleInfo);
    }

    /**
     * 玩家升级成功后调用
     * @param roleInfo 游戏内角色信息，level参数为升级后的等级
     */
    public static void upgradeLevel(Context context, RoleInfo roleInfo){
        SdkManager.getInstance().upgradeLevel(context, roleInfo);
    }

    /**
     * 获取当前用户信息
     */
    public static JaUser getUserInfo(){
        // Returns whatever SdkManager holds, with no null check here. Callers reading it before
        // login should expect no valid user.
        return SdkManager.getInstance().getUserInfo();
    }

    /**
     * 用户退出
     */
    public static void logout(Activity activity){
        SdkManager.getInstance().logout(activity);
    }

    /**
     * 退出游戏
     *
     * @param callback 回调接口
     */
    public static void exitApp(Activity activity, ExitCallback callback) {
        SdkManager.getInstance().exitApp(activity, callback);
    }

    /**
     * 透传参数 给予华为使用
     */
    public static void setHuaWeiAttach(String attach) {
        // The string is passed on untouched. Any format it must follow is set by SdkManager, not
        // here.
        SdkManager.getInstance().setHuaWeiAttach(attach);
    }

    /**
     * 游戏自定义埋点
     * @param jsonObject 自定义参数
     */
    public static void onEvent(Context context, JSONObject jsonObject) {
        // The public name is onEvent, but it forwards to sendEvent.
        SdkManager.getInstance().sendEvent(context, jsonObject);
    }

    /**
     * 支付调用
     * @param payInfo 支付所需数据
     * @param payCallback 返回支付的接口回调
     */
    public static void pay(Activity activity, PayInfo payInfo, PayCallback payCallback){
        // PayInfo is passed without validation. Fields left unset keep their defaults, such as
        // level 0.
        SdkManager.getInstance().pay(activity, payInfo, payCallback);
    }

    /**
     * 获取h5游戏url接口
     */
    public static void getH5GameUrl(Context context, H5Callback h5Callback){
        SdkManager.getInstance().getH5GameUrl(context, h5Callback);
    }

    /**
     * 检查是否需要更新
     */
    public static void checkUpdate(Activity activity, UpdateCallback updateCallback){
        SdkManager.getInstance().checkUpdate(activity, updateCallback);
    }

    /**
     * 获取用户协议的url
     */
    public static String getAgreementUrl(){
        // Read from SdkManager on every call; nothing is cached in this class.
        return SdkManager.getInstance().getAgreementUrl();
    }

    /**
     * 获取隐私协议的url
     */
    public static String getPrivacyUrl(){
        return SdkManager.getInstance().getPrivacyUrl();
    }

}
