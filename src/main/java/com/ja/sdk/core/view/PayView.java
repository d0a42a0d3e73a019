/*
 * Callbacks for loading or opening a pay URL, showing a QR code, and reporting the result.
 */
package com.ja.sdk.core.view;

public interface PayView extends BaseView {

    void loadPayUrl(String url);

    void openPayUrl(String url);

    void onPaySuccess();

    void showQrCodePay(String qrCodeUrl);

    void onPayFail();
}
