/*
 * Base screen that draws content under a transparent status bar with dark icons, and filters every
 * click through ClickUtil before passing it to the subclass's onViewClick.
 */
package com.hy.trading.view.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.common.ui.click.util.ClickUtil

abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Content extends under the status bar with stable insets, and LIGHT_STATUS_BAR switches
        // the icons to dark.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // The status bar color only takes effect when this flag is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
    }

    override fun onClick(v: View?) {
        // Clicks that isFastClick flags are dropped without reaching onViewClick.
        if (ClickUtil.isFastClick()) return
        onViewClick(v)
    }

    fun showToast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

    abstract fun onViewClick(view: View?)
}
