/*
 * Runs one jar request on a worker thread and reports each step as a handler message, with taskId
 * in arg1 and pkgId in obj. run loads the stored jar infos. If info for pkgId exists it verifies
 * at once; otherwise it starts an info update, and the JarTaskCallback later calls
 * verifyAndDeliver. verifyAndDeliver accepts a stored, valid jar, or deletes it and downloads it
 * again from the info's url. On success notifyDownloadSuccess builds a supplier unless silent mode
 * is set.
 */
package com.tencent.wifisdk.jar;

import IxriVia.IxriViaJarInfo;

import android.text.TextUtils;

import com.tencent.wifisdk.store.MobileQQPrefs;
import com.tencent.wifisdk.supplier.AbstractWiFiSupplier;
import com.tencent.wifisdk.util.SupportedWifiStore;
import com.tencent.wifisdk.util.WifiLogger;

     class JarRunnable implements Runnable {
    final WiFiJarManager manager;
    private boolean silentMode;
    int taskId;
    String pkgId;

    public JarRunnable(WiFiJarManager manager, int taskId, String downloadPkgId) {
        this.manager = manager;
        this.silentMode = false;
        this.taskId = taskId;
        this.pkgId = downloadPkgId;
    }

    /**
     * Both checks must pass, so a jar file that exists but fails isJarValid is still deleted and
     * fetched again. In the failure path 27 is always sent first, followed by either 28 or the
     * success messages.
     */
    final void verifyAndDeliver() {
        boolean isJarDownload = manager.jarFileStore.isJarExisting(pkgId);
        boolean isJarValid = manager.jarInfoStore.isJarValid(pkgId);
        IxriViaJarInfo jarInfo = manager.jarInfoStore.getJarInfo(pkgId);
        WifiLogger.logInfo("WiFiJarManager", "JarRunnable,jarInfo:" + jarInfo + ",isDownload:" + isJarDownload + ",isValid:" + isJarValid);

        if (isJarDownload && isJarValid) {
             notifyDownloadSuccess();
        } else {
             //Verification failed: delete the jar so that it is downloaded again.
             JarStorage.removeJar(manager.context, pkgId);
             manager.handler.obtainMessage(27, taskId, -1, pkgId) //
                     .sendToTarget();

             boolean isDownloadFailed = true;
             if (jarInfo != null && !TextUtils.isEmpty(jarInfo.url)) { //url in info may be null
                 // A download is tried only when the info has a non-empty url; with no info or no
                 // url the task goes straight to 28 without a network attempt.
                 isDownloadFailed = !manager.jarFileStore.downloadJar(pkgId, jarInfo.url);
             }

             if (isDownloadFailed) {
                 manager.handler.obtainMessage(28, taskId, -1, pkgId) //
                         .sendToTarget();
                 WifiLogger.logDebug("WiFiJarManager", "func JarRunnable->run ends, taskId:" + taskId + ",JAR_STATUS_DOWNLOAD_FAILURE");
                 return;
             } else {
                 // jarInfo is non-null here, since isDownloadFailed only becomes false inside the
                 // null check above; the downloaded version is recorded under its package id
                 // before success is reported.
                 SupportedWifiStore.getInstance().saveInt(jarInfo.pkgid, jarInfo.version);
                 notifyDownloadSuccess();
             }
         }
        WifiLogger.logDebug("WiFiJarManager", "func JarRunnable->run ends, taskId:" + taskId);
     }

    private void notifyDownloadSuccess() {
         // When the handler or the info store is missing, no message at all is sent for this task.
         if (manager.handler != null && manager.jarInfoStore != null) {
             if (this.silentMode) {
                 WifiLogger.logDebug("WiFiJarManager", "dealDownloadSuccAction isSilenceMode");
                 // Silent mode stops after 32 without creating a supplier; the manager reports 32
                 // with status 0.
                 manager.handler.obtainMessage(32, taskId, -1, pkgId).sendToTarget();
                 return;
             }
             // If createSupplier throws, the exception is logged and the task ends with 30, as
             // when there is no supplier.
             try {
                 // 29 is sent before createSupplier, so a listener sees it even when creation then
                 // fails and 30 follows.
                 manager.handler.obtainMessage(29, taskId, -1, pkgId).sendToTarget();
                 AbstractWiFiSupplier supplier = manager.jarInfoStore.createSupplier(pkgId);
                 if (supplier != null) {
                     // The array order, pkgId then supplier, is the order dispatchMessage unpacks
                     // for 31.
                     manager.handler.obtainMessage(31, taskId, -1, new Object[]{pkgId, supplier}).sendToTarget();
                 } else {
                     manager.handler.obtainMessage(30, taskId, -1, pkgId).sendToTarget();
                 }
             } catch (Exception e) {
                 WifiLogger.logDebug("WiFiJarManager", "dealDownloadSuccAction exception:" + e.getMessage());
                 manager.handler.obtainMessage(30, taskId, -1, pkgId).sendToTarget();
             }
         }
     }

    public void setSilentMode(boolean isSilentMode) {
         this.silentMode = isSilentMode;
     }

    @Override
    public void run() {
         try {
             WifiLogger.logDebug("WiFiJarManager", "func JarRunnable->run begins, taskId:" + taskId);
             // With any of these missing, the task returns before sending any message.
             if (manager.handler == null || manager.jarInfoStore == null || manager.jarFileStore == null || pkgId == null) {
                 return;
             }

             // 24 and 25 bracket loadAll, which has to run before hasJarInfo so the check sees the
             // stored infos.
             manager.handler.obtainMessage(24, taskId, -1, pkgId).sendToTarget();

             //Load jars into jar info store.
             manager.jarInfoStore.loadAll();

             //Send message to begin get jar info
             manager.handler.obtainMessage(25, taskId, -1, pkgId).sendToTarget();

             if (!manager.jarInfoStore.hasJarInfo(pkgId)) {
                 //Jar info not exist: request an update, then verify in the callback.
                 MobileQQPrefs.getInstance().setUpdatePlugin(true);
                 JarInfoObtainer updater = new JarInfoObtainer(manager.context);
                 updater.checkUpdate(new JarTaskCallback(this));
                 WifiLogger.logDebug("WiFiJarManager", "func JarRunnable->tryGetJarInfo");
             } else {
                 //Jar info exists: verify and deliver.
                 verifyAndDeliver();
             }
         } catch (Throwable e) {
             // Any throwable, including one from verifyAndDeliver, is only logged and no terminal
             // message is sent for the task.
             WifiLogger.logError("WiFiJarManager", "JarRunnable.run expiton. ", e);
         }
     }
 }
