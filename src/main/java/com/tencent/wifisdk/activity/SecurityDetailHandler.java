/*
 * Handler for the security detail screen. It logs every message's what value and calls
 * onServerResponse only for what 1; other codes are only logged. It runs on the Looper of the
 * thread that creates it.
 */
package com.tencent.wifisdk.activity;

import android.os.Handler;
import android.os.Message;

import com.tencent.wifisdk.util.WifiLogger;

class SecurityDetailHandler extends Handler {
    final WiFiSecurityDetailActivity activity;

    SecurityDetailHandler(WiFiSecurityDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        WifiLogger.logDebug("WiFiSecurityDetailActivity", "handleMessage, what=" + msg.what);
        switch (msg.what) {
            case 1:
                activity.onServerResponse();
                break;
        }
    }
}
