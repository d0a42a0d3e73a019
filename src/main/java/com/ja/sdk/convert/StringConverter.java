package com.ja.sdk.convert;

import com.ja.sdk.core.http.HttpResponse;
import com.ja.sdk.core.http.HttpResponseBody;

/**
 * Returns the whole body as a String, or null when the response has no body.
 */
public class StringConverter implements ResponseConverter<String> {

    @Override
    public String convertResponse(HttpResponse httpResponse) throws Throwable {
        HttpResponseBody body = httpResponse.body();
        if (body == null) {
            return null;
        }

        return body.string();
    }
}
