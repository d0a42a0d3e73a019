/*
 * Decides, on Android 6.0 (API 23) and above, whether to ask the user for a runtime permission,
 * and if so launches a permission screen whose extras carry a request code and the permission
 * name. A caller takes the shared instance from getInstance and calls requestPermissions. That
 * call reports onSuccess at once when the permission is held or the platform is older, and reports
 * onPrepare when the request is skipped. Otherwise it keeps the listener in callback before
 * starting the screen. The two enable flags live on that shared instance, so a config that clears
 * them also affects every later request.
 */
package com.ja.sdk.vdaoyb.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.ja.library.utils.permission.PermissionInstructionsActivity;
import com.ja.library.utils.permission.RequestPermissionActivity;
import com.ja.sdk.callback.SuccessListener;
import com.ja.sdk.core.entry.SdkManager;
import com.ja.sdk.util.PrefsCache;

public class PermissionRequester {

    /**
     * Created on the first getInstance call and reused afterwards; the creation check is not
     * synchronized.
     */
    public static PermissionRequester instance;

    /**
     * Holds the listener of the latest request that led to a permission screen; each such request
     * replaces it.
     */
    public SuccessListener callback;

    /**
     * Both flags start true and requestPermissions only ever clears them, depending on
     * popStrategy, so once false they stay false on the shared instance.
     */
    public boolean readPhoneStateEnabled = true;

    public boolean storageEnabled = true;

    public static PermissionRequester getInstance(){
        if(instance == null){
            instance = new PermissionRequester();
        }
        return instance;
    }

    public final void startPermissionActivity(Activity act,String permission){
        // Each of the two known permissions gets its own request code and any other permission
        // shares a third, e.g. READ_PHONE_STATE gives 12495.
        int requestCode = 0;
        switch(permission){
            case Manifest.permission.READ_PHONE_STATE:
                requestCode = 12495;
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                requestCode = 12496;
                break;
            default:
                requestCode = 12497;
                break;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("permission_request_code",requestCode);
        bundle.putString("permission_request_name",permission);
        intent.putExtras(bundle);

        // The instructions screen is used only when popStrategy is 2 and the stored preference
        // allows instructions; a missing config or any other strategy goes straight to the request
        // screen.
        boolean onlyPopInstructions = SdkManager.getInstance().config != null && SdkManager.getInstance().config.popStrategy == 2;
        if(PrefsCache.isShowPermissionInstructions(act) && onlyPopInstructions){
            intent.setClass(act, PermissionInstructionsActivity.class);
        }else{
            intent.setClass(act, RequestPermissionActivity.class);
        }
        act.startActivity(intent);
    }

    public void requestPermissions(Activity activity, String permission, SuccessListener listener){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(hasPermission(activity,permission)){
                if(listener!=null){
                    listener.onSuccess();
                }
            }else{

                // No config or popStrategy 0 disables both permissions, strategy 3 also disables
                // both, strategy 4 disables only storage, and other values leave the flags as they
                // are.
                if(SdkManager.getInstance().config == null || SdkManager.getInstance().config.popStrategy == 0){
                    readPhoneStateEnabled = false;
                    storageEnabled = false;
                }else{
                    if(SdkManager.getInstance().config.popStrategy == 3){
                        readPhoneStateEnabled = false;
                        storageEnabled = false;
                    }else if(SdkManager.getInstance().config.popStrategy == 4){
                        storageEnabled = false;
                    }
                }

                // recent stays false for permissions other than the two known ones, so those
                // always reach the permission screen.
                boolean recent = false;
                if(TextUtils.equals(Manifest.permission.READ_PHONE_STATE,permission)){
                    recent = isRecent(PrefsCache.getImeiRequestTime(activity));
                    if(!readPhoneStateEnabled){
                        if(listener!=null){
                            listener.onPrepare();
                        }
                        return;
                    }
                }else if(TextUtils.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE,permission)){
                    recent = isRecent(PrefsCache.getWriteRequestTime(activity));
                    if(!storageEnabled){
                        if(listener!=null){
                            listener.onPrepare();
                        }
                        return;
                    }
                }

                // A phone-state or storage request within the isRecent window is not shown again
                // and the listener gets onPrepare instead, e.g. a stored time 10 minutes ago gives
                // 600000 ms, below the 2880000 ms limit.
                if(recent){
                    if(listener!=null){
                        listener.onPrepare();
                    }
                }else{
                    callback = listener;
                    startPermissionActivity(activity,permission);
                }
            }
        }else{
            // Below API 23 permissions are granted at install time, so success is reported without
            // asking.
            if(listener!=null){
                listener.onSuccess();
            }
        }
    }

    public boolean hasPermission(Activity activity,String permission){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return activity.checkSelfPermission(permission)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    // True if the last request was less than 48 minutes ago
    public final boolean isRecent(long requestStamp){
        // A stored time in the future gives a negative difference and therefore also counts as
        // recent.
        long current = System.currentTimeMillis();
        long interval = 48 * 60 * 1000L;
        return current - requestStamp < interval;
    }

}
