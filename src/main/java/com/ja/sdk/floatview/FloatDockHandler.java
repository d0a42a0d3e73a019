package com.ja.sdk.floatview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registered on the float view's context. While the view is shown (dock state 1) it reports the
 * home key as onHide, the showFilter action (another screen shows over the game) as onShow and
 * the hideFilter action (that screen is gone) as onIdle.
 */
public class FloatDockHandler extends BroadcastReceiver {
    private final String showFilter;
    private final String hideFilter;
    private final FloatStateListener listener;
    private int dockState;

    public FloatDockHandler(Context context, String showFilter, String hideFilter, FloatStateListener listener) {
        this.showFilter = showFilter;
        this.hideFilter = hideFilter;
        this.listener = listener;
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        if (showFilter != null) {
            filter.addAction(showFilter);
        }
        if (hideFilter != null) {
            filter.addAction(hideFilter);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    /**
     * 1 while the float view is shown, 0 while it is paused.
     */
    public void setDockState(int state) {
        this.dockState = state;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (dockState != 1 || action == null) {
            return;
        }
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            if ("homekey".equals(intent.getStringExtra("reason"))) {
                listener.onHide();
            }
        } else if (action.equals(showFilter)) {
            listener.onShow();
        } else if (action.equals(hideFilter)) {
            listener.onIdle();
        }
    }
}
