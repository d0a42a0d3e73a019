package com.ja.sdk.core.tools;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class IoUtils {

    /** Makes the folder (and its parents) unless it exists; a file in its place is replaced. */
    public static boolean createFolder(File dir) {
        if (dir.exists() && !dir.isDirectory()) {
            dir.delete();
        }
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Makes an empty file, replacing any old one. */
    public static boolean createNewFile(File file) throws IOException {
        if (file.exists()) {
            file.delete();
        }
        return file.createNewFile();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
