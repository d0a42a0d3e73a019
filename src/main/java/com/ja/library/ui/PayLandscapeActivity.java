package com.ja.library.ui;

/**
 * 支付界面
 */
public class PayLandscapeActivity extends PayActivity {

}
