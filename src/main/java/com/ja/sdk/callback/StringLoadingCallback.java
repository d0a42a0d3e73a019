/*
 * Gives SimpleCallback, whose bodies are Strings, the same dialog lifecycle as LoadingCallback.
 * The dialog is created when a context is given, shown on start, and dismissed and released on
 * finish.
 */
package com.ja.sdk.callback;

import android.content.Context;

import com.ja.sdk.core.base.AbstractResponse;
import com.ja.sdk.dialog.LoadingDialog;
import com.ja.sdk.core.http.SimpleCallback;
import com.ja.sdk.core.request.Request;

public class StringLoadingCallback extends SimpleCallback {

    public Context context;
    public LoadingDialog dialog;

    public StringLoadingCallback(Context context) {
        this.context = context;
        initDialog();
    }

    /**
     * This is final because the constructor calls it before any subclass fields are set.
     */
    public final void initDialog() {
        if (context != null) {
            dialog = new LoadingDialog(context);
        }
    }

    @Override
    public void onFinish(AbstractResponse<String, ? extends AbstractResponse> response) {
        super.onFinish(response);
        if(dialog != null){
            dialog.dismiss();
            // After this a repeated onStart on this instance shows nothing.
            dialog = null;
        }
    }

    @Override
    public void onStart(Request<String> request) {
        super.onStart(request);
        if(dialog != null){
            dialog.show();
        }
    }
}
