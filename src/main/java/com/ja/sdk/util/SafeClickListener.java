package com.ja.sdk.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops a repeat click coming less than MIN_INTERVAL ms after the last one.
 */
public abstract class SafeClickListener implements View.OnClickListener {

    public static final long MIN_INTERVAL = 500L;
    public long lastClickTime;

    public abstract void onSingleClick(View view);

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSingleClick(view);
    }
}
