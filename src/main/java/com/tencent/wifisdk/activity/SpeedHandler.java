/*
 * Runs on the main thread for NetworkSpeedActivity, updating the activity's fields and views
 * according to msg.what.
 */
package com.tencent.wifisdk.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The speed test's outcome on the screen: 0 finished (the task shows the result), -1 failed (a
 * failure hint and the button back), -2 cancelled (the button back).
 */
class SpeedHandler extends Handler {

    final NetworkSpeedActivity activity;

    SpeedHandler(NetworkSpeedActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                // The speed is set to -1 to mark the failed run.
                activity.speed = -1;
                activity.hintText.setText("测速失败，请检查网络后重试");
                activity.resetStartButton();
                break;
            case -2:
                activity.resetStartButton();
                break;
            // 0 and any other code change nothing here.
            default:
                break;
        }
    }
}
