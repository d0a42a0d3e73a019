package com.ja.sdk.core.download;

import com.ja.sdk.vdaoyb.model.Progress;

import java.io.File;

/**
 * Called on the main thread while a DownloadRequest runs.
 */
public interface DownloadListener {

    void onProgress(Progress progress);

    void onFinish(File file);

    void onError();
}
