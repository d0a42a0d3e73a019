package com.ja.sdk.core.util;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class FullScreenHelper {

    /** Hides the status and navigation bars behind the dialog, as in a full-screen game. */
    public static void applyFullScreen(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
