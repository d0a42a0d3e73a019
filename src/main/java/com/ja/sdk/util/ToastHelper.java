/*
 * Shows a login-success banner inside the activity and two system toasts that use custom inflated
 * layouts. The banner is shared through the static toastView field and a static Handler.
 * showLoginSuccessToast makes the banner visible and queues a what=0 message for three seconds
 * later. The Handler's callback hides the banner when any message arrives. The switch button in
 * the banner clears the pending message, posts an immediate one, and then logs out. The other two
 * methods build a new Toast each call and keep no reference to it.
 */
package com.ja.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ja.sdk.core.entry.LoginManager;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;

/**
 * Shows a single login banner on top of the activity's content, plus two custom-view system
 * toasts. The banner view is held statically and reused while the activity stays the same.
 */
public class ToastHelper {
    /**
     * Inflated and attached on the first showLoginSuccessToast call for an activity. Later calls
     * for the same activity reuse this view; another activity gets its own.
     */
    public static View toastView;
    // 收到消息时隐藏登录成功提示
    public static Handler handler = new Handler(new Handler.Callback() {
        // The Handler is built without an explicit Looper, so it binds to the Looper of the thread
        // that initializes this class. Any message hides the banner, whatever its what value.
        // Returning false lets the Handler's own handleMessage run after this callback.
        @Override
        public boolean handleMessage(Message msg) {
            if (getToastView() != null) {
                getToastView().setVisibility(View.GONE);
            }
            return false;
        }
    });

    public static View getToastView() {
        return toastView;
    }

    public static Handler getHandler() {
        return handler;
    }

    /**
     * 登录成功提示
     */
    public static void showLoginSuccessToast(final Activity activity, String message) {
        // A null activity or an empty or null message shows nothing and leaves any pending hide in
        // place.
        if (activity == null || TextUtils.isEmpty(message)) {
            return;
        }

        // The view's context is the activity whose inflater built it, so a reference comparison
        // detects a different activity and inflates a fresh banner for it.
        if (toastView == null || toastView.getContext() != activity) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(ResourceUtils.getLayoutId(activity, "ja_item_toast_login_success"), null);
            toastView = view;

            Button switchButton = view.findViewById(ResourceUtils.getIdId(activity, "ja_btn_switch_toast_login_success"));
            // Removing the pending delayed hide and posting an immediate one hides the banner at
            // once, before logout runs.
            switchButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSingleClick(View v) {
                    getHandler().removeMessages(0);
                    getHandler().sendEmptyMessage(0);
                    LoginManager.logout(activity);
                }
            });
            // The banner view is given full width and height, pinned to the top centre with a 14dp
            // top margin converted to pixels for the activity's density.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            params.topMargin = DensityUtil.dpToPx(activity, 14.0F);
            // addContentView layers the banner above the activity's existing content instead of
            // replacing it.
            activity.addContentView(view, params);
        }

        // Visibility is set on every call, because an earlier timed hide may have left the reused
        // view GONE.
        toastView.setVisibility(View.VISIBLE);
        ((TextView) toastView.findViewById(ResourceUtils.getIdId(activity, "ja_tv_account_toast_login_success"))).setText(message);
        // Clearing the queued hide restarts the timer. For example, with calls at t=0s and t=1s,
        // the banner hides at t=4s, three seconds after the second call.
        getHandler().removeMessages(0);
        getHandler().sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * 操作成功（失败）提示
     */
    public static void showSuccessToast(Context context, boolean isSuccess, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(ResourceUtils.getLayoutId(context, "ja_item_toast_success"), null);

        ImageView imageView = view.findViewById(ResourceUtils.getIdId(context, "ja_iv_img_toast_success"));
        TextView textView = view.findViewById(ResourceUtils.getIdId(context, "ja_tv_tip_toast_success"));

        if (!isSuccess) {
            imageView.setImageDrawable(ResourceUtils.getDrawable(context, "jasdk_toast_transparent_error"));
        }
        textView.setText(message);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * 提示框
     */
    public static void showTipToast(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(ResourceUtils.getLayoutId(context, "ja_item_toast_tip"), null);

        TextView textView = view.findViewById(ResourceUtils.getIdId(context, "ja_tv_tip_toast_tip"));
        textView.setText(message);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
