/*
 * Keeps the backend's jar infos by pkgid in insertion order, loads them from a Jce file on
 * construction, and rewrites that file whenever updateJarInfos takes a new list. Every other
 * method answers from memory. isJarValid checks a stored jar's size and MD5 against its info,
 * createSupplier loads the class the info names from that jar, and the SSID and appid queries scan
 * every info. All access to the map is synchronized on this object.
 */
package com.tencent.wifisdk.jar;

import IxriVia.IxriViaJarInfo;

import android.content.Context;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.wifisdk.supplier.AbstractWiFiSupplier;
import com.tencent.wifisdk.util.FileUtil;
import com.tencent.wifisdk.util.Md5Utils;
import com.tencent.wifisdk.util.WifiLogger;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The jar infos the backend gave, kept in memory by pkgId and persisted in the plug-in's folder so
 * that a new process knows the jars; checks stored jars against them and loads their suppliers.
 */
public class JarInfoHandler {

    /** The extra that names the supplier class in a jar, beside DisconnClassName. */
    public static final String KEY_CONN_CLASS_NAME = "ConnClassName";

    private static final String TAG = "JarInfoHandler";
    private final Context context;
    /**
     * The order follows the list given, so findJarForSsid prefers earlier jars; a repeated pkgid
     * keeps its first position but holds the later info.
     */
    private final Map<String, IxriViaJarInfo> infos = new LinkedHashMap<String, IxriViaJarInfo>();

    public JarInfoHandler(Context context) {
        this.context = context;
        loadAll();
    }

    private File infoFile() {
        return FileUtil.getFile(context, "jar_infos");
    }

    /** Reads the persisted infos, replacing what is in memory. */
    public synchronized void loadAll() {
        File file = infoFile();
        if (!file.isFile()) {
            return;
        }
        try {
            ArrayList<Object> template = new ArrayList<Object>();
            template.add(new IxriViaJarInfo());
            // The one-element template gives the Jce reader the element type; tag 0 and the
            // required flag match what updateJarInfos writes.
            List<?> list = (List<?>) new JceInputStream(Files.readAllBytes(file.toPath())).read(template, 0, true);
            replace(list);
        } catch (Exception e) {
            // Nothing is thrown to the caller; the failure only reaches the log.
            WifiLogger.logErrorWithThrowable(TAG, "loadAll", e);
        }
    }

    /** Takes the backend's list of infos (an ArrayList of IxriViaJarInfo) as the whole set. */
    public synchronized void updateJarInfos(Object payload) {
        // Any other type is ignored, leaving memory and file as they were.
        if (!(payload instanceof ArrayList)) {
            return;
        }
        replace((List<?>) payload);
        JceOutputStream out = new JceOutputStream();
        out.write(new ArrayList<IxriViaJarInfo>(infos.values()), 0);
        try {
            // Memory is already replaced, so if this write fails only the log shows it, and the
            // file keeps the older list until the next successful update.
            Files.write(infoFile().toPath(), out.toByteArray());
        } catch (IOException e) {
            WifiLogger.logErrorWithThrowable(TAG, "updateJarInfos", e);
        }
    }

    private void replace(List<?> list) {
        infos.clear();
        for (Object item : list) {
            IxriViaJarInfo info = (IxriViaJarInfo) item;
            infos.put(info.pkgid, info);
        }
    }

    public synchronized boolean hasJarInfo(String pkgId) {
        return infos.containsKey(pkgId);
    }

    public synchronized IxriViaJarInfo getJarInfo(String pkgId) {
        return infos.get(pkgId);
    }

    /** The stored jar has the size and md5 that its info gives. */
    public synchronized boolean isJarValid(String pkgId) {
        IxriViaJarInfo info = infos.get(pkgId);
        File jar = JarStorage.getJarFile(context, pkgId);
        // The size test comes first, so a partial or wrong jar fails without being hashed.
        if (info == null || !jar.isFile() || jar.length() != info.size) {
            return false;
        }
        try {
            // The hex text is compared ignoring case, so AB12 and ab12 match.
            return fileMd5(jar).equalsIgnoreCase(info.md5);
        } catch (Exception e) {
            WifiLogger.logErrorWithThrowable(TAG, "isJarValid", e);
            return false;
        }
    }

    private static String fileMd5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the file; chunks of up to 8192 bytes feed the digest.
            for (int n; (n = in.read(buf)) > 0; ) {
                digest.update(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return Md5Utils.toHexString(digest.digest());
    }

    /** Loads the supplier class that the info names from the stored jar; null when none is named. */
    public AbstractWiFiSupplier createSupplier(String pkgId) throws Exception {
        IxriViaJarInfo info = getJarInfo(pkgId);
        // Returns null only when the info or its class name is missing; loading failures are
        // thrown to the caller, and the jar is not checked here, which is what isJarValid does.
        if (info == null || info.mExtraParas == null || !info.mExtraParas.containsKey(KEY_CONN_CLASS_NAME)) {
            return null;
        }
        File dexDir = context.getDir("ixrivia_dex", Context.MODE_PRIVATE);
        DexClassLoader loader = new DexClassLoader(JarStorage.getJarFile(context, pkgId).getPath(),
                dexDir.getPath(), null, JarInfoHandler.class.getClassLoader());
        Class<?> supplierClass = loader.loadClass((String) info.mExtraParas.get(KEY_CONN_CLASS_NAME));
        return (AbstractWiFiSupplier) supplierClass.getDeclaredConstructor().newInstance();
    }

    /** The SSID patterns of every jar. */
    public synchronized List getAllSupportSsidList() {
        List<Object> ssids = new ArrayList<Object>();
        for (IxriViaJarInfo info : infos.values()) {
            if (info.vSsids != null) {
                ssids.addAll(info.vSsids);
            }
        }
        return ssids;
    }

    /** The first jar one of whose SSID patterns matches the whole SSID, or null. */
    public synchronized IxriViaJarInfo findJarForSsid(String ssid) {
        for (IxriViaJarInfo info : infos.values()) {
            if (info.vSsids != null) {
                for (Object pattern : info.vSsids) {
                    // String.matches needs the whole SSID to match, so the pattern abc does not
                    // match abcd; ssid must not be null.
                    if (ssid.matches((String) pattern)) {
                        return info;
                    }
                }
            }
        }
        return null;
    }

    public synchronized Set getAllSupportAppidList() {
        Set<String> appids = new HashSet<String>();
        for (IxriViaJarInfo info : infos.values()) {
            appids.add(info.appid);
        }
        return appids;
    }

    public synchronized void release() {
        // Only memory is cleared; the file stays, and loadAll brings the infos back.
        infos.clear();
    }
}
