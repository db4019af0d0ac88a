/*
 * Ends the current connection through ConnectDispatcher with reason 1 when the reminder's
 * broadcast arrives while WiFiState says connected; a null intent, another action or any other
 * state changes nothing.
 */
package com.tencent.wifisdk.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.wifisdk.WiFiState;
import com.tencent.wifisdk.connect.ConnectDispatcher;
import com.tencent.wifisdk.util.WifiLogger;

/**
 * The reminder's "disconnect_ixrivia" broadcast: the time the user set is up, so the plug-in's
 * connection is ended.
 */
public class WifiTimeLimitReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "disconnect_ixrivia".equals(intent.getAction()) && WiFiState.getInstance().isConnected()) {
            WifiLogger.logInfo("WifiTimeLimitReceiver", "time is up, disconnect");
            ConnectDispatcher.getInstance().disconnect(1);
        }
    }
}
