/*
 * Places each supplier jar at ixrivia_jar/pkgid.jar in the app's private folder, and checks,
 * removes and downloads that file.
 */
package com.tencent.wifisdk.jar;

import android.content.Context;

import com.tencent.wifisdk.util.FileDownloader;
import com.tencent.wifisdk.util.WifiLogger;

import java.io.File;

/**
 * The downloaded supplier jars, one file a pkgId in the plug-in's own folder.
 */
public class JarStorage {

    private final Context context;

    public JarStorage(Context context) {
        this.context = context;
    }

    /**
     * Static, so JarInfoHandler finds the same file; getDir creates the folder when it is missing.
     */
    static File getJarFile(Context context, String pkgId) {
        return new File(context.getDir("ixrivia_jar", Context.MODE_PRIVATE), pkgId + ".jar");
    }

    public boolean isJarExisting(String pkgId) {
        return getJarFile(context, pkgId).isFile();
    }

    public static void removeJar(Context context, String pkgId) {
        File jar = getJarFile(context, pkgId);
        // A missing jar is not an error, and a failed delete is only logged.
        if (jar.exists() && !jar.delete()) {
            WifiLogger.logError("JarStorage", "cannot delete " + jar);
        }
    }

    /** Fetches the jar over HTTP; the file appears only when the whole body has arrived. */
    public boolean downloadJar(String pkgId, String url) {
        return FileDownloader.download(url, getJarFile(context, pkgId));
    }
}
