/*
 * Logs in to a related account through FloatAccountApi and, once the server accepts it, asks the
 * player to confirm switching. Confirming logs out the current session and closes the bind-account
 * and send-mobile screens, while cancelling only closes the dialog. A failed login shows the
 * server message as a toast, and no dialog appears.
 */
package com.ja.sdk.presenter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.ja.library.ui.FloatBindAccountLoginActivity;
import com.ja.library.ui.SendMobileActivity;
import com.ja.sdk.account.FloatAccountApi;
import com.ja.sdk.callback.DataCallback;
import com.ja.sdk.core.entry.LoginManager;
import com.ja.sdk.dialog.ConfirmDialog;
import com.ja.sdk.util.ActivityStack;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.util.ToastHelper;
import com.ja.sdk.core.view.AccountView;

public class AccountRelinkPresenter extends BasePresenter<AccountView> {

    public FloatAccountApi verifyApi;

    public AccountRelinkPresenter(Context context) {
        super(context);
        this.verifyApi = new FloatAccountApi(getContext());
    }

    /**
     * The four arguments go to floatAccountLogin unchanged. The result object is ignored, so any
     * success opens the same dialog.
     */
    public void relinkAccount(String account, int loginType, String selectUid, String floatToken) {
        verifyApi.floatAccountLogin(account, loginType, selectUid, floatToken, new DataCallback() {
            @Override
            public void onResult(Object result) {
                showRelinkDialog();
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                ToastHelper.showTipToast(getContext(), errorMsg);
            }
        });
    }

    public final void showRelinkDialog() {
        final ConfirmDialog dialog = new ConfirmDialog.Builder(getContext(), "退出后如未自动登录，请点击[开始游戏]即可登录关联账号", "确定", "取消").setGravity(Gravity.CENTER_HORIZONTAL).create();
        dialog.setTitle("是否确认登录关联账号？");
        dialog.setAgreeListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The dialog closes first, then the session is logged out, then the bind-account
                // and send-mobile screens are finished by class through the shared ActivityStack.
                dialog.dismiss();
                LoginManager.logout(getContext());
                ActivityStack.getInstance().finishActivity(FloatBindAccountLoginActivity.class);
                ActivityStack.getInstance().finishActivity(SendMobileActivity.class);
            }
        });
        dialog.setDisagreeListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
