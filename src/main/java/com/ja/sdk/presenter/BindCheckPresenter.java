/*
 * Checks the user's current password with ProfileApi.verifyPwd and, only once the server accepts
 * it, opens the next screen of an account-binding flow. The bindType argument picks the
 * destination: "bind_mobile_pwd" opens phone binding and passes that same type on, while any other
 * value, null included, opens the new-password screen with the type set to "bind_pwd_pwd". A
 * failed check only shows the server message as a toast, so no new screen opens.
 */
package com.ja.sdk.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ja.library.ui.BindPhoneActivity;
import com.ja.library.ui.SetNewPasswordActivity;
import com.ja.sdk.account.ProfileApi;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.util.ToastHelper;
import com.ja.sdk.core.view.AccountView;

public class BindCheckPresenter extends BasePresenter<AccountView> {
    public ProfileApi passwordApi;

    public BindCheckPresenter(Context context) {
        super(context);
        passwordApi = new ProfileApi(getContext());
    }

    /**
     * 验证原密码
     */
    public void navigateAfterCheck(String password, final String bindType) {
        // The data object from verifyPwd is not read; only the fact that onResult fired decides
        // that navigation happens.
        passwordApi.verifyPwd(password, new DataCallback() {
            @Override
            public void onResult(Object data) {
                //绑定解绑
                if (TextUtils.equals("bind_mobile_pwd", bindType)) {
                    Intent intent = new Intent(getContext(), BindPhoneActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("bindPhone_bindType", bindType);
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                } else {
                    //修改关联手机号和密码
                    Intent intent = new Intent(getContext(), SetNewPasswordActivity.class);
                    Bundle bundle = new Bundle();
                    // The incoming bindType is not passed on in this branch, so every non-phone
                    // type leads to the same "bind_pwd_pwd" screen.
                    bundle.putString("setPassword_bindType", "bind_pwd_pwd");
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                }
            }

            @Override
            public void onFail(String errorCode, String msg) {
                ToastHelper.showTipToast(getContext(), msg);
            }
        });
    }
}
