/*
 * Picks the strongest scanned hotspot whose SSID matches a supplier jar's pattern, and starts an
 * automatic connection to it through ConnectDispatcher. start checks the stored switch, builds a
 * one-service TYPE_AUTO strategy and hands it to the dispatcher. strongestSupportedHotspot is also
 * used by the list header to offer a manual connect. stop cancels whatever connect the dispatcher
 * is running.
 */
package com.tencent.wifisdk.business;

import IxriVia.IxriViaJarInfo;
import IxriVia.WiFiInfo;
import IxriVia.WiFiService;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.tencent.wifisdk.connect.ConnectDispatcher;
import com.tencent.wifisdk.connect.ConnectStrategy;
import com.tencent.wifisdk.connect.ConnectStrategyFactory;
import com.tencent.wifisdk.jar.JarInfoHandler;
import com.tencent.wifisdk.jar.WiFiJarManager;
import com.tencent.wifisdk.store.MobileQQPrefs;
import com.tencent.wifisdk.util.WifiLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Connects by itself to the strongest supported hotspot in range, when the user's auto-connect
 * switch is on.
 */
public class AutoConnector {

    private static final String TAG = "AutoConnector";

    public static void start(Context context, Intent intent) {
        // The stored choice wins; ParamsCenter's value applies only while the user has never set
        // one.
        boolean switchOn = MobileQQPrefs.getInstance().getBoolean(MobileQQPrefs.KEY_AUTO_CONNECT_SWITCH,
                ParamsCenter.getAutoConnectSwitch());
        if (!switchOn) {
            WifiLogger.logInfo(TAG, "auto-connect switch is off");
            return;
        }
        WiFiService service = strongestSupportedHotspot(context, ConnectStrategy.TYPE_AUTO);
        if (service == null) {
            WifiLogger.logInfo(TAG, "no supported hotspot in range");
            return;
        }
        List<WiFiService> services = new ArrayList<WiFiService>();
        services.add(service);
        ConnectStrategy strategy = ConnectStrategyFactory.createStrategy(ConnectStrategy.TYPE_AUTO);
        strategy.setServices(services);
        // The dispatcher is prepared with this context and intent before the strategy is started
        // on it.
        ConnectDispatcher.prepare(context, intent);
        ConnectDispatcher.getInstance().startConnect(strategy);
    }

    /** The strongest hotspot in range that a supplier jar serves, as a service of this type; null when none. */
    static WiFiService strongestSupportedHotspot(Context context, int type) {
        // Uses the application context even when an activity is passed in, as the list header
        // does.
        context = context.getApplicationContext();
        // The jar manager is initialised before its pattern is read. A null pattern matches
        // nothing, so the result is then null.
        WiFiJarManager.getInstance().init(context);
        Pattern supported = WiFiJarManager.getInstance().getGrepPattern();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        ScanResult best = null;
        for (ScanResult result : wifi.getScanResults()) {
            // matches() needs the whole SSID to fit the pattern, and the strict > keeps the first
            // of equal levels. Of matching results at -70 and -55 dBm, -55 wins.
            if (supported != null && result.SSID != null && supported.matcher(result.SSID).matches()
                    && (best == null || result.level > best.level)) {
                best = result;
            }
        }
        IxriViaJarInfo jar = best == null ? null : new JarInfoHandler(context).findJarForSsid(best.SSID);
        if (jar == null) {
            return null;
        }
        WiFiService service = new WiFiService();
        service.type = type;
        service.fee = jar.free;
        service.pkgid = jar.pkgid;
        // The signal is stored as a bar count from 0 to 4, not as dBm.
        service.wifi = new WiFiInfo(best.SSID, best.BSSID, (short) WifiManager.calculateSignalLevel(best.level, 5));
        return service;
    }

    public static void stop() {
        ConnectDispatcher.getInstance().cancelConnect();
    }
}
