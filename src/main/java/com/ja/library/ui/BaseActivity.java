/*
 * Base for SDK screens that pairs a presenter P with a view V, pins the font scale to 1.0,
 * installs a skin inflater and registers each instance with ActivityStack. onCreate runs a fixed
 * sequence: window flags, skin factory, content view, presenter and view creation and binding,
 * then findViews, initData and initListeners. Subclasses rely on their widgets being bound before
 * initData and initListeners use them. The back key runs the SDK exit flow rather than closing
 * only the current screen.
 */
package com.ja.library.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.ja.library.callback.api.ExitCallback;
import com.ja.sdk.core.entry.SdkManager;
import com.ja.sdk.presenter.BasePresenter;
import com.ja.sdk.util.ActivityStack;
import com.ja.sdk.util.LogUtil;
import com.ja.sdk.core.view.BaseView;
import com.ja.sdk.vdaoyb.risk.RiskManager;
import com.ja.sdk.vdaoyb.skin.SkinLayoutInflater;

public abstract class BaseActivity<V extends BaseView, P extends BasePresenter<V>> extends Activity {

    public P presenter;
    public V view;
    public String skinName = "default";
    public SkinLayoutInflater skinInflater;

    /**
     * Setting fontScale to 1.0 stops the system font-size setting from resizing text. For example,
     * a user scale of 1.3 still renders at 1.0.
     */
    public final Context withDefaultFontScale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.fontScale = 1.0f;
        return context.createConfigurationContext(configuration);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(withDefaultFontScale(newBase));
    }

    @Override
    public void onBackPressed() {
        // Any subclass that does not override this sends the back key into the exit prompt.
        // Success finishes the screen and System.exit(0) ends the whole process; cancel keeps the
        // screen open.
        SdkManager.getInstance().exitApp(this, new ExitCallback() {
            @Override
            public void onSuccess() {
                finish();
                System.exit(0);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RiskManager.getInstance().onConfigChanged(newConfig);
    }

    public abstract int getLayoutId();

    public abstract void initData();

    public abstract void initListeners();

    public abstract void findViews();

    public abstract P createPresenter();

    public abstract V createView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logDebug(getLocalClassName() + " onCreate");
        // The fullscreen flag is set before setContentView, so the first layout already uses the
        // full screen.
        if (SdkManager.getInstance().fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        skinInflater = new SkinLayoutInflater();
        // The factory must be installed before setContentView inflates the layout so the skin
        // inflater sees every view. LayoutInflater accepts only one factory and throws if one is
        // already set.
        getLayoutInflater().setFactory2(skinInflater);
        setContentView(getLayoutId());
        ActivityStack.getInstance().addActivity(this);
        // The presenter and view are created only if a subclass has not already assigned them.
        // setView runs only when both exist.
        if (presenter == null) {
            presenter = createPresenter();
        }
        if (view == null) {
            view = createView();
        }
        if (presenter != null && view != null) {
            presenter.setView(view);
        }
        // findViews must come first, because initData and initListeners in the subclasses
        // dereference the fields it fills.
        findViews();
        initData();
        initListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logDebug(getLocalClassName() + " onDestroy");
        // Every destroyed screen calls RiskManager destroy, not only the last one on the stack.
        RiskManager.getInstance().destroy();
        if (presenter != null) {
            presenter.detachView();
        }
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (skinInflater != null) {
            // The skin name returned by switchSkin becomes the current name passed in on the next
            // resume.
            skinName = skinInflater.switchSkin(skinName);
        }
    }

    /**
     * The one-argument form finishes the current screen after starting the target; the
     * two-argument form lets the caller choose.
     */
    public void navigateTo(Class<?> cls) {
        navigateTo(cls, true, null);
    }

    public void navigateTo(Class<?> cls, boolean isFinish) {
        navigateTo(cls, isFinish, null);
    }

    public void navigateTo(Class<?> cls, boolean isFinish, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (isFinish) {
            finish();
        }
    }

}
