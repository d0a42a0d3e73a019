/*
 * Base for the presenters: keeps a Context and an attachable view. After detachView, getView
 * returns null until setView runs again.
 */
package com.ja.sdk.presenter;

import android.content.Context;

import com.ja.sdk.core.view.BaseView;

public abstract class BasePresenter<V extends BaseView> {
    public V view;
    public Context context;

    public BasePresenter(Context context) {
        this.context = context;
    }

    public void setView(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public Context getContext() {
        return context;
    }

    public void detachView() {
        this.view = null;
    }
}
