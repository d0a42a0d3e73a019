/*
 * Shows a tip screen with two buttons. Each button hides the float ball, refreshes it on the SDK's
 * stored activity and then closes the screen. "Don't remind again" also stores a flag that hides
 * the shake tip itself. The tip text is hidden below Android 6.0 or when AppConfig disables it.
 */
package com.ja.library.ui;

import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ja.sdk.core.entry.SdkManager;
import com.ja.sdk.presenter.SimplePresenter;
import com.ja.sdk.util.PrefsCache;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.core.config.AppConfig;
import com.ja.sdk.core.floatball.FloatBallHelper;
import com.ja.sdk.core.view.AccountView;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;

/**
 * 摇一摇提示 Activity
 */
public class ShakeTipActivity extends BaseActivity<AccountView, SimplePresenter> implements AccountView {

  public Button knowButton, notRemindButton;
  public TextView tipText;

  @Override
  public int getLayoutId() {
    return ResourceUtils.getLayoutId(this, "ja_activity_shake_tip");
  }

  @Override
  public void initData() {
    // Android 6.0 以下或已关闭提示时隐藏提示文字
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || AppConfig.disableShakeTip) {
      // INVISIBLE rather than GONE, so the layout keeps the text's space.
      tipText.setVisibility(View.INVISIBLE);
    } else {
      tipText.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void initListeners() {
    // "我知道了"按钮
    knowButton.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSingleClick(View v) {
        // Hides the float ball only and leaves the shake-tip flag unset, unlike the other button.
        PrefsCache.setHideFloat(ShakeTipActivity.this, true);
        // The refresh targets SdkManager's stored activity rather than this tip page, so the
        // change shows there.
        FloatBallHelper.refreshFloatBall(SdkManager.getInstance().activity);
        finish();
      }
    });

    // "不再提醒"按钮
    notRemindButton.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSingleClick(View v) {
        // Does the same as the other button and also stores the hide-shake-tip flag.
        PrefsCache.setHideShakeTip(ShakeTipActivity.this, true);
        PrefsCache.setHideFloat(ShakeTipActivity.this, true);
        FloatBallHelper.refreshFloatBall(SdkManager.getInstance().activity);
        finish();
      }
    });
  }

  @Override
  public void findViews() {
    knowButton = (Button) findViewById(ResourceUtils.getIdId(this, "ja_btn_know_shake_tip"));
    notRemindButton = (Button) findViewById(ResourceUtils.getIdId(this, "ja_btn_not_remind_shake_tip"));
    tipText = (TextView) findViewById(ResourceUtils.getIdId(this, "ja_tv_tip_shake_tip"));
  }

  @Override
  public AccountView createView() {
    return this;
  }

  @Override
  public SimplePresenter createPresenter() {
    return new SimplePresenter(this);
  }
}
