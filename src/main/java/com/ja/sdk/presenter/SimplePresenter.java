/*
 * Presenter with no behavior of its own, only what BasePresenter provides for an AccountView.
 */
package com.ja.sdk.presenter;

import android.content.Context;

import com.ja.sdk.core.view.AccountView;

public class SimplePresenter extends BasePresenter<AccountView> {

    public SimplePresenter(Context context) {
        super(context);
    }

}
