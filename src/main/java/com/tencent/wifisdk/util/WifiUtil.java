/*
 * Queries and drives the device's Wi-Fi through a WifiManager taken from the application context.
 * It covers signal bars for a scanned BSSID, the current SSID and BSSID, encryption of the joined
 * network, scanning and disconnecting. It also keeps a per-BSSID speed cache in SharedPreferences.
 */
package com.tencent.wifisdk.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.tencent.qphone.base.util.BaseApplication;

import java.util.List;

/**
 * Wi-Fi helpers on WifiManager.
 */
public class WifiUtil {

    /** Signal bars, 0 to 4, of the scanned hotspot with this BSSID; -1 when it is not in range. */
    public static int getBssidSignalLevel(String bssid, Context context) {
        // A null or empty BSSID is treated as not in range.
        if (TextUtils.isEmpty(bssid)) {
            return -1;
        }
        // Uses the last scan's results, and nothing here starts a new scan.
        List<ScanResult> results = wifiManager(context).getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                // Matching ignores case, so upper-case and lower-case hex forms of one BSSID
                // agree.
                if (bssid.equalsIgnoreCase(result.BSSID)) {
                    // Maps the RSSI into five buckets, 0 to 4, and a strong reading such as -50
                    // dBm gives 4.
                    return WifiManager.calculateSignalLevel(result.level, 5);
                }
            }
        }
        return -1;
    }

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The SSID of the current connection without quotes, or null when there is none. */
    public static String getConnectedSsid(Context context) {
        WifiInfo info = wifiManager(context).getConnectionInfo();
        // A network id of -1 means not associated. The unknown-SSID placeholder is also treated as
        // no connection.
        if (info == null || info.getNetworkId() == -1 || TextUtils.isEmpty(info.getSSID())
                || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return null;
        }
        // Strips the quotes the platform puts around an SSID, so the quoted form of Cafe becomes
        // Cafe.
        return info.getSSID().replace("\"", "");
    }

    public static String getConnectedBssid(Context context) {
        WifiInfo info = wifiManager(context).getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }

    public static void disconnectWifi(Context context) {
        wifiManager(context).disconnect();
    }

    public static void startWifiScan(Context context) {
        wifiManager(context).startScan();
    }

    /** The network the device is joined to has a key: WEP, WPA or enterprise. */
    public static boolean isEncrypted() {
        WifiManager wifi = wifiManager(BaseApplication.getContext());
        WifiInfo info = wifi.getConnectionInfo();
        List<WifiConfiguration> saved = wifi.getConfiguredNetworks();
        if (info != null && saved != null) {
            for (WifiConfiguration config : saved) {
                // The joined network is found among the saved configurations by network id. If
                // none matches, false is returned.
                if (config.networkId == info.getNetworkId()) {
                    // WPA-PSK, WPA-EAP or 802.1X key management, or a first WEP key, counts as
                    // encrypted.
                    return config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)
                            || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                            || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)
                            || config.wepKeys[0] != null;
                }
            }
        }
        return false;
    }

    /** Remembers the last measured speed (K/s) of the hotspot with this BSSID. */
    public static void cacheSignal(String bssid, float speed) {
        if (!TextUtils.isEmpty(bssid)) {
            // The speed is stored with the BSSID as key, replacing any earlier value, and commit
            // writes synchronously.
            BaseApplication.getContext().getSharedPreferences("ixrivia_speed", Context.MODE_PRIVATE).edit()
                    .putFloat(bssid, speed).commit();
        }
    }
}
