package com.tencent.wifisdk.jar;

import android.content.Context;

import com.tencent.wifisdk.util.IoCloseUtil;
import com.tencent.wifisdk.util.WifiLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The downloaded supplier jars, one file a pkgId in the plug-in's own folder.
 */
public class JarStorage {

    private final Context context;

    public JarStorage(Context context) {
        this.context = context;
    }

    static File getJarFile(Context context, String pkgId) {
        return new File(context.getDir("ixrivia_jar", Context.MODE_PRIVATE), pkgId + ".jar");
    }

    public boolean isJarExisting(String pkgId) {
        return getJarFile(context, pkgId).isFile();
    }

    public static void removeJar(Context context, String pkgId) {
        File jar = getJarFile(context, pkgId);
        if (jar.exists() && !jar.delete()) {
            WifiLogger.logError("JarStorage", "cannot delete " + jar);
        }
    }

    /** Fetches the jar over HTTP; the file appears only when the whole body has arrived. */
    public boolean downloadJar(String pkgId, String url) {
        File jar = getJarFile(context, pkgId);
        File part = new File(jar.getPath() + ".part");
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                WifiLogger.logError("JarStorage", "download " + url + " answered " + conn.getResponseCode());
                return false;
            }
            in = conn.getInputStream();
            out = new FileOutputStream(part);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            out.close();
            out = null;
            return part.renameTo(jar);
        } catch (Exception e) {
            WifiLogger.logErrorWithThrowable("JarStorage", "download " + url, e);
            return false;
        } finally {
            IoCloseUtil.close(in);
            IoCloseUtil.close(out);
            part.delete();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
