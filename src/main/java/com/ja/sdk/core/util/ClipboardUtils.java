/*
 * Puts plain text on the system clipboard and then confirms it with a tip toast.
 */
package com.ja.sdk.core.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.ja.sdk.util.ToastHelper;

public class ClipboardUtils {

    /** Copies the text and shows the toast text. */
    public static void copyToClipboard(Context context, String text, String toast) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service nothing is copied and no toast is shown.
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
            ToastHelper.showTipToast(context, toast);
        }
    }
}
