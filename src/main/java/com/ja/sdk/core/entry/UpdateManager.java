/*
 * Asks the update endpoint whether a newer build exists, and opens the update screen when the
 * decrypted reply contains a download URL. The same request serves two kinds of caller. The SDK's
 * own startup check counts down LoginManager.startupLatch when it opens no update screen, which
 * lets a waiting login continue. Any other caller, marked by isFromMyself being false, gets true
 * or false through the static updateCallback. Each of the three outcomes (success, decrypt failure
 * and network error) settles the result once.
 */
package com.ja.sdk.core.entry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ja.library.callback.api.UpdateCallback;
import com.ja.library.data.api.AesResp;
import com.ja.library.data.api.CommonResp;
import com.ja.library.data.api.UpdateAppResp;
import com.ja.library.ui.DownloadProgressActivity;
import com.ja.library.ui.InstallApkActivity;
import com.ja.library.ui.UpdateAppActivity;
import com.ja.sdk.callback.NoContextAesCallback;
import com.ja.sdk.core.config.AppConfig;
import com.ja.sdk.core.http.HttpClient;
import com.ja.sdk.vdaoyb.model.Response;
import com.ja.sdk.core.request.PostRequest;
import com.ja.sdk.util.ActivityStack;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.util.RequestSigner;

import java.io.File;

/**
 * 版本更新管理器：检查版本更新
 */
public class UpdateManager {

    /**
     * Used only for checks where isFromMyself is false.
     */
    public static UpdateCallback updateCallback;
    public static File apkFile;

    /**
     * 请求检查APP版本更新
     */
    public static void checkAppUpdate(Context context) {
        requestUpdateCheck(context, true);
    }

    public static void requestUpdateCheck(Context context, boolean isFromMyself) {
        // The check is skipped while an update, download or install screen is on the stack. In
        // that case no callback fires and the latch is not counted down.
        if (ActivityStack.getInstance().containsActivity(UpdateAppActivity.class)
                || ActivityStack.getInstance().containsActivity(DownloadProgressActivity.class)
                || ActivityStack.getInstance().containsActivity(InstallApkActivity.class)) {
            return;
        }

        StringBuilder postString = new StringBuilder();
        // The body carries only the app id, and RequestSigner signs it before it is posted.
        postString.append("&aid=" + AppConfig.aid);

        PostRequest<CommonResp<AesResp>> request = HttpClient.post("https://sdk.example/forcedupdate/handlerv2")
                .params(RequestSigner.createRequest(postString));
        request.enqueue(new NoContextAesCallback() {
            @Override
            public void onDecryptAesSuccess(String decryptedData) {
                UpdateAppResp data = new Gson().fromJson(decryptedData, UpdateAppResp.class);
                if (data != null) {
                    // For example, status 1 sends true as updateApp_isForce, and any other value
                    // sends false.
                    boolean isForce = (data.status == 1);
                    String downUrl = data.url;
                    // A reply without a URL counts as no update, and falls through to the same
                    // false result and latch countdown as a missing reply.
                    if (!TextUtils.isEmpty(downUrl)) {
                        Intent intent = new Intent(context, UpdateAppActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("updateApp_isForce", isForce);
                        bundle.putBoolean("updateApp_isFromMyself", isFromMyself);
                        bundle.putString("updateApp_downloadUrl", downUrl);
                        intent.putExtras(bundle);
                        context.startActivity(intent);

                        if (!isFromMyself && updateCallback != null) {
                            updateCallback.onSuccess(true);
                        }
                        // Returning here skips the latch countdown, so when a startup check opens
                        // the update screen, login stays blocked behind it.
                        return;
                    }
                }
                if (!isFromMyself && updateCallback != null) {
                    updateCallback.onSuccess(false);
                }
                if (isFromMyself) {
                    try {
                        if (LoginManager.startupLatch != null) {
                            LogUtil.logDebug("登录check -1");
                            LoginManager.startupLatch.countDown();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void onDecryptAesFail(CommonResp<AesResp> response, String aesIllegal, String msg) {
                if (!isFromMyself && updateCallback != null) {
                    updateCallback.onSuccess(false);
                }
                if (isFromMyself) {
                    try {
                        if (LoginManager.startupLatch != null) {
                            LogUtil.logDebug("登录check -1");
                            LoginManager.startupLatch.countDown();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Response<CommonResp<AesResp>> response) {
                // The base error handling runs first, and then the same no-update outcome as a
                // decrypt failure.
                super.onError(response);
                if (!isFromMyself && updateCallback != null) {
                    updateCallback.onSuccess(false);
                }
                if (isFromMyself) {
                    try {
                        if (LoginManager.startupLatch != null) {
                            LogUtil.logDebug("登录check -1");
                            LoginManager.startupLatch.countDown();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
