// Stand-in for NetEase YiDun QuickLogin: authorization page style (no page is shown here).
package com.netease.nis.quicklogin.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.netease.nis.quicklogin.listener.LoginListener;

public class UnifyUiConfig {

    public static class Builder {
        public Builder setDialogMode(boolean dialogMode, int width, int height, int x, int y, boolean bottom) { return this; }
        public Builder setBackgroundImage(String name) { return this; }
        public Builder setProtocolDialogMode(boolean dialogMode) { return this; }
        public Builder setHideLogo(boolean hide) { return this; }
        public Builder setSloganSize(int size) { return this; }
        public Builder setSloganColor(int color) { return this; }
        public Builder setSloganTopYOffset(int offset) { return this; }
        public Builder setPrivacyDialogAuto(boolean auto) { return this; }
        public Builder setLoginListener(LoginListener listener) { return this; }
        public Builder setHidePrivacySmh(boolean hide) { return this; }
        public Builder setBackPressedAvailable(boolean available) { return this; }
        public Builder setMaskNumberColor(int color) { return this; }
        public Builder setMaskNumberSize(int size) { return this; }
        public Builder setMaskNumberTypeface(Typeface typeface) { return this; }
        public Builder setMaskNumberTopYOffset(int offset) { return this; }
        public Builder setPrivacyBottomYOffset(int offset) { return this; }
        public Builder setPrivacyMarginLeft(int margin) { return this; }
        public Builder setPrivacyMarginRight(int margin) { return this; }
        public Builder setPrivacyTextStart(String text) { return this; }
        public Builder setProtocolText(String text) { return this; }
        public Builder setProtocolLink(String link) { return this; }
        public Builder setProtocol2Text(String text) { return this; }
        public Builder setProtocol2Link(String link) { return this; }
        public Builder setPrivacySize(int size) { return this; }
        public Builder setPrivacyTextColor(int color) { return this; }
        public Builder setPrivacyProtocolColor(int color) { return this; }
        public Builder setPrivacyCheckBoxWidth(int width) { return this; }
        public Builder setPrivacyCheckBoxHeight(int height) { return this; }
        public Builder setUnCheckedImageName(String name) { return this; }
        public Builder setCheckedImageName(String name) { return this; }
        public Builder setPrivacyState(boolean checked) { return this; }
        public Builder setLoginBtnText(String text) { return this; }
        public Builder setLoginBtnTextSize(int size) { return this; }
        public Builder setLoginBtnTextColor(int color) { return this; }
        public Builder setLoginBtnWidth(int width) { return this; }
        public Builder setLoginBtnHeight(int height) { return this; }
        public Builder setLoginBtnBackgroundRes(String name) { return this; }
        public Builder setLoginBtnBottomYOffset(int offset) { return this; }
        public Builder addCustomView(View view, String viewId, int positionType, View.OnClickListener listener) { return this; }

        public UnifyUiConfig build(Context context) {
            return new UnifyUiConfig();
        }
    }
}
