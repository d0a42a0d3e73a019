package com.ja.sdk.core.view;

/**
 * The register screen, as RandomAccountPresenter drives it.
 */
public interface RegisterView extends BaseView {

    void fillAccountInfo(String account, String password);

    /** Shows the password, for the account screenshot. */
    void showPasswordVisible();

    /** Restores the password display from the eye button's state. */
    void togglePasswordVisibility();
}
