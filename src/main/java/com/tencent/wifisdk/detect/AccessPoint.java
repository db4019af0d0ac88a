/*
 * Models one network of the Wi-Fi list, built from a scan result, a saved configuration or a copy.
 * Its security kind comes from the scan's capability text or the configuration's key management.
 * Together with the SSID, that kind decides equality, hashing and the open or secure split that
 * APDataSet uses. compareTo orders the list, and toWifiConfiguration turns an entry plus a
 * password back into a configuration to join.
 */
package com.tencent.wifisdk.detect;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

/**
 * One network of the Wi-Fi list: a scanned hotspot, with the id of its saved configuration when it
 * has one (-1 otherwise). The selected network sorts first, then saved ones, then by signal.
 */
public class AccessPoint implements Comparable<AccessPoint> {

    static final int SECURITY_NONE = 0;
    static final int SECURITY_WEP = 1;
    static final int SECURITY_PSK = 2;
    static final int SECURITY_EAP = 3;

    public String ssid;
    public int networkId = -1;
    final int security;
    /**
     * MIN_VALUE marks an unknown signal, as in entries built from a configuration; they sort after
     * any scanned level and show 0 bars.
     */
    private int level = Integer.MIN_VALUE;
    boolean selected;

    public AccessPoint(ScanResult result) {
        ssid = result.SSID;
        level = result.level;
        String caps = result.capabilities == null ? "" : result.capabilities;
        // WEP is tested before PSK and PSK before EAP, so "[WPA2-PSK-CCMP][ESS]" gives PSK and
        // "[WPA2-EAP-CCMP]" gives EAP, while null or "[ESS]" alone gives open.
        security = caps.contains("WEP") ? SECURITY_WEP : caps.contains("PSK") ? SECURITY_PSK
                : caps.contains("EAP") ? SECURITY_EAP : SECURITY_NONE;
    }

    public AccessPoint(WifiConfiguration config) {
        ssid = stripQuotes(config.SSID);
        networkId = config.networkId;
        security = securityOf(config);
    }

    public AccessPoint(AccessPoint other) {
        ssid = other.ssid;
        networkId = other.networkId;
        security = other.security;
        level = other.level;
    }

    static int securityOf(WifiConfiguration config) {
        // A configuration that allows PSK counts as PSK even if it also lists EAP; WEP is assumed
        // only when nothing else matches and the first WEP key is set.
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return SECURITY_PSK;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return SECURITY_EAP;
        }
        return config.wepKeys[0] != null ? SECURITY_WEP : SECURITY_NONE;
    }

    public boolean isOpen() {
        return security == SECURITY_NONE;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** Signal bars, 0 to 4. */
    public int getSignalBars() {
        // With 5 levels, calculateSignalLevel maps the dBm value to 0 to 4, a stronger level
        // giving more bars.
        return level == Integer.MIN_VALUE ? 0 : WifiManager.calculateSignalLevel(level, 5);
    }

    @Override
    public int compareTo(AccessPoint other) {
        // Selected first, then saved (any id but -1), then stronger signal (-45 before -70), then
        // SSID ignoring case.
        if (selected != other.selected) {
            return selected ? -1 : 1;
        }
        if ((networkId != -1) != (other.networkId != -1)) {
            return networkId != -1 ? -1 : 1;
        }
        if (level != other.level) {
            return level > other.level ? -1 : 1;
        }
        return ssid.compareToIgnoreCase(other.ssid);
    }

    @Override
    public boolean equals(Object o) {
        // Level, network id and selection are ignored, so a scanned entry and a saved entry for
        // one network are equal; hashCode uses the same two fields.
        return o instanceof AccessPoint && ((AccessPoint) o).security == security
                && TextUtils.equals(((AccessPoint) o).ssid, ssid);
    }

    @Override
    public int hashCode() {
        return (ssid == null ? 0 : ssid.hashCode()) * 31 + security;
    }

    /** A configuration that joins this network, with the password for a secure one. */
    public static WifiConfiguration toWifiConfiguration(AccessPoint ap, String password) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ap.ssid + "\"";
        switch (ap.security) {
            // WEP and PSK passwords are wrapped in quotes, the platform's form for text keys; the
            // EAP password is passed as it is, and an open network never uses the password.
            case SECURITY_WEP:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                config.wepKeys[0] = "\"" + password + "\"";
                break;
            case SECURITY_PSK:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                config.preSharedKey = "\"" + password + "\"";
                break;
            case SECURITY_EAP:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
                config.enterpriseConfig.setPassword(password);
                break;
            default:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }

    /** A real SSID: not empty, and not the platform's placeholder for an unknown one. */
    public static boolean isValidSsid(String ssid) {
        // Rejects null, the empty text, UNKNOWN_SSID and the literal "0x".
        return !TextUtils.isEmpty(ssid) && !WifiManager.UNKNOWN_SSID.equals(ssid) && !"0x".equals(ssid);
    }

    public static String stripQuotes(String ssid) {
        // Only a pair of quotes at both ends is removed: "\"Home\"" gives Home, while a lone quote
        // or an unquoted name is returned unchanged.
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    @Override
    public String toString() {
        return "AccessPoint[" + ssid + ", netId=" + networkId + ", level=" + level + "]";
    }
}
