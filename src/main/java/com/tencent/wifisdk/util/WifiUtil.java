package com.tencent.wifisdk.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.List;

/**
 * Wi-Fi helpers on WifiManager.
 */
public class WifiUtil {

    /** Signal bars, 0 to 4, of the scanned hotspot with this BSSID; -1 when it is not in range. */
    public static int getBssidSignalLevel(String bssid, Context context) {
        if (TextUtils.isEmpty(bssid)) {
            return -1;
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                if (bssid.equalsIgnoreCase(result.BSSID)) {
                    return WifiManager.calculateSignalLevel(result.level, 5);
                }
            }
        }
        return -1;
    }
}
