/*
 * Callbacks that start the send button's countdown and restore the button afterwards.
 */
package com.ja.sdk.core.view;

public interface PhoneView extends BaseView {

    void showCountDown();

    void resetSendButton();
}
