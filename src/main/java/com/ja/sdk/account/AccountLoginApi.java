/*
 * Static login calls: each posts a signed parameter string to an account endpoint and hands the
 * decrypted answer to a DataCallback. bindAccountLogin and autoLogin store the returned user info
 * and account type in UserManager before reporting success with null. onekeyLogin returns the
 * decoded list of bound accounts and stores nothing. For type 1, bindAccountLogin chains into
 * checkMiniGameRole, which asks the server for the roles tied to the phone and then stores the
 * openId, opens WechatRoleLoginActivity, or simply continues. A decryption failure is passed to
 * the callback as errno and msg, unchanged.
 */
package com.ja.sdk.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ja.library.data.api.AesResp;
import com.ja.library.data.api.CommonResp;
import com.ja.library.data.api.MiniGameInfoResp;
import com.ja.library.data.api.PhoneBindAccountList;
import com.ja.library.data.api.UserInfoResp;
import com.ja.library.ui.WechatRoleLoginActivity;
import com.ja.sdk.callback.AesCallback;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.core.entry.LoginManager;
import com.ja.sdk.core.entry.UserManager;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.util.RequestSigner;
import com.ja.sdk.core.http.HttpClient;
import com.google.gson.Gson;

public class AccountLoginApi {

    /**
     * Logs in as one account bound to a mobile number. mobile and account are appended raw,
     * without URL encoding, and RequestSigner.createRequest turns the builder into the request
     * params. On success the callback receives null, not the user object.
     */
    public static void bindAccountLogin(Context context, String mobile, String account,
                                        final int type, final boolean isFromOneKeyLogin, final DataCallback callback) {
        StringBuilder builder = new StringBuilder().append("&mobile=").append(mobile).append("&account=").append(account);
        HttpClient.post("https://sdk.jao88.cn/account/bindAccountLogin")
                .params(RequestSigner.createRequest(builder)).execute(new AesCallback(context) {
            @Override
            public void onDecryptAesSuccess(String clearJson) {
                UserManager.setUserInfo(new Gson().fromJson(clearJson, UserInfoResp.class));
                UserManager.setParam(account, type);
                if (1 == type) {
                    // The outer callback goes into LoginManager.requestCallback before the check.
                    // On the path that opens WechatRoleLoginActivity, checkMiniGameRole returns
                    // without calling the wrapper below. The wrapper drops any result and forwards
                    // null, and it forwards failures unchanged.
                    LoginManager.requestCallback = callback;
                    checkMiniGameRole(context, UserManager.getUid(), UserManager.getToken()
                            , UserManager.getPhone(), isFromOneKeyLogin, new DataCallback() {
                                @Override
                                public void onResult(Object result) {
                                    if (callback != null) {
                                        callback.onResult(null);
                                    }
                                }

                                @Override
                                public void onFail(String errno, String msg) {
                                    if (callback != null) {
                                        callback.onFail(errno, msg);
                                    }
                                }
                            });
                } else {
                    // Any type other than 1 finishes right after the user is stored.
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            }

            @Override
            public void onDecryptAesFail(CommonResp<AesResp> resp, String errno, String msg) {
                if (callback != null) {
                    callback.onFail(errno, msg);
                }
            }
        });
    }

    /**
     * Resumes a saved session from uid and token. account, type and openId are not sent; they are
     * stored only after the server accepts the session. A failure therefore leaves UserManager
     * untouched.
     */
    public static void autoLogin(Context context, String uid, String token,
                                 final String account, final int type, final String openId,
                                 final DataCallback callback) {
        StringBuilder builder = new StringBuilder().append("&uid=").append(uid).append("&token=").append(token);
        HttpClient.post("https://sdk.jao88.cn/account/autoLogin")
                .params(RequestSigner.createRequest(builder)).execute(new AesCallback(context) {
            @Override
            public void onDecryptAesSuccess(String clearJson) {
                UserManager.setUserInfo(new Gson().fromJson(clearJson, UserInfoResp.class));
                UserManager.setParam(account, type);
                UserManager.setWechatOpenId(openId);
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onDecryptAesFail(CommonResp<AesResp> resp, String errno, String msg) {
                if (callback != null) {
                    callback.onFail(errno, msg);
                }
            }
        });

    }


    /**
     * Looks up the roles linked to the mobile number and decides how the login continues. Every
     * handled outcome, including an exception, ends in onResult(null) or in opening the activity.
     * Only a decryption failure reaches onFail.
     */
    public static void checkMiniGameRole(final Context context, String uid, String token,
                                         String mobile, final boolean isFromOneKeyLogin,
                                         final DataCallback callback) {
        // When isPhoneLoginDefault is off, no request is made and the callback gets null at once.
        if (!LoginManager.isPhoneLoginDefault) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        StringBuilder builder = new StringBuilder().append("&uid=").append(uid).append("&token=").append(token)
                .append("&mobile=").append(mobile);
        HttpClient.post("https://sdk.jao88.cn/minigamesdk/getMiniGameInfo")
                .params(RequestSigner.createRequest(builder)).execute(new AesCallback(context) {
            @Override
            public void onDecryptAesSuccess(String clearJson) {
                LogUtil.logDebug("GET_MINI_GAME_INFO = " + clearJson);
                MiniGameInfoResp resp = new Gson().fromJson(clearJson, MiniGameInfoResp.class);
                try {
                    // Both an empty value and the literal text "null" count as no linked openId:
                    // the login goes on without it.
                    if (TextUtils.isEmpty(resp.openId) || TextUtils.equals("null", resp.openId)) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                        return;
                    }
                    // A rName on both miniPlayerInfo and playerInfo lets the user choose in
                    // WechatRoleLoginActivity. The activity receives the whole response and the
                    // one-key flag, and the callback is not called here.
                    if (!TextUtils.isEmpty(resp.miniPlayerInfo.rName) && !TextUtils.isEmpty(resp.playerInfo.rName)) {
                        Intent intent = new Intent(context, WechatRoleLoginActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("wechatRoleLogin_role", resp);
                        bundle.putBoolean("wechatRoleLogin_isFromOneKeyLogin", isFromOneKeyLogin);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } else if (!TextUtils.isEmpty(resp.miniPlayerInfo.rName)) {
                        UserManager.setWechatOpenId(resp.openId);
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    } else if (TextUtils.isEmpty(resp.miniPlayerInfo.rName) && TextUtils.isEmpty(resp.playerInfo.rName)) {
                        UserManager.setWechatOpenId(resp.openId);
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    } else if (callback != null) {
                        // A game role only: the login goes on without the WeChat openid.
                        callback.onResult(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            }

            @Override
            public void onDecryptAesFail(CommonResp<AesResp> resp, String errno, String msg) {
                if (callback != null) {
                    callback.onFail(errno, msg);
                }
            }
        });
    }

    /**
     * Exchanges a one-key token and auth code, sent as yd_token, yd_authcode and plat, for the
     * accounts bound to that phone. Unlike the other calls here, it passes the decoded
     * PhoneBindAccountList to onResult and leaves UserManager untouched.
     */
    public static void onekeyLogin(Context context, final String token,
                                   String authCode, String plat,
                                   final DataCallback callback) {
        StringBuilder builder = new StringBuilder().append("&yd_token=").append(token).append("&yd_authcode=").append(authCode)
                .append("&plat=").append(plat);
        HttpClient.post("https://sdk.jao88.cn/account/onekeyLogin")
                .params(RequestSigner.createRequest(builder)).execute(new AesCallback(context) {
            @Override
            public void onDecryptAesFail(CommonResp<AesResp> resp, String errno, String msg) {
                if (callback != null) {
                    callback.onFail(errno, msg);
                }
            }

            @Override
            public void onDecryptAesSuccess(String clearJson) {
                PhoneBindAccountList bean = new Gson().fromJson(clearJson, PhoneBindAccountList.class);
                if (callback != null) {
                    callback.onResult(bean);
                }
            }
        });
    }


}
