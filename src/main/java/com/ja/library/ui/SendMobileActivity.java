/*
 * Sends and checks an SMS verification code for one of several flows chosen by the sendType extra.
 * initData reads the extras, sets the title and the password link, opens the keyboard and sends
 * the first code. After that, the same sendType decides which presenter request each later send
 * and each completed code goes to. The send button's state is shared by two methods: showCountDown
 * greys it out and starts the 60-second timer, and resetSendButton, called from the timer's
 * onFinish, restores it. An unknown sendType shows an error toast and closes the screen.
 */
package com.ja.library.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ja.library.widgets.PhoneCodeInputView;
import com.ja.library.widgets.TitleView;
import com.ja.sdk.presenter.PhonePresenter;
import com.ja.sdk.util.PayUtil;
import com.ja.sdk.util.SafeClickListener;
import com.ja.sdk.util.ToastHelper;
import com.ja.sdk.core.view.PhoneView;
import com.ja.sdk.vdaoyb.skin.ResourceUtils;

/**
 * 发送短信验证 Activity
 * <p>
 * 支持登录、绑定手机、设置密码、更换手机等多种场景的验证码发送与校验
 * </p>
 */
public class SendMobileActivity extends BaseActivity<PhoneView, PhonePresenter> implements PhoneView {

  /**
   * These views are null until findViews assigns them, and initData, initListeners and the timer
   * callbacks all dereference them.
   */
  public TitleView titleView;
  public PhoneCodeInputView codeInputView;
  public Button sendButton;
  public TextView verifyPasswordLink;

  // ==================== 页面跳转携带参数 ====================

  /** 手机号 */
  public String phone = "";
  /** 掩码手机号 */
  public String maskedPhone = "";
  /** 短信发送场景类型 */
  public String sendType = "";
  /** 页面展示手机号 */
  public String showMobile = "";
  /** 账号名称 */
  public String account = "";
  /** 是否来自浮球 */
  public boolean isFromFloatBall = false;

  /** 验证码倒计时计时器（60秒） */
  public CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
    @Override
    public void onTick(long millisUntilFinished) {
      // The cast applies before the division, and at most 60,000 ms fits an int exactly; integer
      // division truncates, so 59,400 ms shows as 59.
      sendButton.setText((int) millisUntilFinished / 1000 + "秒后重新发送");
    }

    @Override
    public void onFinish() {
      // When the full 60 seconds run out, the button becomes clickable again with the resend
      // label.
      resetSendButton();
    }
  };

  @Override
  public void resetSendButton() {
    // Undoes every style change showCountDown makes and stops the timer, so it also works if
    // called before the countdown ends.
    sendButton.setClickable(true);
    sendButton.setTextColor(Color.WHITE);
    sendButton.setBackground(ResourceUtils.getDrawable(this, "jasdk_button_bg"));
    sendButton.setText("重新发送验证码");
    countDownTimer.cancel();
  }

  @Override
  public int getLayoutId() {
    return ResourceUtils.getLayoutId(this, "ja_activity_send_mobile");
  }

  @Override
  public void initData() {
    // 读取上一页面传递的参数
    try {
      Bundle bundle = getIntent().getExtras();
      // A missing bundle leaves every field as "", which later sends sendVerifyCode down its
      // default branch: a toast, then finish.
      account = bundle != null ? bundle.getString("sendMobile_account", "") : "";
      phone = bundle != null ? bundle.getString("sendMobile_phone", "") : "";
      sendType = bundle != null ? bundle.getString("sendMobile_sendType", "") : "";
      showMobile = bundle != null ? bundle.getString("sendMobile_showMobile", "") : "";
      isFromFloatBall = bundle != null && bundle.getBoolean("sendMobile_isFromFloatBallManager", false);
    } catch (Exception e) {
      // If reading the extras throws, the fields keep their "" defaults and the same default
      // branch applies.
      e.printStackTrace();
    }

    // 对手机号进行掩码处理
    if (!TextUtils.isEmpty(phone)) {
      // maskedPhone stays "" when no phone was passed, so the title then ends right after its
      // prefix text.
      maskedPhone = PayUtil.maskPhone(phone);
    }

    // 密码绑定手机场景显示"验证原密码"入口
    if (TextUtils.equals("bind_pwd_mobile", sendType)) {
      // "bind_pwd_mobile" is the only type that offers the route to VerifyPasswordActivity;
      // INVISIBLE keeps the link's layout space in the other cases.
      verifyPasswordLink.setVisibility(View.VISIBLE);
    } else {
      verifyPasswordLink.setVisibility(View.INVISIBLE);
    }

    // 设置密码场景展示对应的手机号
    if (TextUtils.equals("set_pwd_mobile", sendType)) {
      // The set-password flow titles the page with showMobile from the extras rather than masking
      // phone.
      titleView.setTitleText("短信已发送至 " + showMobile);
    } else {
      titleView.setTitleText("短信已发送至 " + maskedPhone);
    }

    // 延迟弹出键盘
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        // This runs 300 ms after initData; the input is cleared before the keyboard is shown.
        codeInputView.clearLastEntry();
        codeInputView.showKeyboard(SendMobileActivity.this);
      }
    }, 300);

    // 初始化发送验证码
    sendVerifyCode(false);
  }

  @Override
  public void initListeners() {
    // 标题栏返回按钮
    titleView.setBackClickListener(new SafeClickListener() {
      @Override
      public void onSingleClick(View v) {
        // Coming from the float ball, back reopens FloatBallManagerActivity before closing;
        // otherwise it only closes.
        if (isFromFloatBall) {
          navigateTo(FloatBallManagerActivity.class);
        }
        finish();
      }
    });

    // 验证码输入完成监听
    codeInputView.setOnCodeFinishListener(new PhoneCodeInputView.OnCodeFinishListener() {
      @Override
      public void onCodeFinish(String code) {
        // Each sendType maps to one verify call, and "set_pwd_mobile" is the only one that passes
        // account instead of phone. These keys mirror the switch in sendVerifyCode, so a new type
        // must be added to both.
        switch (sendType) {
          case "login":
            presenter.loginWithMobile(phone, code);
            break;
          case "change_mobile_old":
            presenter.openBindPhone(phone, code);
            break;
          case "flot_account":
            presenter.loadFloatBindAccounts(phone, code);
            break;
          case "bind_mobile_mobile":
            presenter.bindMobile(phone, code);
            break;
          case "riskControl_bindSecurityPhone":
            presenter.verifyRiskPhoneCode(phone, code);
            break;
          case "bind_mobile_pwd":
            presenter.bindMobileWithPassword(phone, code);
            break;
          case "bind_pwd_mobile":
            presenter.openSetPassword(phone, code);
            break;
          case "set_pwd_mobile":
            presenter.openFindPassword(account, code);
            break;
          default:
            ToastHelper.showTipToast(SendMobileActivity.this, "参数错误，请重新再试");
            finish();
            break;
        }
      }
    });

    // 重新发送验证码按钮
    sendButton.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSingleClick(View v) {
        // isReSend is true here and false for the first send from initData; only the risk-control
        // case forwards it.
        sendVerifyCode(true);
      }
    });

    // 验证原密码按钮
    verifyPasswordLink.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSingleClick(View v) {
        navigateTo(VerifyPasswordActivity.class);
      }
    });
  }

  @Override
  public void findViews() {
    titleView = (TitleView) findViewById(ResourceUtils.getIdId(this, "ja_tw_title_send_mobile"));
    codeInputView = (PhoneCodeInputView) findViewById(ResourceUtils.getIdId(this, "ja_pci_code_send_mobile"));
    sendButton = (Button) findViewById(ResourceUtils.getIdId(this, "ja_btn_send_send_mobile"));
    verifyPasswordLink = (TextView) findViewById(ResourceUtils.getIdId(this, "ja_btn_verify_password_send_mobile"));
  }

  @Override
  public PhoneView createView() {
    return this;
  }

  @Override
  public PhonePresenter createPresenter() {
    return new PhonePresenter(this);
  }

  /**
   * 根据场景类型发送验证码
   *
   * @param isReSend 是否为重新发送
   */
  public final void sendVerifyCode(boolean isReSend) {
    // Called once from initData with false, then from the send button with true. "set_pwd_mobile"
    // sends with both phone and account.
    switch (sendType) {
      case "login":
        presenter.sendLoginCode(phone);
        break;
      case "change_mobile_old":
        presenter.sendChangeMobileCode(phone);
        break;
      case "bind_pwd_mobile":
        presenter.sendBindPwdMobileCode(phone);
        break;
      case "set_pwd_mobile":
        presenter.sendSetPasswordCode(phone, account);
        break;
      case "bind_mobile_pwd":
        presenter.sendBindMobilePwdCode(phone);
        break;
      case "bind_mobile_mobile":
        presenter.sendMobileBindCode(phone);
        break;
      case "riskControl_bindSecurityPhone":
        presenter.sendSmsCode(phone, isReSend);
        break;
      case "flot_account":
        presenter.sendFloatAccountCode(phone);
        break;
      default:
        ToastHelper.showTipToast(this, "参数错误，请重新再试");
        finish();
        break;
    }
  }

  @Override
  public void showCountDown() {
    // Cancelling before start makes a repeated call restart the count from 60 instead of running
    // two timers.
    sendButton.setClickable(false);
    sendButton.setTextColor(ResourceUtils.getColor(this, "jasdk_common_text_color"));
    sendButton.setBackground(ResourceUtils.getDrawable(this, "jasdk_button_click_bg"));
    countDownTimer.cancel();
    countDownTimer.start();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops pending ticks so they no longer touch sendButton once the screen is destroyed.
    countDownTimer.cancel();
  }
}
