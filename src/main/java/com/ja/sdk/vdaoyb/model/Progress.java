package com.ja.sdk.vdaoyb.model;

import android.os.SystemClock;

/**
 * Progress of one download: sizes in bytes, speed in bytes per second, fraction from 0 to 1.
 */
public class Progress {

    public static final long REFRESH_INTERVAL = 300;

    public long totalSize = -1;
    public long currentSize;
    public long speed;
    public float fraction;
    public String fileName;
    public String filePath;
    public String url;
    public String tag;
    public int status;

    private long lastRefreshTime = SystemClock.elapsedRealtime();
    private long bytesSinceRefresh;

    public interface Action {
        void call(Progress progress);
    }

    /** Adds size bytes; calls action at most every REFRESH_INTERVAL ms, and when the total is reached. */
    public static Progress accumulate(Progress progress, long size, Action action) {
        progress.currentSize += size;
        progress.bytesSinceRefresh += size;
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - progress.lastRefreshTime;
        boolean done = progress.totalSize > 0 && progress.currentSize >= progress.totalSize;
        if (elapsed >= REFRESH_INTERVAL || done) {
            progress.speed = progress.bytesSinceRefresh * 1000 / Math.max(elapsed, 1);
            progress.fraction = progress.totalSize > 0 ? (float) progress.currentSize / progress.totalSize : 0;
            progress.lastRefreshTime = now;
            progress.bytesSinceRefresh = 0;
            action.call(progress);
        }
        return progress;
    }
}
