package com.ja.library.ui;

/**
 * 支付界面
 */
public class PayPortraitActivity extends PayActivity {

}
