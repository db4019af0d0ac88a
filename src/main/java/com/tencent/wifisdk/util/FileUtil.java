/*
 * Reads and writes whole files as UTF-8 text, and getFile locates them through CommUtil. Read and
 * write failures are logged and reported as null or false rather than thrown.
 */
package com.tencent.wifisdk.util;

import android.content.Context;
import android.content.res.Resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Plain text files in the plug-in's private "ixrivia_dir" folder.
 */
public class FileUtil {

    /** The file of this name in ixrivia_dir; the folder is created, the file is not. */
    public static File getFile(Context context, String fileName) {
        return CommUtil.getCacheFile(context, fileName);
    }

    /** The whole file as UTF-8 text, or null when it is missing or unreadable. */
    public static String readFile(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file's length when the file is opened, so bytes added
            // later are not read.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                // If the stream ends before the buffer fills, as when the file shrank, the loop
                // stops early, and only the bytes actually read are decoded.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            WifiLogger.logErrorWithThrowable("FileUtil", "readFile " + file, e);
            return null;
        } finally {
            IoCloseUtil.close(in);
        }
    }

    /** Replaces the file's content; false when it cannot be written. */
    public static boolean writeFile(String content, File file) {
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so the old text is replaced rather than
            // appended to.
            out = new FileOutputStream(file);
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            WifiLogger.logErrorWithThrowable("FileUtil", "writeFile " + file, e);
            return false;
        } finally {
            IoCloseUtil.close(out);
        }
    }

    /**
     * Converts density-independent pixels to pixels through CommUtil.dp2px.
     */
    public static int dipToPx(float dip, Resources resources) {
        return CommUtil.dp2px(dip, resources);
    }
}
