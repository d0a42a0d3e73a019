/*
 * Reads the whole response body as text with ResponseBody.string(), returning null when the
 * response carries no body.
 */
package com.ja.sdk.convert;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class StringConverter implements ResponseConverter<String> {

    @Override
    public String convertResponse(Response httpResponse) throws Throwable {
        ResponseBody body = httpResponse.body();
        if (body == null) {
            return null;
        }

        return body.string();
    }
}
