// Stand-in for NetEase YiDun QuickLogin: authorization page login-button listener.
package com.netease.nis.quicklogin.listener;

import android.widget.Button;
import android.widget.TextView;

public class LoginListener {
    /** false: the library's own handling (a tip) applies. */
    public boolean onDisagreePrivacy(TextView protocolTextView, Button loginBtn) {
        return false;
    }
}
