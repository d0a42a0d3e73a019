package com.ja.sdk.core.request;

import com.ja.sdk.core.http.AbsCallback;
import com.ja.sdk.core.http.HttpClient;

import java.io.IOException;

import okhttp3.RequestBody;

/**
 * A request to url, sent by HttpClient: POST when requestBody is set, GET otherwise.
 */
public abstract class Request<T> {

    public String url;
    public RequestBody requestBody;

    public Request(String url) {
        this.url = url;
    }

    /** Runs on the calling thread; the caller closes the response. */
    public okhttp3.Response execute() throws IOException {
        return HttpClient.getInstance().newCall(this).execute();
    }

    public void execute(AbsCallback<T> callback) {
        enqueue(callback);
    }

    /** Runs on OkHttp's threads; callback's methods run on the main thread, onStart first. */
    public void enqueue(final AbsCallback<T> callback) {
        AbsCallback.MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
            }
        });
        try {
            HttpClient.getInstance().newCall(this).enqueue(callback);
        } catch (IllegalArgumentException e) {
            // A URL that does not parse fails like a network error.
            callback.onFailure(null, new IOException(e));
        }
    }
}
