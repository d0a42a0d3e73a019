/*
 * Callbacks for showing filing text with its URL and adding a related-account option.
 */
package com.ja.sdk.core.view;

public interface FloatBindView extends BaseView {

    void showFilingInfo(String filing, String url);

    void addRelatedAccountOption();
}
