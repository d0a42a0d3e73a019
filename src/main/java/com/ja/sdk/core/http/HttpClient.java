package com.ja.sdk.core.http;

import android.app.Application;
import android.text.TextUtils;

import com.ja.sdk.core.request.GetRequest;
import com.ja.sdk.core.request.PostRequest;
import com.ja.sdk.core.request.Request;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * One OkHttpClient and common headers; the system property "ja.server" replaces scheme, host and port of every URL.
 */
@SuppressWarnings("rawtypes")
public class HttpClient {

    private static final HttpClient INSTANCE = new HttpClient();

    public Application context;
    public OkHttpClient okHttpClient = new OkHttpClient();
    public Headers commonHeaders = Headers.of();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /** Raw type, so that callers pick the answer type through their callback. */
    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public HttpClient init(Application application) {
        context = application;
        return this;
    }

    public HttpClient setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    /** A header already set under the same name is replaced. */
    public HttpClient addCommonHeaders(Headers headers) {
        Headers.Builder builder = commonHeaders.newBuilder();
        for (String name : headers.names()) {
            builder.set(name, headers.get(name));
        }
        commonHeaders = builder.build();
        return this;
    }

    public static HttpUrl resolveUrl(String url) {
        HttpUrl httpUrl = HttpUrl.get(url);
        String server = System.getProperty("ja.server");
        if (TextUtils.isEmpty(server)) {
            return httpUrl;
        }
        HttpUrl target = HttpUrl.get(server);
        return httpUrl.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }

    /** POST when the request has a body, GET otherwise. */
    public Call newCall(Request<?> request) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                .url(resolveUrl(request.url))
                .headers(commonHeaders);
        if (request.requestBody != null) {
            builder.post(request.requestBody);
        }
        return okHttpClient.newCall(builder.build());
    }
}
