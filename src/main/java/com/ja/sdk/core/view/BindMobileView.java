package com.ja.sdk.core.view;

/**
 * Screens that ask MobileCheckPresenter about the bound phone.
 */
public interface BindMobileView extends BaseView {

    void refreshTip();

    void navigateToSendMobile(String phone, String showMobile);

    void showNoMobileTip();
}
