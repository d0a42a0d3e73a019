/*
 * Applies a fixed set of WebSettings to a WebView and handles per-process WebView data
 * directories. setWebDataDirectorySuffix asks ActivityManager for the current process name. When
 * that name differs from the package name, it uses the name as the data directory suffix.
 * getUserAgent calls setWebDataDirectorySuffix first and then reads the default user agent. If
 * that read throws, it falls back to the http.agent system property.
 */
package com.ja.sdk.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewHelper {

    /**
     * Enables JavaScript, DOM storage, databases and app cache, and turns on wide viewport with
     * overview mode and zoom.
     */
    public static void configureWebView(Context context, WebView webView) {
        WebSettings settings = webView.getSettings();

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setBlockNetworkImage(false);

        // MIXED_CONTENT_ALWAYS_ALLOW exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        settings.setDefaultTextEncodingName("utf-8");
        // 8 * 1024 * 1024 = 8,388,608 bytes of app cache.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);

        // General file access stays on, while scripts loaded from file URLs can reach neither
        // other file URLs nor other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);

        // The app cache is stored under the app's private cache directory.
        String cacheDir = context.getCacheDir().getAbsolutePath();
        settings.setAppCachePath(cacheDir);

        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * 设置独立进程的数据目录
     */
    public static void setWebDataDirectorySuffix(Context context) {
        // WebView.setDataDirectorySuffix exists only from API 28. On the main process the process
        // name equals the package name, so no suffix is set there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(context);
            if (!context.getPackageName().equals(processName)) {
                // Once WebView is initialized in this process the suffix is already set and can't
                // be set again.
                try {
                    WebView.setDataDirectorySuffix(processName);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Finds the running process entry whose pid matches this process. Returns null for a null
     * context, for no match, or when the lookup throws.
     */
    public static String getProcessName(Context context) {
        if (context == null) return null;

        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if (processInfo.pid == android.os.Process.myPid()) {
                    return processInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getUserAgent(Application application) {
        String userAgent;

        // The suffix is applied before getDefaultUserAgent, which works with the WebView runtime,
        // so that in a secondary process the suffix is already in place.
        setWebDataDirectorySuffix(application);

        try {
            userAgent = WebSettings.getDefaultUserAgent(application);
        } catch (Exception e) {
            // Fallback when reading the WebView user agent throws.
            userAgent = System.getProperty("http.agent");
        }

        return userAgent;
    }
}
