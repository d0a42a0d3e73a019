/*
 * Reads an asset into a UTF-8 string or copies it to a file path, both by streaming through copy
 * in 8 KB chunks.
 */
package com.ja.sdk.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /** The asset's text (UTF-8); throws when it is missing. */
    public static String readAsset(Context context, String name) throws IOException {
        // try-with-resources closes the asset stream even when reading fails; the IOException
        // still reaches the caller.
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        }
    }

    /** Copies the asset to the file path; returns false when it fails. */
    public static boolean copyFromAssets(Context context, String assetName, String path) {
        // Both streams close on exit; a missing asset or an unwritable path returns false, and a
        // copy that fails midway can leave a partial file.
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(path)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Closes and flushes neither stream; the caller owns both.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int len;
        // read returns -1 only at end of stream, and writing just len bytes matters because the
        // last chunk is usually shorter than the buffer.
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
    }
}
