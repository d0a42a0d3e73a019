/*
 * Ties a LoadingDialog to one request: it is built in the constructor, shown in onStart, and
 * dismissed and dropped in onFinish. With a null context no dialog exists and both hooks only run
 * the parent logic.
 */
package com.ja.sdk.callback;

import android.content.Context;

import com.ja.sdk.core.base.AbstractResponse;
import com.ja.sdk.dialog.LoadingDialog;
import com.ja.sdk.core.http.AbsCallback;
import com.ja.sdk.core.request.Request;

import java.lang.reflect.Type;

/**
 * Shows a loading dialog from the start of a request until it finishes.
 */
public class LoadingCallback<T> extends AbsCallback<T> {

    public Context context;
    public LoadingDialog dialog;

    public LoadingCallback(Type type, Context context) {
        super(type);
        this.context = context;
        initDialog();
    }

    /**
     * This is final because the constructor calls it, and an override would run before the
     * subclass's fields are set.
     */
    public final void initDialog() {
        if (context != null) {
            dialog = new LoadingDialog(context);
        }
    }

    @Override
    public void onFinish(AbstractResponse<T, ? extends AbstractResponse> response) {
        super.onFinish(response);
        if(dialog != null){
            dialog.dismiss();
            // Dropping the reference means a later onStart or onFinish on the same instance does
            // nothing to the dialog.
            dialog = null;
        }

    }

    @Override
    public void onStart(Request<T> request) {
        super.onStart(request);
        if(dialog != null){
            dialog.show();
        }
    }

}
