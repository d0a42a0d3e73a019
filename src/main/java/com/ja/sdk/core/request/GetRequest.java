package com.ja.sdk.core.request;

/**
 * A GET; parameters go into the query.
 */
public class GetRequest<T> extends Request<T> {

    public GetRequest(String url) {
        super(url);
    }

    public GetRequest<T> addParams(com.ja.sdk.vdaoyb.model.Request params) {
        url += (url.contains("?") ? "&" : "?") + params.content;
        return this;
    }
}
