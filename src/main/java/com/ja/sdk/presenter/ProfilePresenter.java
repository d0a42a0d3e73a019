/*
 * Submits a name and ID number for real-name binding. Success continues through
 * LoginManager.handleLoginSuccess, and failure shows the server message as a toast.
 */
package com.ja.sdk.presenter;

import android.content.Context;

import com.ja.sdk.account.RealNameApi;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.core.entry.LoginManager;
import com.ja.sdk.util.ToastHelper;
import com.ja.sdk.core.view.AccountView;

public class ProfilePresenter extends BasePresenter<AccountView> {

    public RealNameApi profileApi;

    public ProfilePresenter(Context context) {
        super(context);
        this.profileApi = new RealNameApi(getContext());
    }

    public void updateProfile(String name, String idCard) {
        // The result object is not inspected: any success completes the login flow, and the view
        // is never used here.
        profileApi.bindRealName(name, idCard, new DataCallback() {
            @Override
            public void onResult(Object result) {
                LoginManager.handleLoginSuccess(getContext());
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                ToastHelper.showTipToast(getContext(), errorMsg);
            }
        });
    }
}
