package com.ja.sdk.core.callback;

import com.ja.sdk.vdaoyb.model.Progress;

/**
 * Receives the progress of a download on the main thread.
 */
public interface DownloadListener<T> {

    void downloadProgress(Progress progress);
}
