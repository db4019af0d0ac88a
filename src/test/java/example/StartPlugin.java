package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mobileqq.ixrivia.IxriViaInterface;
import com.tencent.wifisdk.Await;
import com.tencent.wifisdk.Hotspots;
import com.tencent.wifisdk.R;
import com.tencent.wifisdk.activity.NetworkSpeedActivity;
import com.tencent.wifisdk.activity.WiFiConnectActivity;
import com.tencent.wifisdk.detect.AccessPoint;
import com.tencent.wifisdk.service.QQWTFService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.BackendServer;

/**
 * Starts the plug-in the way the host app does, with Robolectric as the Android host: the
 * plug-in's servers (the stand-in) on this machine, a device with Wi-Fi on and a few hotspots in
 * range, the plug-in's runtime, its jar preload, then its main screen, and prints what the screen
 * shows; then the speed test screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPlugin {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Sent as a sticky broadcast, so a receiver the plug-in registers later still gets this
        // enabled state at the moment it registers.
        app.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        // Only the first name matches a pattern the server lists ("QQ-WiFi.*", for the hotspot
        // jar); "Cafe" and "Library" match neither "CMCC-EDU" nor ".*-Campus".
        Hotspots.inRange(app, Hotspots.scan("QQ-WiFi-Mall", "02:00:00:00:00:01", -55),
                Hotspots.scan("Cafe", "02:00:00:00:00:02", -60), Hotspots.scan("Library", "02:00:00:00:00:03", -75));

        new IxriViaInterface().onCreate(new Bundle());
        Robolectric.buildService(QQWTFService.class, new Intent().putExtra("downloadjar", true)).create().startCommand(0, 1);
        // The server lists two jars, campus and hotspot, and records every request for a listed
        // jar path. A count of 2 therefore matches one download per listed jar.
        Await.until(() -> server.jarDownloads.size() == 2);

        ActivityController<WiFiConnectActivity> host = Robolectric.buildActivity(WiFiConnectActivity.class).setup();
        WiFiConnectActivity screen = host.get();
        screen.onWindowFocusChanged(true);
        ListView list = (ListView) screen.findViewById(R.id.full_list);
        // getCount includes the list's header views, which the loop below skips before it casts
        // the remaining items to AccessPoint.
        Await.until(() -> list.getVisibility() == View.VISIBLE && list.getCount() > 3);

        System.out.println("== " + ((TextView) screen.findViewById(R.id.header_text)).getText());
        System.out.println("header: " + text(screen, R.id.header_ssid) + " | " + text(screen, R.id.header_status)
                + " | [" + text(screen, R.id.header_button) + "]");
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            AccessPoint ap = (AccessPoint) list.getItemAtPosition(i);
            System.out.println("wifi: " + ap.ssid + (ap.isOpen() ? "" : " (locked)") + ", signal " + ap.getSignalBars() + "/4");
        }
        host.pause().stop().destroy();

        NetworkSpeedActivity speedScreen = Robolectric.buildActivity(NetworkSpeedActivity.class).setup().get();
        System.out.println("== " + ((TextView) speedScreen.findViewById(R.id.header_text)).getText() + ": ["
                + ((TextView) speedScreen.findViewById(R.id.start_test)).getText() + "]");
        // stop(0) shuts the server down without waiting for open exchanges. The proxy properties
        // that start() set stay set for the rest of the JVM.
        server.stop();
    }

    /**
     * findViewById gives null for an id that is not in the layout, and that makes this line throw
     * a NullPointerException instead of printing.
     */
    private static String text(WiFiConnectActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
