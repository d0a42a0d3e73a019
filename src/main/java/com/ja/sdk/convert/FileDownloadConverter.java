/*
 * Streams an HTTP response body into a file on disk and returns that file, optionally reporting
 * progress to a listener on the UI thread. When saveDir or fileName is empty, convertResponse
 * fills it from external storage or from ThreadUtils.getNetFileName and writes the value back into
 * the field, so later calls on the same instance reuse it. The target is checked with isInsideDir
 * before anything is created. Bytes are then copied in chunks, and each chunk is passed to
 * Progress.accumulate, whose action calls postProgress.
 */
package com.ja.sdk.convert;

import android.os.Environment;
import android.text.TextUtils;

import com.ja.sdk.core.callback.DownloadListener;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.ja.sdk.vdaoyb.model.Progress;
import com.ja.sdk.core.tools.IoUtils;
import com.ja.sdk.core.tools.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileDownloadConverter implements ResponseConverter<File> {

    /**
     * Appended to the external storage root, so the default saveDir already ends in a separator.
     */
    public static final String DOWNLOAD_SUBDIR = File.separator + "download" + File.separator;
    public DownloadListener<File> listener;
    public String saveDir;
    public String fileName;
    
    public FileDownloadConverter(String saveDir, String fileName) {
        this.saveDir = saveDir;
        this.fileName = fileName;
    }

    @Override
    public File convertResponse(Response response) throws Throwable {
        String url = response.request().url().toString();
        
        if (TextUtils.isEmpty(saveDir)) {
            saveDir = Environment.getExternalStorageDirectory() + DOWNLOAD_SUBDIR;
        }

        if (TextUtils.isEmpty(fileName)) {
            fileName = ThreadUtils.getNetFileName(response, url);
        }
        File dir = new File(saveDir);
        IoUtils.createFolder(dir);// 检查文件夹
        File file = new File(dir, fileName);// 创建文件
        // Rejects names such as "../x" whose canonical path resolves outside dir; this check has
        // to come before createNewFile so nothing is created outside the folder.
        if (!isInsideDir(dir, file)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        IoUtils.createNewFile(file);

        ResponseBody body;
        InputStream is = null;
        // Copy buffer of 8192 bytes; each read writes at most that many bytes and reports the
        // actual count len.
        byte[] buf = new byte[8192];
        int len;
        FileOutputStream fos = null;

        try {
            if ((body = response.body()) == null) {
                return null;
            }

            is = body.byteStream();

            Progress progress = new Progress();
            // OkHttp reports -1 here when the response has no known length.
            progress.totalSize = body.contentLength();
            progress.fileName = fileName;
            progress.filePath = file.getAbsolutePath();
            progress.status = 2;
            progress.url = url;
            progress.tag = url;

            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);

                // Progress work is skipped when no listener is set; setListener must be called
                // before convertResponse for updates to be delivered.
                if (listener != null) {
                    Progress.accumulate(progress, len, new Progress.Action() {
                        @Override
                        public void call(Progress p) {
                            postProgress(p);
                        }
                    });
                }
            }
            fos.flush();

            return file;
        } catch (Throwable e) {
            throw e;
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(fos);
        }
    }

    public void setListener(DownloadListener<File> listener) {
        this.listener = listener;
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        // The trailing separator keeps a sibling such as "/data/download2/a" from passing as
        // inside "/data/download" on a plain prefix match.
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    public final void postProgress(final Progress progress) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // listener is read when the Runnable runs on the UI thread, not when postProgress
                // is called.
                listener.downloadProgress(progress);
            }
        });
    }

}
