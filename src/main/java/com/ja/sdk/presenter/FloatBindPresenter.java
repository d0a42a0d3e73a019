/*
 * Backs the float bind screen with two independent AccountApi requests. One checks whether the
 * player has any bound accounts, and the other fetches filing details. Each passes a successful
 * result of the expected type to the FloatBindView, and both ignore failures, leaving the view
 * unchanged.
 */
package com.ja.sdk.presenter;

import android.content.Context;

import com.ja.library.data.api.FloatBindAccountList;
import com.ja.library.data.api.GetFilingsResp;
import com.ja.sdk.account.AccountApi;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.core.view.FloatBindView;

public class FloatBindPresenter extends BasePresenter<FloatBindView> {

    public AccountApi floatBindApi;

    public FloatBindPresenter(Context context) {
        super(context);
        this.floatBindApi = new AccountApi(getContext());
    }

    public void checkBoundAccounts() {
        floatBindApi.getAccountList(new DataCallback() {
            @Override
            public void onResult(Object result) {
                // Only an account list with at least one entry adds the related-account option. A
                // null or empty list, or a result of another type, returns without touching the
                // view.
                if (result instanceof FloatBindAccountList) {
                    FloatBindAccountList accountList = (FloatBindAccountList) result;
                    if (accountList == null || accountList.accountList == null || accountList.accountList.size() <= 0) {
                        return;
                    }
                    getView().addRelatedAccountOption();
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
            }
        });
    }

    public void loadFilings() {
        floatBindApi.getFilings(new DataCallback() {
            @Override
            public void onResult(Object result) {
                // The filing name and URL are passed on as received, even if either is null.
                if (result instanceof GetFilingsResp) {
                    GetFilingsResp data = (GetFilingsResp) result;
                    if (data == null) return;

                    getView().showFilingInfo(data.filingsName, data.filingsUrl);
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
            }
        });
    }
}
