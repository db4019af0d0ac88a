/*
 * The network check runs on this thread so that the main thread does not wait for it. The outcome
 * goes back through the activity's uiHandler.
 */
package com.tencent.wifisdk.activity;

import com.tencent.wifisdk.util.NetworkUtil;

/**
 * Checks, off the main thread, that a network is up, then starts the speed test on the UI thread;
 * without a network the test fails (-1).
 */
class SpeedProbe extends Thread {

    final NetworkSpeedActivity activity;

    SpeedProbe(NetworkSpeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (NetworkUtil.isNetworkReady(activity.getApplicationContext())) {
            // startSpeedTest is posted, so it runs on the handler's thread, not on this one.
            activity.uiHandler.post(() -> activity.startSpeedTest());
        } else {
            activity.uiHandler.sendEmptyMessage(-1);
        }
    }
}
