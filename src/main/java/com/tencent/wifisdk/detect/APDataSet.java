/*
 * Rebuilds the list of reachable networks on each updateFromScan from the platform's scan results
 * and saved configurations. It keeps one entry per SSID in the secure or the open map, and indexes
 * entries that match a saved configuration by network id. The maps are public and are also changed
 * by putSavedAp and removeSavedAp. collectCandidates then hands every entry out for sorting, with
 * the selected one flagged.
 */
package com.tencent.wifisdk.detect;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.SparseArray;

import com.tencent.wifisdk.jar.WiFiJarManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The networks in range, from the last scan and the saved configurations: secure and open ones by
 * SSID (the strongest hotspot of each), and the saved ones by network id.
 */
public class APDataSet {

    public final HashMap<String, AccessPoint> secureAps = new HashMap<String, AccessPoint>();
    public final HashMap<String, AccessPoint> openAps = new HashMap<String, AccessPoint>();
    public final SparseArray<AccessPoint> apsByNetId = new SparseArray<AccessPoint>();
    private final WifiManager wifiManager;

    public APDataSet(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Every lookup and insert goes through this, so an open and a secure network with one SSID are
     * kept apart, while secure networks of different kinds with one SSID share a key.
     */
    private HashMap<String, AccessPoint> mapOf(AccessPoint ap) {
        return ap.isOpen() ? openAps : secureAps;
    }

    public void updateFromScan() {
        secureAps.clear();
        openAps.clear();
        apsByNetId.clear();
        List<WifiConfiguration> saved = wifiManager.getConfiguredNetworks();
        List<ScanResult> results = wifiManager.getScanResults();
        for (ScanResult result : results == null ? new ArrayList<ScanResult>() : results) {
            if (!AccessPoint.isValidSsid(result.SSID)) {
                continue;
            }
            AccessPoint ap = new AccessPoint(result);
            AccessPoint known = mapOf(ap).get(ap.ssid);
            // On equal signal the first result seen stays: levels -60 then -60 keep the first,
            // while -70 then -55 replace it.
            if (known != null && known.getLevel() >= ap.getLevel()) {
                continue;
            }
            for (WifiConfiguration config : saved == null ? new ArrayList<WifiConfiguration>() : saved) {
                // Saved SSIDs are quoted, hence stripQuotes; a match also needs the same security,
                // and when several configurations match, the last one's id wins.
                if (ap.ssid.equals(AccessPoint.stripQuotes(config.SSID)) && ap.security == AccessPoint.securityOf(config)) {
                    ap.networkId = config.networkId;
                }
            }
            putSavedAp(ap);
        }
    }

    public boolean contains(AccessPoint ap) {
        return mapOf(ap).containsKey(ap.ssid);
    }

    /** Keeps the entry, and its network id when it has one. */
    public void putSavedAp(AccessPoint ap) {
        mapOf(ap).put(ap.ssid, ap);
        if (ap.networkId != -1) {
            apsByNetId.put(ap.networkId, ap);
        }
    }

    /** Forgets the saved configuration of the network; false when it had none or it stays. */
    public boolean removeSavedAp(AccessPoint ap) {
        if (ap.networkId == -1 || !wifiManager.removeNetwork(ap.networkId)) {
            return false;
        }
        wifiManager.saveConfiguration();
        apsByNetId.remove(ap.networkId);
        // The stored entry may be a different object from ap that is equal by SSID and security,
        // so its id is reset too and it sorts as unsaved.
        AccessPoint stored = mapOf(ap).get(ap.ssid);
        if (stored != null) {
            stored.networkId = -1;
        }
        return true;
    }

    public boolean isEmpty() {
        return secureAps.isEmpty() && openAps.isEmpty();
    }

    /** Every network in range into out, the selected one marked so that it sorts first. */
    public void collectCandidates(AccessPoint selected, ArrayList out) {
        for (HashMap<String, AccessPoint> map : List.of(secureAps, openAps)) {
            for (AccessPoint ap : map.values()) {
                // Sets the flag on every entry, which also clears it on entries selected earlier;
                // a null selected marks none.
                ap.selected = ap.equals(selected);
                out.add(ap);
            }
        }
    }

    /** The plug-in's own hotspots, which it connects through their suppliers, not through this list. */
    public boolean isBlockedSsid(String ssid) {
        Pattern supported = WiFiJarManager.getInstance().getGrepPattern();
        // A null SSID or no pattern from WiFiJarManager means not blocked; the pattern must match
        // the whole SSID.
        return ssid != null && supported != null && supported.matcher(ssid).matches();
    }
}
