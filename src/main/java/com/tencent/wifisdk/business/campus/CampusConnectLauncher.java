/*
 * Turns a campus Wi-Fi request intent into a connection attempt, and handles the matching
 * disconnect request by reporting its outcome as a campus_wifi_state_changed broadcast. tryConnect
 * wraps the intent's ssid and bssid in a single service entry, passes the intent to
 * ConnectDispatcher.prepare, and then hands a campus strategy to the dispatcher. Both entry points
 * do nothing when the intent is null or has no ssid extra.
 */
package com.tencent.wifisdk.business.campus;

import IxriVia.WiFiInfo;
import IxriVia.WiFiService;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.wifisdk.WiFiState;
import com.tencent.wifisdk.connect.CampusConnectStrategy;
import com.tencent.wifisdk.connect.ConnectDispatcher;
import com.tencent.wifisdk.connect.ConnectStrategy;
import com.tencent.wifisdk.connect.ConnectStrategyFactory;
import com.tencent.wifisdk.util.WifiLogger;
import com.tencent.wifisdk.util.WifiUtil;

import java.util.ArrayList;
import java.util.List;

public class CampusConnectLauncher
{
    /**
     * Only the ssid extra is required; bssid and loginkey are read without checks and may be null.
     */
    public static void tryConnect(Context context, Intent data)
    {
        if ((data != null) && (data.hasExtra("ssid")))
        {
            WifiLogger.logInfo("CampusConnectLauncher", "tryConnect");
            
            String ssid = data.getStringExtra("ssid");
            String bssid = data.getStringExtra("bssid");
            String loginkey = data.getStringExtra("loginkey");
            
            int level = WifiUtil.getBssidSignalLevel(bssid, context.getApplicationContext());
            WiFiInfo wifi = new WiFiInfo(ssid, bssid, (short)level);
            
            WiFiService service = new WiFiService();
            
            service.type = 1;
            
            service.fee = 1;
            
            service.pkgid = "campus";
            
            service.wifi = wifi;
            
            List<WiFiService> serviceList = new ArrayList();
            
            serviceList.add(service);
            
            // The dispatcher receives the intent through prepare before startConnect is called
            // with the strategy built below.
            ConnectDispatcher.prepare(context, data);
            
            // The cast depends on createStrategy(TYPE_CAMPUS) returning a CampusConnectStrategy. Any other
            // type throws ClassCastException here.
            CampusConnectStrategy strategy = (CampusConnectStrategy)ConnectStrategyFactory.createStrategy(ConnectStrategy.TYPE_CAMPUS);
            
            strategy.setServices(serviceList);
            
            strategy.setLoginKey(loginkey);
            
            strategy.setSsid(ssid);
            ConnectDispatcher.getInstance().startConnect(strategy);
        }
    }
    
    /**
     * Sends state 4 for success and 5 for failure under the same action, using the application
     * context so no caller context is needed.
     */
    public static void sendWifiStateBroadcast(boolean isSuccess)
    {
        if (isSuccess)
        {
            Intent intent = new Intent("campus_wifi_state_changed");
            intent.putExtra("state", 4);
            BaseApplication.getContext().sendBroadcast(intent);
        }
        else
        {
            Intent intent = new Intent("campus_wifi_state_changed");
            intent.putExtra("state", 5);
            BaseApplication.getContext().sendBroadcast(intent);
        }
    }
    
    /**
     * Succeeds only when the requested ssid is the network currently connected. In that case it
     * disconnects through the dispatcher if WiFiState reports a connection, and otherwise directly
     * through WifiUtil. An empty ssid or a different network produces a failure broadcast, while a
     * null intent or a missing extra sends nothing.
     */
    public static void handleDisconnect(Context context, Intent data)
    {
        if ((data != null) && (data.hasExtra("ssid")))
        {
            String ssid = data.getStringExtra("ssid");
            if (TextUtils.isEmpty(ssid))
            {
                sendWifiStateBroadcast(false);
                return;
            }
            if (ssid.equals(WifiUtil.getConnectedSsid(context)))
            {
                WifiLogger.logInfo("CampusConnectLauncher", "disconnect");
                if (WiFiState.getInstance().isConnected()) {
                    ConnectDispatcher.getInstance().disconnect(1);
                } else {
                    WifiLogger.logInfo("CampusConnectLauncher", "local disconnect");
                    WifiUtil.disconnectWifi(context);
                }
                sendWifiStateBroadcast(true);
                return;
            }
            sendWifiStateBroadcast(false);
        }
    }
}
