/*
 * A single callback, told the account and user type of the login type chosen.
 */
package com.ja.sdk.core.view;

public interface ResendView extends BaseView {

    void onLoginTypeSelected(String account, int userType);
}
