/*
 * Drives the phone-number screens: sending SMS codes, checking them with MobileApi, and acting on
 * the result. Every code send shares smsCallback, which calls getView() on both paths to start the
 * countdown or reset the send button. A successful check either opens the next screen with
 * bind-type extras in a Bundle, closes finished screens through ActivityStack, or hands login data
 * to LoginManager. Phone login and risk-code sends can first pass through RiskManager, and both
 * binding paths store the phone in UserManager through saveLoginSession.
 */
package com.ja.sdk.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ja.library.data.api.FloatBindAccountList;
import com.ja.library.ui.BindPhoneActivity;
import com.ja.library.ui.FloatBindAccountLoginActivity;
import com.ja.library.ui.InputPhoneActivity;
import com.ja.library.ui.SendMobileActivity;
import com.ja.library.ui.SetNewPasswordActivity;
import com.ja.library.ui.VerifyPasswordActivity;
import com.ja.sdk.account.MobileApi;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.core.entry.LoginManager;
import com.ja.sdk.core.entry.UserManager;
import com.ja.sdk.vdaoyb.risk.RiskConfig;
import com.ja.sdk.vdaoyb.risk.RiskManager;
import com.ja.sdk.util.ActivityStack;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.util.ToastHelper;
import com.ja.sdk.core.view.PhoneView;

public class PhonePresenter extends BasePresenter<PhoneView> {
    /**
     * Shared by all send methods, so every send gets the same toast and button behaviour; the
     * scene string passed to sendMobileCode is what differs.
     */
    public DataCallback smsCallback = new DataCallback() {
        @Override
        public void onResult(Object data) {
            ToastHelper.showTipToast(getContext(), "短信已发送");
            getView().showCountDown();
        }

        @Override
        public void onFail(String errorCode, String msg) {
            ToastHelper.showTipToast(getContext(), msg);
            // On failure the send button is reset so the user can ask for a new code.
            getView().resetSendButton();
        }
    };

    public MobileApi phoneApi;

    public PhonePresenter(Context context) {
        super(context);
        phoneApi = new MobileApi(getContext());
    }

    /**
     * 发送绑定手机验证码
     */
    public void sendBindMobilePwdCode(String mobile) {
        // The second argument picks the code scene. The third argument is empty here and in the
        // other send methods; only sendSetPasswordCode fills it.
        phoneApi.sendMobileCode(mobile, "bind_mobile_pwd", "", smsCallback);
    }

    /**
     * 更换手机发送验证码
     */
    public void sendChangeMobileCode(String mobile) {
        phoneApi.sendMobileCode(mobile, "change_mobile_old", "", smsCallback);
    }

    /**
     * 发送关联手机验证码
     */
    public void sendBindPwdMobileCode(String mobile) {
        phoneApi.sendMobileCode(mobile, "bind_pwd_mobile", "", smsCallback);
    }

    /**
     * 手机登录，发送验证码
     */
    public void sendLoginCode(String mobile) {
        phoneApi.sendMobileCode(mobile, "login", "", smsCallback);
    }

    /**
     * 手机号绑定浮标账号，发送验证码
     */
    public void sendFloatAccountCode(String mobile) {
        phoneApi.sendMobileCode(mobile, "flot_account", "", smsCallback);
    }

    /**
     * 通过短信登录
     */
    public void loginByPhoneCode(final String mobile, String code) {
        phoneApi.mobileLogin(mobile, code, new DataCallback() {
            @Override
            public void onResult(Object data) {
                // The raw result object is passed on without being parsed; false is the third
                // argument on this path.
                LoginManager.oneKeyLogin(getContext(), data, false);
            }

            @Override
            public void onFail(String errorCode, String msg) {
                LoginManager.notifyLoginFail(getContext(), errorCode, msg);
            }
        });
    }

    /**
     * 加载关联账号数据
     */
    public void loadFloatBindAccounts(final String mobile, final String code) {
        phoneApi.verifyBindMobile(mobile, code, new DataCallback() {
            @Override
            public void onResult(Object data) {
                // Anything other than a FloatBindAccountList counts as bad data even though the
                // call succeeded, and no screen opens.
                if (data instanceof FloatBindAccountList) {
                    FloatBindAccountList accountList = (FloatBindAccountList) data;
                    Intent intent = new Intent(getContext(), FloatBindAccountLoginActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole list travels as a Serializable extra under the key
                    // floatBindAccount_accountList.
                    bundle.putSerializable("floatBindAccount_accountList", accountList);
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                } else {
                    ToastHelper.showTipToast(getContext(), "关联账号数据有误，请重新再试！");
                }
            }

            @Override
            public void onFail(String errorCode, String msg) {
                ToastHelper.showTipToast(getContext(), msg);
            }
        });
    }

    /**
     * 校验风控手机验证码
     */
    public void verifyRiskPhoneCode(final String mobile, String code) {
        phoneApi.riskMobileHandle(mobile, code, new DataCallback() {
            @Override
            public void onResult(Object data) {
                // inited is set before the screens close and before the waiting callback is told,
                // so whatever that callback runs already sees the risk check as done.
                RiskManager.getInstance().inited = true;
                ActivityStack.getInstance().finishActivity(InputPhoneActivity.class);
                ActivityStack.getInstance().finishActivity(SendMobileActivity.class);
                // With no callback registered, the screens still close but nothing is notified.
                if (RiskManager.getInstance().callback != null) {
                    RiskManager.getInstance().callback.onSuccess("风控手机验证成功");
                }
            }

            @Override
            public void onFail(String errorCode, String msg) {
                ToastHelper.showTipToast(getContext(), msg);
            }
        });
    }

    /**
     * 绑定手机，发送验证码
     */
    public void sendMobileBindCode(String mobile) {
        phoneApi.sendMobileCode(mobile, "bind_mobile_mobile", "", smsCallback);
    }

    /**
     * 通过短信绑定手机
     */
    public void bindMobile(final String mobile, String code) {
        phoneApi.bindMobileByMobile(mobile, code, new DataCallback() {
            @Override
            public void onResult(Object data) {
                // The phone is saved before the toast and before the screens close.
                saveLoginSession(mobile);
                ToastHelper.showTipToast(getContext(), "绑定手机成功");
                ActivityStack.getInstance().finishActivity(SendMobileActivity.class);
                ActivityStack.getInstance().finishActivity(BindPhoneActivity.class);
            }

            @Override
            public void onFail(String errorCode, String msg) {
                ToastHelper.showTipToast(getContext(), msg);
            }
        });
    }

    /**
     * 通过密码绑定手机
     */
    public void bindMobileWithPassword(final String mobile, String code) {
        phoneApi.bindMobileByPwd(mobile, code, new DataCallback() {
            @Override
            public void onResult(Object data) {
                saveLoginSession(mobile);
                ToastHelper.showTipToast(getContext(), "绑定手机成功");
                // The password-based path also closes VerifyPasswordActivity, which the SMS-based
                // bindMobile does not.
                ActivityStack.getInstance().finishActivity(VerifyPasswordActivity.class);
                ActivityStack.getInstance().finishActivity(SendMobileActivity.class);
                ActivityStack.getInstance().finishActivity(BindPhoneActivity.class);
            }

            @Override
            public void onFail(String errorCode, String msg) {
                ToastHelper.showTipToast(getContext(), msg);
            }
        });
    }

    /**
     * 打开绑定/更换手机界面
     */
    public void openBindPhone(String mobile, String code) {
        // The code is checked first; only on success does the bind screen open with type
        // "bind_mobile_mobile", the same scene that sendMobileBindCode sends.
        phoneApi.sendChangeMobileOldCode(mobile, code, new DataCallback() {
            @Override
            public void onResult(Object data) {
                Intent intent = new Intent(getContext(), BindPhoneActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("bindPhone_bindType", "bind_mobile_mobile");
                intent.putExtras(bundle);
                getContext().startActivity(intent);
            }

            @Override
            public void onFail(String errorCode, String msg) {
                ToastHelper.showTipToast(getContext(), msg);
            }
        });
    }

    /**
     * 设置关联手机号和密码
     */
    public void openSetPassword(String mobile, String code) {
        // On success the new-password screen opens with "bind_pwd_mobile", the same scene string
        // that sendBindPwdMobileCode sends.
        phoneApi.sendBindPwdMobileCode(mobile, code, new DataCallback() {
            @Override
            public void onResult(Object data) {
                Intent intent = new Intent(getContext(), SetNewPasswordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("setPassword_bindType", "bind_pwd_mobile");
                intent.putExtras(bundle);
                getContext().startActivity(intent);
            }

            @Override
            public void onFail(String errorCode, String msg) {
                ToastHelper.showTipToast(getContext(), msg);
            }
        });
    }

    /**
     * 通过手机号找回密码
     */
    public void openFindPassword(final String account, String code) {
        phoneApi.verifyFindPwdMobile(account, code, new DataCallback() {
            @Override
            public void onResult(Object data) {
                Intent intent = new Intent(getContext(), SetNewPasswordActivity.class);
                Bundle bundle = new Bundle();
                // Only the find-password path puts the account into the extras, alongside the type
                // "Find_PWD".
                bundle.putString("setPassword_account", account);
                bundle.putString("setPassword_bindType", "Find_PWD");
                intent.putExtras(bundle);
                getContext().startActivity(intent);
            }

            @Override
            public void onFail(String errorCode, String msg) {
                ToastHelper.showTipToast(getContext(), msg);
            }
        });
    }

    /**
     * 发送风控验证码
     */
    public void sendSmsCode(final String mobile, boolean isPicVerify) {
        // With isPicVerify true, RiskManager.verifyCached must succeed before the code is sent. If
        // it fails, only a toast shows and smsCallback never runs, so the send button is not reset
        // and the countdown does not start.
        if (isPicVerify) {
            RiskManager.getInstance().verifyCached(getContext(), new DataCallback() {
                @Override
                public void onResult(Object data) {
                    phoneApi.sendRiskMobileCode(mobile, smsCallback);
                }

                @Override
                public void onFail(String errorCode, String msg) {
                    ToastHelper.showTipToast(getContext(), msg);
                }
            });
        } else {
            // Without picture verification the risk code is requested at once.
            phoneApi.sendRiskMobileCode(mobile, smsCallback);
        }
    }

    /**
     * 设置密码时发送手机验证码
     */
    public void sendSetPasswordCode(final String mobile, String account) {
        // The only send that passes the account as the third argument.
        phoneApi.sendMobileCode(mobile, "set_pwd_mobile", account, smsCallback);
    }

    /**
     * 使用手机号和验证码登录
     */
    public void loginWithMobile(final String mobile, final String code) {
        // Phone login checks risk with an empty password and TYPE_PHONE_LOGIN. The actual login runs
        // only after verify reports success.
        RiskConfig riskConfig = new RiskConfig(mobile, "", RiskManager.TYPE_PHONE_LOGIN);
        RiskManager.getInstance().verify(getContext(), riskConfig, new DataCallback() {
            @Override
            public void onResult(Object data) {
                // Success continues into loginByPhoneCode, which sends the mobileLogin request
                // with the same mobile and code.
                loginByPhoneCode(mobile, code);
            }

            @Override
            public void onFail(String errorCode, String msg) {
                LogUtil.logDebug("手机登录 风控失败 code = " + errorCode + "   msg = " + msg);
                ToastHelper.showTipToast(getContext(), msg);
            }
        });
    }

    private void saveLoginSession(String phone) {
        UserManager.setPhone(phone);
        // For phone users the account name is set to the phone as well, so the two stay equal;
        // saveUser runs last so both values are persisted together.
        if (UserManager.isPhoneUser()) {
            UserManager.setAccount(phone);
        }
        UserManager.saveUser(getContext());
    }
}
