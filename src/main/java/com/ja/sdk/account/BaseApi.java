/*
 * Holds the Context given at construction and turns a parameter builder into a Request through
 * RequestSigner, with a no-parameter variant; AccountApi builds every request through these
 * helpers.
 */
package com.ja.sdk.account;

import android.content.Context;

import com.ja.sdk.vdaoyb.model.Request;
import com.ja.sdk.util.RequestSigner;

public abstract class BaseApi {
    public Context context;

    public BaseApi(Context context) {
        this.context = context;
    }

    public Request createDefaultRequest() {
        return RequestSigner.createRequest();
    }

    public Context getContext() {
        return context;
    }

    public Request createRequest(StringBuilder params) {
        return RequestSigner.createRequest(params);
    }
}
