/*
 * Runs two local checks of the current Wi-Fi network and reports how many of them failed.
 * checkSafety runs both on a new thread, since both do file or network I/O, and posts the count to
 * UIHandler. isArpCheated compares the gateway's MAC with the other ARP entries, and isDnsHijacked
 * resolves a name that cannot exist.
 */
package com.tencent.wifisdk.detect;

import android.app.Activity;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.tencent.wifisdk.business.UIHandler;
import com.tencent.wifisdk.util.IoCloseUtil;
import com.tencent.wifisdk.util.WifiLogger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The device's own checks of the Wi-Fi network it is on: an ARP cheat (the gateway's MAC address
 * also answers for another address) and a DNS that answers names that do not exist.
 */
public class SecurityDetect {

    static final String ARP_TABLE = "/proc/net/arp";

    /** The quick check: posts 16445 to UIHandler with the number of risks found (0 is safe). */
    public void checkSafety(final Activity activity) {
        final Context context = activity.getApplicationContext();
        new Thread(() -> {
            // Each check adds at most 1, so the posted count is 0, 1 or 2.
            int risks = (isArpCheated(context) ? 1 : 0) + (isDnsHijacked() ? 1 : 0);
            UIHandler.getInstance().obtainMessage(16445, Integer.valueOf(risks)).sendToTarget();
        }).start();
    }

    /** The gateway's MAC address is also listed for another IP address in the ARP table. */
    public static boolean isArpCheated(Context context) {
        DhcpInfo dhcp = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getDhcpInfo();
        if (dhcp == null || dhcp.gateway == 0) {
            return false;
        }
        int g = dhcp.gateway;
        // DhcpInfo stores the address lowest byte first, so 0x0101A8C0 becomes 192.168.1.1.
        String gateway = (g & 0xff) + "." + ((g >> 8) & 0xff) + "." + ((g >> 16) & 0xff) + "." + ((g >>> 24) & 0xff);
        Map<String, String> macByIp = new HashMap<String, String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(ARP_TABLE));
            // Skips the table's header row.
            reader.readLine();
            for (String line; (line = reader.readLine()) != null; ) {
                String[] columns = line.trim().split("\\s+");
                // The columns are IP, type, flags and MAC; rows whose MAC is all zeros are left
                // out, so unresolved entries cannot match the gateway.
                if (columns.length >= 4 && !"00:00:00:00:00:00".equals(columns[3])) {
                    macByIp.put(columns[0], columns[3]);
                }
            }
        } catch (IOException e) {
            WifiLogger.logWarnWithThrowable("SecurityDetect", "arp table", e);
            return false;
        } finally {
            IoCloseUtil.close(reader);
        }
        String gatewayMac = macByIp.remove(gateway);
        // The gateway's own row is removed first, so only another IP with the same MAC counts;
        // with no gateway row the result is false.
        return gatewayMac != null && macByIp.containsValue(gatewayMac);
    }

    /** A name that cannot exist still gets an answer: the network rewrites DNS. */
    public static boolean isDnsHijacked() {
        try {
            // The random label makes each name new, and the .invalid domain is reserved so it
            // never resolves; with no network the lookup also fails, giving false.
            InetAddress.getByName("nx-" + UUID.randomUUID() + ".invalid");
            return true;
        } catch (UnknownHostException e) {
            return false;
        }
    }
}
