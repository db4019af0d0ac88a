package com.tencent.wifisdk.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import IxriVia.WiFiStatus;
import MQQ.WiFiUsedData;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.tencent.mobileqq.ixrivia.sso.IxriViaSsoManager;
import com.tencent.mobileqq.pluginsdk.PluginRuntime;
import com.tencent.wifisdk.Await;
import com.tencent.wifisdk.WiFiState;
import com.tencent.wifisdk.business.AutoConnector;
import com.tencent.wifisdk.business.ParamsCenter;
import com.tencent.wifisdk.business.campus.CampusConnectLauncher;
import com.tencent.wifisdk.jar.WiFiJarManager;
import com.tencent.wifisdk.service.JarPreloader;
import com.tencent.wifisdk.store.MobileQQPrefs;
import com.tencent.wifisdk.supplier.WiFiConnectCallback;
import com.tencent.wifisdk.util.WiFiStatusDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectEngineTest {

    private static final String UIN = "50001";
    private final Application context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void start() throws Exception {
        System.setProperty("host.account", UIN);
        PluginRuntime runtime = new PluginRuntime();
        ConnectDispatcher.getInstance().init(runtime);
        IxriViaSsoManager.getInstance().init(runtime);
        WiFiJarManager.getInstance().release();
        WiFiState.getInstance().setState(WiFiState.IDLE);
        server = BackendServer.start();
        server.allowLogin("Lib-Campus", "k1");
        inRange(scan("Lib-Campus", "00:11:22:33:44:55", -50), scan("QQ-WiFi-Mall", "00:11:22:33:44:66", -60),
                scan("QQ-WiFi-Gate", "00:11:22:33:44:77", -40), scan("Home", "00:11:22:33:44:88", -30));
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("host.account");
    }

    private static ScanResult scan(String ssid, String bssid, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.level = level;
        result.capabilities = "[ESS]";
        return result;
    }

    private void inRange(ScanResult... results) {
        List<ScanResult> list = new ArrayList<ScanResult>();
        Collections.addAll(list, results);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setScanResults(list);
    }

    private void campusConnect(String key) {
        Intent intent = new Intent().putExtra("campus", true).putExtra("ssid", "Lib-Campus")
                .putExtra("bssid", "00:11:22:33:44:55").putExtra("loginkey", key);
        CampusConnectLauncher.tryConnect(context, intent);
        Await.until(() -> WiFiState.getInstance().getState() >= WiFiState.CONNECTED);
    }

    private List<Integer> campusBroadcasts() {
        List<Integer> states = new ArrayList<Integer>();
        for (Intent intent : shadowOf(context).getBroadcastIntents()) {
            if ("campus_wifi_state_changed".equals(intent.getAction())) {
                states.add(intent.getIntExtra("state", 0));
            }
        }
        return states;
    }

    private WiFiStatus lastStatus() {
        ArrayList records = WiFiStatusDataUtil.readCurrentStatus(context);
        return (WiFiStatus) records.get(records.size() - 1);
    }

    @Test
    public void campusConnectWithAKnownKeyConnectsThroughTheSupplierJar() {
        campusConnect("k1");
        assertEquals(WiFiState.CONNECTED, WiFiState.getInstance().getState());
        assertEquals(List.of(4), campusBroadcasts());
        assertEquals(1, lastStatus().sSuccCount);
        assertEquals("campus", lastStatus().pkgid);
        assertTrue(ConnectDispatcher.getInstance().isCampusSsid("Lib-Campus"));
        assertEquals(List.of("login Lib-Campus"), server.portalLog);
    }

    @Test
    public void unknownKeyFailsAfterTheRetriesAndRecordsTheErrors() {
        campusConnect("wrong");
        int attempts = ParamsCenter.getConnectRetryTimes() + 1;
        assertEquals(WiFiState.ENDED, WiFiState.getInstance().getState());
        assertEquals(List.of(5), campusBroadcasts());
        assertEquals(attempts, server.portalLog.size());
        WiFiStatus status = lastStatus();
        assertEquals(0, status.sSuccCount);
        assertEquals(Collections.nCopies(attempts, WiFiConnectCallback.FAIL_LOGIN_PROTAL), status.vErrCode);
    }

    @Test
    public void endedConnectionRecordsItsUsageAndTellsTheCallbacks() {
        campusConnect("k1");
        final List<String> told = new ArrayList<String>();
        ConnectDispatcher.getInstance().registerCallback(() -> told.add("ended"));
        ConnectDispatcher.getInstance().disconnect(1);
        Await.until(() -> !told.isEmpty());

        assertEquals(WiFiState.ENDED, WiFiState.getInstance().getState());
        assertEquals("logout Lib-Campus", server.portalLog.get(server.portalLog.size() - 1));
        ArrayList history = WiFiUsedData.readFromHistoryDataFile(context, UIN);
        WiFiUsedData slice = (WiFiUsedData) history.get(history.size() - 1);
        assertEquals(WiFiUsedData.EVENT_DISCONNECT, slice.event);
        assertEquals("Lib-Campus", slice.ssid);
        assertEquals(null, WiFiUsedData.readFromCurDataFile(context, UIN));
    }

    @Test
    public void autoConnectPicksTheStrongestSupportedHotspotOnlyWhenSwitchedOn() {
        final List<Boolean> preloaded = new ArrayList<Boolean>();
        JarPreloader.getInstance().startPreload(context, preloaded::add);
        Await.until(() -> !preloaded.isEmpty());
        OpenIdGetter.getInstance().setCallback(() -> preloaded.add(true));
        OpenIdGetter.getInstance().init(context);
        Await.until(() -> preloaded.size() == 2);
        server.allowLogin("QQ-WiFi-Gate", OpenIdGetter.getInstance().getStoredOpenId("1002"));

        MobileQQPrefs.getInstance().setAutoConnectSwitch(false);
        AutoConnector.start(context, new Intent());
        assertEquals(WiFiState.IDLE, WiFiState.getInstance().getState());

        MobileQQPrefs.getInstance().setAutoConnectSwitch(true);
        inRange(scan("Home", "00:11:22:33:44:88", -30));
        AutoConnector.start(context, new Intent());
        assertEquals(WiFiState.IDLE, WiFiState.getInstance().getState());

        inRange(scan("QQ-WiFi-Mall", "00:11:22:33:44:66", -60), scan("QQ-WiFi-Gate", "00:11:22:33:44:77", -40),
                scan("Home", "00:11:22:33:44:88", -30));
        AutoConnector.start(context, new Intent());
        Await.until(() -> WiFiState.getInstance().getState() >= WiFiState.CONNECTED);
        assertEquals("login QQ-WiFi-Gate", server.portalLog.get(0));
        assertEquals("hotspot", lastStatus().pkgid);
    }
}
