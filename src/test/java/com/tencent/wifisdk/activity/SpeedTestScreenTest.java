/*
 * Runs the speed-test activity against a stub that serves downloads at a set rate and records the
 * speed reports it receives. Setup builds the screen, then fakes the Wi-Fi connection info with
 * SSID "Cafe" and a BSSID that every report must carry. Each test clicks start and waits for the
 * button to be enabled again. It then compares the measured speed with the served rate, the dial
 * angle and the server's reports.
 */
package com.tencent.wifisdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.tencent.wifisdk.Await;
import com.tencent.wifisdk.Hotspots;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestScreenTest {

    private BackendServer server;
    private NetworkSpeedActivity screen;

    @Before
    public void openScreen() throws Exception {
        Hotspots.login("12001");
        server = BackendServer.start();
        screen = Robolectric.buildActivity(NetworkSpeedActivity.class).setup().get();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Cafe");
        shadowOf(info).setBSSID("02:00:00:00:00:02");
        shadowOf((WifiManager) screen.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("host.account");
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Reads the private endAngle field by reflection, to compare it with getDegrees for the
     * measured speed.
     */
    private int endAngle() throws Exception {
        Field angle = NetworkSpeedActivity.class.getDeclaredField("endAngle");
        angle.setAccessible(true);
        return angle.getInt(screen);
    }

    @Test
    public void measuredSpeedIsThePaceServedShownOnTheDialAndReported() throws Exception {
        int[] paces = { 200 * 1024, 2048 * 1024 };
        for (int i = 0; i < paces.length; i++) {
            server.speedTestRate = paces[i];
            screen.findViewById(R.id.start_test).performClick();
            assertTrue(!screen.findViewById(R.id.start_test).isEnabled());
            Await.until(() -> screen.findViewById(R.id.start_test).isEnabled());

            // The served pace divided by 1000 is the expected speed: 200*1024 gives 204.8, and the
            // measured value must lie within 5% of it (about ±10.24).
            float pace = paces[i] / 1000f;
            assertTrue("within 5% of " + pace + ": " + screen.speed, Math.abs(screen.speed - pace) < pace * 0.05f);
            float shown = Float.parseFloat(text(R.id.speed_value_in_activity));
            // Above 1024 the value is shown divided by 1024 in M/s, otherwise truncated to an int
            // in K/s: 204.8 shows as 204 K/s, while 2097.152 (2048*1024/1000) shows as 2.048 M/s.
            assertEquals(screen.speed > 1024 ? screen.speed / 1024 : (int) screen.speed, shown, 0.01f);
            assertEquals(screen.speed > 1024 ? "M/s" : "K/s", text(R.id.network_speed_unit));
            assertEquals(screen.getDegrees(screen.speed), endAngle());
            // Each run must add exactly one report, so run i waits for i+1 reports and then checks
            // that report's rate and BSSID.
            final int reports = i + 1;
            Await.until(() -> server.speedReports.size() == reports);
            assertEquals((long) screen.speed, server.speedReports.get(i).speed_rate);
            assertEquals("02:00:00:00:00:02", server.speedReports.get(i).sBssid);
        }
        assertEquals("网速很任性，适合打QQ电话~", text(R.id.speed_value_tip));
    }

    @Test
    public void failedDownloadShowsTheFailureAndASecondClickSoonAfterIsIgnored() {
        server.speedTestRate = 0;
        screen.findViewById(R.id.start_test).performClick();
        Await.until(() -> screen.findViewById(R.id.start_test).isEnabled());
        assertEquals("测速失败，请检查网络后重试", text(R.id.speed_value_tip));

        // A second click right after the failure must be ignored: the button stays enabled and the
        // server still holds a single request.
        screen.findViewById(R.id.start_test).performClick();
        assertTrue(screen.findViewById(R.id.start_test).isEnabled());
        assertEquals(1, server.speedTestRequests.size());
    }
}
