/*
 * Applies a jar info payload to the manager's info store on a worker thread and tells the listener
 * which listed infos have no stored jar file. The listener is called once, from the finally block,
 * whether or not the update succeeds.
 */
package com.tencent.wifisdk.jar;

import IxriVia.IxriViaJarInfo;

import android.text.TextUtils;

import com.tencent.wifisdk.util.WifiLogger;

import java.util.ArrayList;

class JarUpdateRunnable implements Runnable {
    final WiFiJarManager manager;
    private final JarTaskListener listener;
    private final Object payload;

    JarUpdateRunnable(WiFiJarManager manager, JarTaskListener jarTaskListener, Object param) {
        this.manager = manager;
        this.listener = jarTaskListener;
        this.payload = param;
    }

    @Override
    public void run() {

        ArrayList<IxriViaJarInfo> toUpdateInfos = null;


        try {
            if (manager.jarInfoStore != null) {
                manager.jarInfoStore.updateJarInfos(payload);
                // Only an ArrayList payload yields a list; any other payload still reaches
                // updateJarInfos, but the listener gets null.
                if (payload instanceof ArrayList) {
                    ArrayList list = (ArrayList) payload;
                    toUpdateInfos = new ArrayList<>();
                    IxriViaJarInfo jarInfo = null;
                    for (int i = 0; i < list.size(); i++) {
                        jarInfo = (IxriViaJarInfo) list.get(i);
                        if (jarInfo != null && !TextUtils.isEmpty(jarInfo.pkgid)) {
                            if (!manager.jarFileStore.isJarExisting(jarInfo.pkgid)) {
                                toUpdateInfos.add(jarInfo);
                            }
                        }
                    }
                }
            } else {
                toUpdateInfos = null;
            }

        } catch (Throwable e) {
            WifiLogger.logError("WiFiJarManager", "updateRunnable.run expiton. ", e);
        } finally {
            // An exception, such as an element that is not an IxriViaJarInfo, is logged first; the
            // listener then gets whatever was collected so far, or null.
            if (listener != null) {
                //Call callback
                listener.onUpdateFinish(toUpdateInfos);
            }
        }

    }
}
