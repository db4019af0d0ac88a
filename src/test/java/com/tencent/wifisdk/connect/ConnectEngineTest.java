/*
 * Drives campus and hotspot connections end to end against a stub portal server and a simulated
 * scan list. Setup logs the account in and starts the server, which accepts only key k1 for the
 * campus network. It also puts four access points in range: one campus SSID, two QQ-WiFi ones and
 * a home network. Each test starts a connection and waits on the shared WiFiState singleton until
 * the state reaches CONNECTED or later. It then checks the state, the campus broadcasts, the
 * server's portal log, and the status and usage records written to disk.
 */
package com.tencent.wifisdk.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import IxriVia.WiFiStatus;
import MQQ.WiFiUsedData;

import android.app.Application;
import android.content.Intent;

import static com.tencent.wifisdk.Hotspots.scan;

import com.tencent.wifisdk.Await;
import com.tencent.wifisdk.Hotspots;
import com.tencent.wifisdk.WiFiState;
import com.tencent.wifisdk.business.AutoConnector;
import com.tencent.wifisdk.business.ParamsCenter;
import com.tencent.wifisdk.business.campus.CampusConnectLauncher;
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
        Hotspots.login(UIN);
        server = BackendServer.start();
        // Only key k1 may log in to the campus network; any other key makes each portal login
        // fail.
        server.allowLogin(Hotspots.CAMPUS, "k1");
        // Signal levels matter to auto-connect: QQ-WiFi-Gate at -40 is stronger than QQ-WiFi-Mall
        // at -60, and Home at -30 is the strongest of all.
        Hotspots.inRange(context, scan("Lib-Campus", "00:11:22:33:44:55", -50), scan("QQ-WiFi-Mall", "00:11:22:33:44:66", -60),
                scan("QQ-WiFi-Gate", "00:11:22:33:44:77", -40), scan("Home", "00:11:22:33:44:88", -30));
    }

    @After
    public void stop() {
        server.stop();
        // Clears the account property so it doesn't carry over to other test classes.
        System.clearProperty("host.account");
    }

    private void campusConnect(String key) {
        CampusConnectLauncher.tryConnect(context, Hotspots.campusConnect(key));
        // The wait accepts any state at or above CONNECTED, so it also returns when the attempt
        // ends in ENDED; callers then check which state was reached.
        Await.until(() -> WiFiState.getInstance().getState() >= WiFiState.CONNECTED);
    }

    private WiFiStatus lastStatus() {
        // The status file holds a list of records; the newest one is last.
        ArrayList records = WiFiStatusDataUtil.readCurrentStatus(context);
        return (WiFiStatus) records.get(records.size() - 1);
    }

    @Test
    public void campusConnectWithAKnownKeyConnectsThroughTheSupplierJar() {
        campusConnect("k1");
        assertEquals(WiFiState.CONNECTED, WiFiState.getInstance().getState());
        assertEquals(List.of(4), Hotspots.campusBroadcasts(context));
        assertEquals(1, lastStatus().sSuccCount);
        assertEquals("campus", lastStatus().pkgid);
        assertTrue(ConnectDispatcher.getInstance().isCampusSsid("Lib-Campus"));
        assertEquals(List.of("login Lib-Campus"), server.portalLog);
    }

    @Test
    public void unknownKeyFailsAfterTheRetriesAndRecordsTheErrors() {
        campusConnect("wrong");
        // One first attempt plus the configured retries; with a retry count of 2 that makes 3
        // portal logins, each logged by the server and each adding FAIL_LOGIN_PROTAL to vErrCode.
        int attempts = ParamsCenter.getConnectRetryTimes() + 1;
        assertEquals(WiFiState.ENDED, WiFiState.getInstance().getState());
        assertEquals(List.of(5), Hotspots.campusBroadcasts(context));
        assertEquals(attempts, server.portalLog.size());
        WiFiStatus status = lastStatus();
        assertEquals(0, status.sSuccCount);
        assertEquals(Collections.nCopies(attempts, WiFiConnectCallback.FAIL_LOGIN_PROTAL), status.vErrCode);

        // The failed attempt leaves the state at ENDED, which would satisfy campusConnect's wait
        // at once; resetting it to IDLE makes the wait see the new connection.
        WiFiState.getInstance().setState(WiFiState.IDLE);
        campusConnect("k1");
        // The successful connection starts a new current list of one record. The failed record,
        // with sSuccCount 0, is now the first entry of the last batch in the unreported pool.
        assertEquals(1, WiFiStatusDataUtil.readCurrentStatus(context).size());
        ArrayList<ArrayList> pool = WiFiStatusDataUtil.readUnReportPool(context);
        assertEquals(0, ((WiFiStatus) pool.get(pool.size() - 1).get(0)).sSuccCount);
    }

    @Test
    public void endedConnectionRecordsItsUsageAndTellsTheCallbacks() {
        campusConnect("k1");
        final List<String> told = new ArrayList<String>();
        ConnectDispatcher.getInstance().registerCallback(() -> told.add("ended"));
        ConnectDispatcher.getInstance().disconnect(1);
        // The wait ends when the registered callback runs, so state, portal log and usage files
        // are checked only after the engine has announced the end.
        Await.until(() -> !told.isEmpty());

        assertEquals(WiFiState.ENDED, WiFiState.getInstance().getState());
        assertEquals("logout Lib-Campus", server.portalLog.get(server.portalLog.size() - 1));
        ArrayList history = WiFiUsedData.readFromHistoryDataFile(context, UIN);
        WiFiUsedData slice = (WiFiUsedData) history.get(history.size() - 1);
        assertEquals(WiFiUsedData.EVENT_DISCONNECT, slice.event);
        assertEquals("Lib-Campus", slice.ssid);
        // The current usage file is gone after the disconnect, and its data is now the history's
        // last slice, marked EVENT_DISCONNECT.
        assertEquals(null, WiFiUsedData.readFromCurDataFile(context, UIN));
    }

    @Test
    public void autoConnectPicksTheStrongestSupportedHotspotOnlyWhenSwitchedOn() {
        // Preloading the jars and fetching open ids must come first, because the gate's portal
        // accepts only the open id stored for 1002.
        Hotspots.preload(context);
        Hotspots.fetchOpenIds(context);
        server.allowLogin("QQ-WiFi-Gate", OpenIdGetter.getInstance().getStoredOpenId("1002"));

        // With the switch off, nothing starts even though supported hotspots are in range.
        MobileQQPrefs.getInstance().setAutoConnectSwitch(false);
        AutoConnector.start(context, new Intent());
        assertEquals(WiFiState.IDLE, WiFiState.getInstance().getState());

        MobileQQPrefs.getInstance().setAutoConnectSwitch(true);
        // The switch is on, but only Home is in range, so there is nothing to connect to and the
        // state stays IDLE.
        Hotspots.inRange(context, scan("Home", "00:11:22:33:44:88", -30));
        AutoConnector.start(context, new Intent());
        assertEquals(WiFiState.IDLE, WiFiState.getInstance().getState());

        // Gate at -40 beats Mall at -60, so the first portal login must be the gate's; Home is
        // stronger but is passed over.
        Hotspots.inRange(context, scan("QQ-WiFi-Mall", "00:11:22:33:44:66", -60), scan("QQ-WiFi-Gate", "00:11:22:33:44:77", -40),
                scan("Home", "00:11:22:33:44:88", -30));
        AutoConnector.start(context, new Intent());
        Await.until(() -> WiFiState.getInstance().getState() >= WiFiState.CONNECTED);
        assertEquals("login QQ-WiFi-Gate", server.portalLog.get(0));
        assertEquals("hotspot", lastStatus().pkgid);
    }
}
