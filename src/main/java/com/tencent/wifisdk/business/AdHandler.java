/*
 * Forwards every message to its AdBannerController on the main looper, so tasks on other threads
 * can report results to the controller's UI code.
 */
package com.tencent.wifisdk.business;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Brings the ad tasks' results (4132 images downloaded, 4133 ads to show) back to their
 * controller on the main thread.
 */
class AdHandler extends Handler {

    final AdBannerController owner;

    AdHandler(AdBannerController owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        owner.handleMessage(msg);
    }
}
