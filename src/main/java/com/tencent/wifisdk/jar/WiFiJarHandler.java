/*
 * Forwards each message to the manager's dispatchMessage on the looper of the thread that created
 * this handler, holding the manager only weakly; a cleared reference drops the message and any
 * throwable is logged.
 */
package com.tencent.wifisdk.jar;

import android.os.Handler;
import android.os.Message;

import com.tencent.wifisdk.util.WifiLogger;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

class WiFiJarHandler extends Handler {
    private Reference<WiFiJarManager> managerRef;

    public WiFiJarHandler(WiFiJarManager manager) {
        managerRef = new WeakReference<WiFiJarManager>(manager);
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            if (managerRef.get() != null) {
                managerRef.get().dispatchMessage(msg);
            }
        } catch (Throwable t) {
            WifiLogger.logError("WiFiJarManager", "WiFiJarManager.handleMessage exception.", t);
        }
    }
}
