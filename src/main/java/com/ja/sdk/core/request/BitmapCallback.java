package com.ja.sdk.core.request;

import android.graphics.Bitmap;

import com.ja.sdk.convert.BitmapConverter;
import com.ja.sdk.core.http.AbsCallback;

/**
 * Hands the body over as a Bitmap decoded by BitmapConverter.
 */
public abstract class BitmapCallback extends AbsCallback<Bitmap> {

    public BitmapCallback() {
        super(Bitmap.class);
    }

    @Override
    public Bitmap convertResponse(okhttp3.Response response) throws Throwable {
        return new BitmapConverter().convertResponse(response);
    }
}
