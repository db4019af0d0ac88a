/*
 * Watches broadcasts while the plug-in holds a connection. It tells ConnectDispatcher to end that
 * connection when Wi-Fi is disabled, or when the active network is no longer a connected Wi-Fi
 * one.
 */
package com.tencent.wifisdk.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.tencent.wifisdk.WiFiState;
import com.tencent.wifisdk.connect.ConnectDispatcher;
import com.tencent.wifisdk.util.WifiLogger;

/**
 * Wi-Fi turned off, or no Wi-Fi network left: the connection the plug-in made is over.
 */
public class NetchangeReceiver extends BroadcastReceiver {

    private final Context context;

    public NetchangeReceiver(Context context) {
        // Holds the application context, not the one passed in, for the connectivity lookup.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // Nothing is checked unless WiFiState says the plug-in is connected.
        if (intent == null || !WiFiState.getInstance().isConnected()) {
            return;
        }
        boolean ended;
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // A missing extra reads as unknown, which does not end the connection; only the
            // disabled state does.
            ended = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
                    == WifiManager.WIFI_STATE_DISABLED;
        } else {
            NetworkInfo active = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            // Any other action checks the active network instead. No network, mobile data after a
            // switch, or a Wi-Fi network that is not connected all end it.
            ended = active == null || active.getType() != ConnectivityManager.TYPE_WIFI || !active.isConnected();
        }
        if (ended) {
            WifiLogger.logInfo("NetchangeReceiver", "the Wi-Fi connection is gone: " + intent.getAction());
            ConnectDispatcher.getInstance().endConnection();
        }
    }
}
