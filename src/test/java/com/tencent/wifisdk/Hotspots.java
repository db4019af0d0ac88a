/*
 * Test fixtures that stand up the host side for connection tests. login resets the runtime,
 * dispatcher, SSO manager, jar manager and Wi-Fi state, and scan and inRange fake the radio.
 * preload and fetchOpenIds block until their asynchronous callbacks fire, and the campus helpers
 * build the host's request and read the resulting broadcasts.
 */
package com.tencent.wifisdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.tencent.mobileqq.ixrivia.sso.IxriViaSsoManager;
import com.tencent.mobileqq.pluginsdk.PluginRuntime;
import com.tencent.wifisdk.connect.ConnectDispatcher;
import com.tencent.wifisdk.connect.OpenIdGetter;
import com.tencent.wifisdk.jar.WiFiJarManager;
import com.tencent.wifisdk.service.JarPreloader;
import com.tencent.wifisdk.service.PreloadCallback;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;

/** The radio around the device and the host's part, for tests that connect. */
public final class Hotspots {

    public static final String CAMPUS = "Lib-Campus";

    /** The host logs the account in and creates the plug-in's runtime; nothing is connected. */
    public static PluginRuntime login(String account) {
        // The account goes through the host.account property. Unlike DataLayerTest.loginAs, this
        // does not call the runtime's onCreate.
        System.setProperty("host.account", account);
        PluginRuntime runtime = new PluginRuntime();
        ConnectDispatcher.getInstance().init(runtime);
        IxriViaSsoManager.getInstance().init(runtime);
        // The jar manager is released and the state forced to IDLE, so each test starts with no
        // connection.
        WiFiJarManager.getInstance().release();
        WiFiState.getInstance().setState(WiFiState.IDLE);
        return runtime;
    }

    public static ScanResult scan(String ssid, String bssid, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.level = level;
        // [ESS] with no security flags marks the hotspot as open.
        result.capabilities = "[ESS]";
        return result;
    }

    public static void inRange(Context context, ScanResult... results) {
        List<ScanResult> list = new ArrayList<ScanResult>(List.of(results));
        // Replaces the shadow WifiManager's scan results, which getScanResults then returns.
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setScanResults(list);
    }

    /**
     * The host's jar preload, to its end. The preloader holds its callback weakly, so it is kept
     * reachable here until the preload has answered.
     */
    public static boolean preload(Context context) {
        final List<Boolean> results = new ArrayList<Boolean>();
        PreloadCallback callback = results::add;
        JarPreloader.getInstance().startPreload(context, callback);
        Await.until(() -> !results.isEmpty());
        // Keeps the method-reference callback strongly reachable until after the wait, so it
        // cannot be collected mid-preload.
        Reference.reachabilityFence(callback);
        return results.get(0);
    }

    /** The open ids of every known jar, fetched and stored. */
    public static void fetchOpenIds(Context context) {
        final List<Boolean> done = new ArrayList<Boolean>();
        // The callback is set before init so that its completion is not missed.
        OpenIdGetter.getInstance().setCallback(() -> done.add(true));
        OpenIdGetter.getInstance().init(context);
        Await.until(() -> !done.isEmpty());
    }

    /** The host's campus request to connect with this login key. */
    public static Intent campusConnect(String key) {
        // A connect event flagged as campus for the fixed CAMPUS SSID and a fixed BSSID, carrying
        // the login key.
        return new Intent().putExtra("campus", true).putExtra("event", "connect").putExtra("ssid", CAMPUS)
                .putExtra("bssid", "00:11:22:33:44:55").putExtra("loginkey", key);
    }

    public static List<Integer> campusBroadcasts(Context context) {
        List<Integer> states = new ArrayList<Integer>();
        // Reads every broadcast the shadow application recorded and keeps the state extra of each
        // campus_wifi_state_changed one, in send order. A missing extra counts as 0.
        for (Intent intent : shadowOf((android.app.Application) context.getApplicationContext()).getBroadcastIntents()) {
            if ("campus_wifi_state_changed".equals(intent.getAction())) {
                states.add(intent.getIntExtra("state", 0));
            }
        }
        return states;
    }
}
