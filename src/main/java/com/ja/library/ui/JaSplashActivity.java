/*
 * Base splash screen for a host app: onCreate passes itself and a callback to
 * JASDK.onSplashCreate, and the subclass is told of the outcome through its own abstract
 * onSplashEnd or onQuit.
 */
package com.ja.library.ui;

import android.app.Activity;
import android.os.Bundle;

import com.ja.library.JASDK;
import com.ja.library.callback.api.PersonalGuidanceCallback;
import com.ja.sdk.vdaoyb.adapter2.SdkDispatcher;

/**
 * SplashActivity
 */

public abstract class JaSplashActivity extends Activity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        JASDK.onSplashCreate(this, new PersonalGuidanceCallback() {
            @Override
            public void onSplashEnd() {
                //读取渠道
                SdkDispatcher.readGdtChannel(JaSplashActivity.this);
                JaSplashActivity.this.onSplashEnd();
            }

            @Override
            public void onQuit() {
                JaSplashActivity.this.onQuit();
            }
        });
    }

    /**
     * 闪屏页结束回调
     */
    public abstract void onSplashEnd();

    /**
     * 个人信息指引提示框选择不同意退出后的回调
     */
    public abstract void onQuit();
}
