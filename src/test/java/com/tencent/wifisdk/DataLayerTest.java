/*
 * Robolectric tests of the data layer. Jce structs round-trip every field and reject a missing
 * required tag, and fee-control caches are bound to the logged-in account. The unreported status
 * pool and the current-status file survive JSON storage, the params file is applied key by key at
 * runtime start, and click reports reach the runtime.
 */
package com.tencent.wifisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import IxriVia.FeeConnControl;
import IxriVia.IxriViaJarInfo;
import IxriVia.WiFiStatus;
import LBS.GPS;
import LBS.LBSInfo;
import MQQ.WiFiUsedData;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.qq.taf.jce.JceDecodeException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.mobileqq.pluginsdk.PluginRuntime;
import com.tencent.wifisdk.business.ParamsCenter;
import com.tencent.wifisdk.connect.ConnectDispatcher;
import com.tencent.wifisdk.report.ClickReporter;
import com.tencent.wifisdk.util.FileUtil;
import com.tencent.wifisdk.util.WiFiStatusDataUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sets the host.account system property, then creates and starts a PluginRuntime and hands it
     * to ConnectDispatcher.
     */
    private PluginRuntime loginAs(String account) {
        System.setProperty("host.account", account);
        PluginRuntime runtime = new PluginRuntime();
        runtime.onCreate(null);
        ConnectDispatcher.getInstance().init(runtime);
        return runtime;
    }

    @After
    public void resetAccount() {
        System.clearProperty("host.account");
    }

    @Test
    public void structsKeepEveryFieldOnTheWireAndRequiredTagsAreEnforced() {
        ArrayList<String> ssids = new ArrayList<String>(List.of("CMCC", "Cafe.*"));
        Map<String, String> extras = new HashMap<String, String>(Map.of("DisconnClassName", "a.B"));
        // Every constructor field gets a value, including a list and a map, so a round trip shows
        // whether any field is dropped.
        IxriViaJarInfo info = new IxriViaJarInfo("pkg", "1001", 2048, 7, "abc", "http://jar.example/p.jar",
                (byte) 3, ssids, extras, (byte) 1);
        IxriViaJarInfo back = new IxriViaJarInfo();
        back.readFrom(new JceInputStream(info.toByteArray()));
        assertEquals(info, back);
        assertEquals(ssids, back.vSsids);
        assertEquals(extras, back.mExtraParas);
        assertEquals(3, back.priority);
        assertTrue(back.isFree());

        WiFiUsedData used = new WiFiUsedData(3, 1001L, "Cafe", "aa:bb", 12345L, 2, 60L, 900L, 1, "openid", 2, "138");
        WiFiUsedData usedBack = new WiFiUsedData();
        usedBack.readFrom(new JceInputStream(used.toByteArray()));
        assertEquals(used.toString(), usedBack.toString());

        JceOutputStream partial = new JceOutputStream();
        // Only tags 0 and 1 are written, so decoding reaches the missing tag 2 and must throw
        // JceDecodeException.
        partial.write("pkg", 0);
        partial.write("1001", 1);
        try {
            new IxriViaJarInfo().readFrom(new JceInputStream(partial.toByteArray()));
            fail("size (tag 2) is required");
        } catch (JceDecodeException expected) {
        }
    }

    @Test
    public void feeControlIsReadableOnlyByTheAccountThatStoredIt() {
        loginAs("20001");
        // Stored while account 20001 is logged in. The second and third shorts are read back below
        // as extendConnTime and extendTime.
        FeeConnControl.storeToFile(context, Map.of("Cafe", new FeeConnControl((short) 5, (short) 10, (short) 15)));
        FeeConnControl control = FeeConnControl.getFeeConnControlBySSID(context, "Cafe");
        assertEquals(10, control.extendConnTime);
        assertEquals(15, control.extendTime);
        // An SSID absent from the stored map reads as null.
        assertNull(FeeConnControl.getFeeConnControlBySSID(context, "Other"));

        loginAs("20002");
        // After switching to 20002 the same file yields nothing, so stored data is tied to the
        // account that wrote it.
        assertNull(FeeConnControl.getFeeConnControlBySSID(context, "Cafe"));
    }

    @Test
    public void unreportedStatusPoolStoresReadsAndClears() {
        WiFiStatus status = new WiFiStatus();
        // A position and two error codes exercise the position and error-code JSON forms inside
        // the pool.
        status.lbsInfo = new LBSInfo(new GPS(22543000, 114057000));
        status.sSsid = "Cafe";
        status.vErrCode = new ArrayList(List.of(28, 3));
        ArrayList<ArrayList> pool = new ArrayList<ArrayList>();
        pool.add(new ArrayList(List.of(status)));
        WiFiStatusDataUtil.storeUnReportPool(context, pool);

        ArrayList<ArrayList> read = WiFiStatusDataUtil.readUnReportPool(context);
        WiFiStatus back = (WiFiStatus) read.get(0).get(0);
        assertEquals("Cafe", back.sSsid);
        // Error codes keep their order, and the longitude survives as its integer value.
        assertEquals(List.of(28, 3), back.vErrCode);
        assertEquals(114057000, back.lbsInfo.stGps.iLon);

        WiFiStatusDataUtil.clearUnReportPool(context);
        // After clearing, reading gives an empty pool rather than null.
        assertTrue(WiFiStatusDataUtil.readUnReportPool(context).isEmpty());
    }

    @Test
    public void currentStatusFileWithoutReadableRecordsReadsAsNone() {
        // The vWifiStats array's only entry is a number, not a status object.
        FileUtil.writeFile("{\"vWifiStats\":[1]}", FileUtil.getFile(context, "data_connectstatus"));
        // readCurrentStatus answers null rather than an empty status or an exception.
        assertNull(WiFiStatusDataUtil.readCurrentStatus(context));
    }

    @Test
    public void paramsFileIsAppliedKeyByKeyWhenTheRuntimeStarts() {
        // The prior value is kept to show that the unparsable entry below leaves it unchanged.
        int maxConnectTimes = ParamsCenter.getMaxConnectTimes();
        // noNetSupport holds a JSON array encoded as a string. It lists SSID Cafe with jar p1
        // limited to version 3 and jar p2 with limitVersion 0.
        FileUtil.writeFile("{\"ConnectRetryTimes\":\"4\",\"maxconnecttimes\":\"many\",\"autoConnectSwitch\":\"1\","
                + "\"noNetSupport\":\"[{\\\"ssid\\\":\\\"Cafe\\\",\\\"jar\\\":[{\\\"pkgid\\\":\\\"p1\\\",\\\"limitVersion\\\":3},"
                + "{\\\"pkgid\\\":\\\"p2\\\",\\\"limitVersion\\\":0}]}]\"}", FileUtil.getFile(context, "params_file"));
        loginAs("20001");

        assertEquals(4, ParamsCenter.getConnectRetryTimes());
        // maxconnecttimes holds "many", not a number, so the earlier value stays.
        assertEquals(maxConnectTimes, ParamsCenter.getMaxConnectTimes());
        assertTrue(ParamsCenter.getAutoConnectSwitch());
        // Only p1 survives for Cafe, and the jar with limitVersion 0 is dropped.
        assertEquals(Map.of("p1", 3), ParamsCenter.getNoNetSupportMap().get("Cafe"));
    }

    @Test
    public void clickReportReachesTheRuntimeWithNonDigitsAsZero() {
        PluginRuntime runtime = loginAs("20001");
        // "17" is all digits and passes as 17, "x9" contains a non-digit and becomes 0, and the
        // last two values pass as given.
        ClickReporter.reportClick("Clk_connect", 1, 2, "17", "x9", "r5", "r6");
        // The recorded entry starts with CliOper and two empty fields, then IXRIVIA, the name and
        // the values in order.
        assertEquals("[CliOper, , , IXRIVIA, Clk_connect, 1, 2, 17, 0, r5, r6]", runtime.clickEvents.get(0));
    }
}
