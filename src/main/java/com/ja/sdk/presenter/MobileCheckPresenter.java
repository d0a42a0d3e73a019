/*
 * Looks up the player's bound phone and lets BindMobileView route the result: no phone shows a
 * tip, and a phone moves to the send-mobile step with both the raw and display numbers. A second
 * call refreshes the view's tip after a user-info request succeeds.
 */
package com.ja.sdk.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.ja.library.data.api.IsBindMobileResp;
import com.ja.sdk.account.ProfileApi;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.util.ToastHelper;
import com.ja.sdk.core.view.BindMobileView;

public class MobileCheckPresenter extends BasePresenter<BindMobileView> {

    public ProfileApi mobileApi;

    public MobileCheckPresenter(Context context) {
        super(context);
        this.mobileApi = new ProfileApi(getContext());
    }

    public void checkBindMobile(String account) {
        mobileApi.isBindMobile(account, new DataCallback() {
            @Override
            public void onResult(Object result) {
                // A result of any other type does nothing. Request failures show the server
                // message as a toast.
                if (result instanceof IsBindMobileResp) {
                    IsBindMobileResp resp = (IsBindMobileResp) result;
                    String bindMobile = resp.bindMobile;
                    if (TextUtils.isEmpty(bindMobile)) {
                        getView().showNoMobileTip();
                    } else {
                        getView().navigateToSendMobile(bindMobile, resp.showMobile);
                    }
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                ToastHelper.showTipToast(getContext(), errorMsg);
            }
        });
    }

    public void checkAccountSecure() {
        // Only success matters: the returned user info is not read here, and a failure leaves the
        // tip as it was.
        mobileApi.getUserInfo(new DataCallback() {
            @Override
            public void onResult(Object result) {
                getView().refreshTip();
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {

            }
        });
    }

}
