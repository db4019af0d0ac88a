package com.tencent.wifisdk.jar;

import java.util.ArrayList;

/**
 * Callback for jar info updates. JarUpdateRunnable may pass null to onUpdateFinish.
 */
public interface JarTaskListener {

    /**
     * Called when the jar does not exist.
     */
    void onNotExist();

    /**
     * Called when the jar info update has finished.
     *
     * @param needToDownload jar infos whose jar file is not stored locally
     */
    void onUpdateFinish(ArrayList needToDownload);
}
