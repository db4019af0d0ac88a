/*
 * Exercises the status report, the usage report and the account-info request against a stub
 * backend that is started fresh for each test. Setup sets the host account property and
 * initialises the dispatcher and the SSO manager with one shared plug-in runtime, then starts the
 * server; teardown stops it and clears the property. Tests seed the on-device status and usage
 * stores and send both reports through one listener. The listener records each answer by report
 * type and each account stat it receives. The tests then check which stores were emptied and what
 * figures the server kept.
 */
package com.tencent.wifisdk.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import IxriVia.WiFiStatus;
import LBS.LBSInfo;
import MQQ.WiFiAccountStat;
import MQQ.WiFiUsedData;

import android.content.Context;
import android.os.Message;

import com.tencent.mobileqq.ixrivia.sso.IxriViaSsoManager;
import com.tencent.mobileqq.ixrivia.sso.SsoActAndObserver;
import com.tencent.mobileqq.pluginsdk.PluginRuntime;
import com.tencent.wifisdk.Await;
import com.tencent.wifisdk.business.UIHandler;
import com.tencent.wifisdk.util.WiFiStatusDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BackendReportsTest {

    private static final String UIN = "30001";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A concurrent map, so the listener's writes and Await's polling of its size can run on
     * different threads without losing entries.
     */
    private final Map<Integer, Integer> answers = new ConcurrentHashMap<Integer, Integer>();
    private final List<WiFiAccountStat> stats = new ArrayList<WiFiAccountStat>();
    private final ReportResponseListener listener = new ReportResponseListener() {
        public void onReportResponse(int type, int result) { answers.put(type, result); }
        public void onAccountStat(WiFiAccountStat accStat) { stats.add(accStat); }
    };
    private BackendServer server;

    @Before
    public void start() throws Exception {
        // Set before the managers are initialised, and cleared in stop so later test classes don't
        // see this account.
        System.setProperty("host.account", UIN);
        PluginRuntime runtime = new PluginRuntime();
        ConnectDispatcher.getInstance().init(runtime);
        IxriViaSsoManager.getInstance().init(runtime);
        server = BackendServer.start();
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("host.account");
    }

    private void storeUsage(long usedTime) {
        // Only usedTime differs between callers; the usage report carries it to the server, which
        // returns it as the account's usedTotalTime.
        WiFiUsedData used = new WiFiUsedData(3, 1001L, "Cafe", "aa:bb", 0L, 1, usedTime, 0L, 0, "oid", 1, "");
        used.uin = UIN;
        // Stored under UIN, so readFromCurDataFile(context, UIN) and the usage report for UIN both
        // find it.
        used.writeCurDataFile(context);
    }

    private void sendBothReports() {
        // Cleared first so the wait below counts only this round's answers; otherwise a second
        // round would return at once on the first round's two entries.
        answers.clear();
        WifiReportManager.getInstance().init();
        WifiReportManager.getInstance().checkNoReportData(null, listener);
        WifiUsageReportManager.getInstance().init(context, UIN);
        WifiUsageReportManager.getInstance().checkNoReportData(null, UIN, listener);
        // Both reports share one listener, so the wait ends once one answer per report type has
        // arrived, in whatever order.
        Await.until(() -> answers.size() == 2);
    }

    @Test
    public void reportsEmptyTheirStoresOnlyWhenTheServerAccepts() {
        WiFiStatus status = new WiFiStatus();
        status.lbsInfo = new LBSInfo();
        status.sSsid = "Cafe";
        WiFiStatusDataUtil.storeCurrentStatus(context, new ArrayList(List.of(status)));
        storeUsage(120L);

        // With the server down both reports get RESULT_NO_ANSWER, and both stores must survive so
        // the same records can be sent again.
        server.stop();
        sendBothReports();
        assertEquals(Map.of(1, IxriViaSsoManager.RESULT_NO_ANSWER, 2, IxriViaSsoManager.RESULT_NO_ANSWER), answers);
        assertNotNull(WiFiStatusDataUtil.readCurrentStatus(context));
        assertNotNull(WiFiUsedData.readFromCurDataFile(context, UIN));

        // A new server instance replaces the stopped one; the same stored records are resent,
        // accepted with result 0 and then removed from the device.
        server = restart();
        sendBothReports();
        assertEquals(Map.of(1, 0, 2, 0), answers);
        assertNull(WiFiStatusDataUtil.readCurrentStatus(context));
        assertNull(WiFiUsedData.readFromCurDataFile(context, UIN));
        assertEquals("Cafe", server.statusReports.get(0).sSsid);
        assertEquals(120L, server.account(UIN).usedTotalTime);
    }

    /**
     * Wraps the checked exception from BackendServer.start so a test method without a throws
     * clause can restart the server inline.
     */
    private static BackendServer restart() {
        try {
            return BackendServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void speedReportWithoutBssidComesBackWithAnErrorCode() {
        SsoActAndObserver observer = SsoActAndObserver.getInstance();
        observer.reportSpeed("", "Cafe", 300);
        Await.until(() -> observer.getLastSpeedResult() == BackendServer.ERR_BAD_REQUEST);

        observer.reportSpeed("aa:bb", "Cafe", 300);
        Await.until(() -> observer.getLastSpeedResult() == BackendServer.OK);
        assertEquals(1, server.speedReports.size());
        assertEquals(300L, server.speedReports.get(0).speed_rate);
    }

    @Test
    public void accountInfoAfterUsageWarnsUnderTenMinutesAndKeepsTheServersFigures() {
        storeUsage(3100L);
        sendBothReports();
        // After a used time of 3100 is reported, the listener's first account stat carries a
        // balance of 500 from the server.
        assertEquals(500L, stats.get(0).timeBalance);

        final List<Message> messages = new ArrayList<Message>();
        // Message.obtain(msg) copies the message, because the handler's original is recycled once
        // dispatch returns.
        UIHandler.getInstance().registerAction(msg -> messages.add(Message.obtain(msg)));
        SsoActAndObserver.getInstance().requestAccountInfo(context);
        Await.until(() -> !messages.isEmpty());

        assertEquals(16389, messages.get(0).what);
        // The cached stat on file must hold the same balance and used time that the server
        // reported, not figures computed on the device.
        WiFiAccountStat cached = WiFiAccountStat.readFromFile(context, UIN);
        assertEquals(500L, cached.timeBalance);
        assertEquals(3100L, cached.usedTotalTime);
        assertTrue(server.account(UIN).timeBalance == cached.timeBalance);
    }
}
