/*
 * Opens the security-detail activity for an encrypted SSID against the stub backend and checks the
 * outcome of its six checks. runChecks advances the paused main looper in 100 ms steps until the
 * result view is visible or 20 seconds of real time pass, so results produced by background
 * threads get posted and run. Tests then read each check's icon by resource id, along with the
 * activity's counters.
 */
package com.tencent.wifisdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.wifisdk.Hotspots;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SecurityCheckTest {

    private BackendServer server;

    @Before
    public void start() throws Exception {
        Hotspots.login("70001");
        server = BackendServer.start();
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("host.account");
    }

    /**
     * Each turn also sleeps 5 ms so background threads can post their results; if the deadline
     * passes, the activity is returned anyway and the assertions decide.
     */
    private WiFiSecurityDetailActivity runChecks(String ssid) throws InterruptedException {
        Intent intent = new Intent().putExtra("isEncrypted", true).putExtra("ssid", ssid);
        ActivityController<WiFiSecurityDetailActivity> controller =
                Robolectric.buildActivity(WiFiSecurityDetailActivity.class, intent).setup();
        WiFiSecurityDetailActivity activity = controller.get();
        long end = System.currentTimeMillis() + 20000;
        while (activity.findViewById(R.id.wifi_sec_result).getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        return activity;
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, as recorded by
     * Robolectric's shadow.
     */
    private static int icon(WiFiSecurityDetailActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void safeNetworkEndsWithAllSixChecksSafe() throws Exception {
        WiFiSecurityDetailActivity activity = runChecks("Cafe");
        assertEquals(6, activity.checkedCount);
        assertEquals(0, activity.riskCount);
        for (int id : new int[] { R.id.wifi_sec_encrypt_checked, R.id.wifi_sec_arp_checked,
                R.id.wifi_sec_ill_arp_checked, R.id.wifi_sec_dns_checked }) {
            assertEquals(R.drawable.wifi_sec_safe, icon(activity, id));
        }
        assertEquals("网络安全，请放心使用", ((TextView) activity.findViewById(R.id.wifi_sec_result)).getText().toString());
        assertFalse(WiFiSecurityDetailActivity.hasDetectedArpCheat());
    }

    @Test
    public void phishingVerdictIsCountedAndShownAndCloseFinishes() throws Exception {
        // Flagging the SSID as phishing on the stub must turn only the DNS check into a risk; the
        // ARP check stays safe, giving a risk count of 1.
        server.phishingSsids.add("Trap");
        WiFiSecurityDetailActivity activity = runChecks("Trap");
        assertEquals(1, activity.riskCount);
        assertEquals(R.drawable.wifi_sec_risk, icon(activity, R.id.wifi_sec_dns_checked));
        assertEquals(R.drawable.wifi_sec_safe, icon(activity, R.id.wifi_sec_ill_arp_checked));
        assertEquals("发现1项风险", ((TextView) activity.findViewById(R.id.wifi_sec_result)).getText().toString());

        activity.findViewById(R.id.wifi_sec_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
