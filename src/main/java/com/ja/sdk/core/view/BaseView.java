package com.ja.sdk.core.view;

/**
 * The view a presenter talks to; each SDK screen passes itself.
 */
public interface BaseView {
}
