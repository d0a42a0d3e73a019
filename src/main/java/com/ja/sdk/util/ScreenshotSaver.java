package com.ja.sdk.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

import com.ja.sdk.callback.DataCallback;

/**
 * Saves a picture of the register screen (account and password shown) to the photo album.
 */
public class ScreenshotSaver {

    /** Set when a capture was saved; the login toast reads and clears it. */
    public static boolean saveSucceeded;

    /** Captures after the next layout pass; onResult gets the saved image's URI, onFail the reason. */
    public static void captureAndSave(final Activity activity, final String account, final DataCallback callback) {
        final View view = activity.getWindow().getDecorView();
        view.post(new Runnable() {
            @Override
            public void run() {
                String uri = null;
                try {
                    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    view.draw(new Canvas(bitmap));
                    uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                            "ja_account_" + System.currentTimeMillis(), "账号 " + account);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                saveSucceeded = uri != null;
                LogUtil.logDebug("account screenshot = " + uri);
                if (saveSucceeded) {
                    callback.onResult(uri);
                } else {
                    callback.onFail("-1", "截图保存失败");
                }
            }
        });
    }
}
