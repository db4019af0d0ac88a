/*
 * Runnable that calls scheduleChecks on the security detail screen, so the checks can be started
 * from a posted task.
 */
package com.tencent.wifisdk.activity;

class StartCheckRunnable implements Runnable {
    final WiFiSecurityDetailActivity activity;

    StartCheckRunnable(WiFiSecurityDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scheduleChecks();
    }
}
