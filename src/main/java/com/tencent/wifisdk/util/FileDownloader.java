/*
 * Downloads a URL over HttpURLConnection into a sibling .part file and then renames it onto the
 * target. Any failure is logged and returns false, and the finally block always removes the .part
 * file and disconnects.
 */
package com.tencent.wifisdk.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL into a file; the file appears only when the whole body has arrived.
 */
public class FileDownloader {

    public static boolean download(String url, File file) {
        File part = new File(file.getPath() + ".part");
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            // Only 200 counts, so a redirect or a 204 returns false and leaves the target
            // untouched.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                WifiLogger.logError("FileDownloader", url + " answered " + conn.getResponseCode());
                return false;
            }
            in = conn.getInputStream();
            out = new FileOutputStream(part);
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // The stream is closed before the rename so every byte is flushed. Setting it to null
            // keeps finally from closing it a second time.
            out.close();
            out = null;
            return part.renameTo(file);
        } catch (Exception e) {
            WifiLogger.logErrorWithThrowable("FileDownloader", "download " + url, e);
            return false;
        } finally {
            IoCloseUtil.close(in);
            IoCloseUtil.close(out);
            // After a successful rename the .part file no longer exists, so this only removes what
            // is left of a failed download.
            part.delete();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
