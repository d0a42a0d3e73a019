package com.ja.sdk.core.view;

/**
 * The view of screens whose presenter only needs the context.
 */
public interface AccountView extends BaseView {
}
