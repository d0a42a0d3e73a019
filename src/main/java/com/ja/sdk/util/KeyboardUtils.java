package com.ja.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ja.library.data.api.ConfigResp;
import com.ja.library.ui.WebActivity;
import com.ja.sdk.core.entry.SdkManager;

/**
 * Soft keyboard, input limits, account/password checks and the agreement link text of the login
 * screens.
 */
public class KeyboardUtils {

    /** Focuses the input and opens the soft keyboard on it. */
    public static void showKeyboard(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    public static void hideKeyboard(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** 11 digits at most. */
    public static void setupPhoneInput(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    /** Letters and digits, 20 at most. */
    public static void setupAccountInput(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), drop("[^A-Za-z0-9]")});
    }

    /** No whitespace, 20 at most. */
    public static void setupPasswordInput(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), drop("\\s")});
    }

    /** A filter that removes the characters matching regex from typed text. */
    public static InputFilter drop(final String regex) {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String typed = source.subSequence(start, end).toString();
                String kept = typed.replaceAll(regex, "");
                return kept.equals(typed) ? null : kept;
            }
        };
    }

    /** "我已阅读并同意《用户协议》和《隐私政策》", each title opening its page from the config in WebActivity. */
    public static void setupAgreementText(final Context context, TextView textView) {
        String text = "我已阅读并同意《用户协议》和《隐私政策》";
        SpannableString ss = new SpannableString(text);
        setLink(context, ss, text.indexOf("《用户协议》"), false);
        setLink(context, ss, text.indexOf("《隐私政策》"), true);
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** The URL is read from the config on click, so a config loaded later is used. */
    public static void setLink(final Context context, SpannableString ss, int start, final boolean privacy) {
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ConfigResp config = SdkManager.getInstance().config;
                String url = config == null ? null : (privacy ? config.privacyUrl : config.agreementUrl);
                if (TextUtils.isEmpty(url)) {
                    ToastHelper.showTipToast(context, "协议地址获取失败，请稍后重试");
                    return;
                }
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("web_url", url);
                context.startActivity(intent);
            }
        }, start, start + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Login: not empty; register: 4-20 letters or digits. A failed check shows a toast. */
    public static boolean checkAccount(Context context, String account, boolean isRegister) {
        if (TextUtils.isEmpty(account)) {
            ToastHelper.showTipToast(context, "请输入账号");
            return false;
        }
        if (isRegister && !account.matches("[A-Za-z0-9]{4,20}")) {
            ToastHelper.showTipToast(context, "账号需为4~20位字母或数字");
            return false;
        }
        return true;
    }

    /** 6-20 characters. A failed check shows a toast. */
    public static boolean checkPassword(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            ToastHelper.showTipToast(context, "请输入密码");
            return false;
        }
        if (password.length() < 6 || password.length() > 20) {
            ToastHelper.showTipToast(context, "密码需为6~20位字母数字符号");
            return false;
        }
        return true;
    }
}
