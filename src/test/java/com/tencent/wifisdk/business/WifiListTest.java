/*
 * Tests the Wi-Fi list controller on a bare plugin activity: the rows and the empty-view stub,
 * connecting to open and secured networks, deleting a saved network, and following
 * connection-state broadcasts. Setup saves a WPA network "Home", marks Wi-Fi as enabled with a
 * sticky broadcast, starts the controller and delivers a first scan of three networks. scanned()
 * sets each result's capabilities from its SSID, installs the results and announces them, then
 * idles the main looper so the controller has rebuilt its adapter before any assertion. @After
 * stops the controller.
 */
package com.tencent.wifisdk.business;

import static com.tencent.wifisdk.Hotspots.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.mobileqq.ixrivia.widget.FloatingHeaderListView;
import com.tencent.mobileqq.pluginsdk.BasePluginActivity;
import com.tencent.wifisdk.Hotspots;
import com.tencent.wifisdk.R;
import com.tencent.wifisdk.detect.AccessPoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiListTest {

    private BasePluginActivity activity;
    private WifiManager wifi;
    private FloatingHeaderListView list;
    private WifiListController controller;
    /**
     * Network id the shadow WifiManager gave the saved "Home" configuration; the state-machine
     * test ties the connection info to it.
     */
    private int homeId;

    @Before
    public void openList() {
        Hotspots.login("80001");
        activity = Robolectric.buildActivity(BasePluginActivity.class).setup().get();
        wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration home = new WifiConfiguration();
        // Configured SSIDs carry surrounding quotes, as WifiConfiguration expects, and saved()
        // matches them the same way.
        home.SSID = "\"Home\"";
        home.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        homeId = wifi.addNetwork(home);
        LinearLayout root = new LinearLayout(activity);
        list = new FloatingHeaderListView(activity);
        // The stub is the root's first child, which the empty-list test reads to check that it
        // became visible.
        ViewStub emptyStub = new ViewStub(activity, R.layout.wifi_list_empty);
        root.addView(emptyStub);
        root.addView(list);
        activity.setContentView(root);
        controller = new WifiListController(activity, list, emptyStub);
        activity.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        controller.start();
        scanned(scan("Office", "00:00:00:00:00:03", -70), scan("Cafe-Open", "00:00:00:00:00:01", -50),
                scan("Home", "00:00:00:00:00:02", -40));
    }

    @After
    public void closeList() {
        controller.stop();
    }

    private void scanned(ScanResult... results) {
        for (ScanResult result : results) {
            // Only SSIDs starting with "Cafe" are open ([ESS]); all others get WPA2-PSK, so
            // tapping them asks for a password.
            result.capabilities = result.SSID.startsWith("Cafe") ? "[ESS]" : "[WPA2-PSK-CCMP][ESS]";
        }
        Hotspots.inRange(activity, results);
        activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the adapter directly, so indexes exclude header views; a row gets " (saved)" appended
     * when its saved marker is visible.
     */
    private List<String> rows() {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < controller.mAdapter.getCount(); i++) {
            View row = controller.mAdapter.getView(i, null, list);
            boolean saved = row.findViewById(R.id.wifi_item_saved).getVisibility() == View.VISIBLE;
            rows.add(((AccessPoint) controller.mAdapter.getItem(i)).ssid + (saved ? " (saved)" : ""));
        }
        return rows;
    }

    private void tap(String ssid) {
        for (int i = 0; i < controller.mAdapter.getCount(); i++) {
            if (((AccessPoint) controller.mAdapter.getItem(i)).ssid.equals(ssid)) {
                // Adapter index i maps to list position i plus the header count, because
                // performItemClick takes the list position.
                list.performItemClick(null, i + list.getHeaderViewsCount(), i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WifiConfiguration saved(String ssid) {
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            if (config.SSID.equals("\"" + ssid + "\"")) {
                return config;
            }
        }
        return null;
    }

    @Test
    public void scannedNetworksShowSortedWithSavedOnesMarkedOrTheEmptyView() {
        // The expected order matches descending signal (-40, -50, -70), and Home is marked as
        // saved from setup.
        assertEquals(List.of("Home (saved)", "Cafe-Open", "Office"), rows());
        // An empty scan empties the adapter and must make the stub's empty view visible.
        scanned();
        assertTrue(rows().isEmpty());
        assertEquals(View.VISIBLE, ((LinearLayout) list.getParent()).getChildAt(0).getVisibility());
    }

    @Test
    public void tappingAnOpenNetworkConnectsIt() {
        // Tapping an open network saves it with key management NONE, selects it, and puts it at
        // the top as saved.
        tap("Cafe-Open");
        WifiConfiguration config = saved("Cafe-Open");
        assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertEquals("Cafe-Open", controller.mConnectionStatus.selected.ssid);
        assertEquals("Cafe-Open (saved)", rows().get(0));
    }

    /**
     * Fills in the latest dialog, which must be the password dialog, and presses connect.
     */
    private void enterPassword(String password) {
        PwdInputDialog dialog = (PwdInputDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password_input_view)).setText(password);
        dialog.findViewById(R.id.password_connect_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void secureNetworkAsksForThePasswordAndAFailedPasswordAsksAgain() {
        tap("Office");
        enterPassword("secret123");
        // The passphrase is stored wrapped in quotes, the form WifiConfiguration uses for a PSK
        // passphrase.
        assertEquals("\"secret123\"", saved("Office").preSharedKey);
        assertEquals("Office", controller.mConnectionStatus.selected.ssid);
        PwdInputDialog first = (PwdInputDialog) ShadowDialog.getLatestDialog();

        // An authentication error for the selected network removes its saved configuration and
        // opens a new password dialog.
        activity.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, saved("Office"));
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void longPressMenuDeletesASavedPassword() {
        // Long-presses the first row after the headers, which is Home; deleting from its menu
        // removes the saved config and the saved marker, and the order stays the same.
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ap_menu_delete).performClick();
        assertEquals(null, saved("Home"));
        assertEquals(List.of("Home", "Cafe-Open", "Office"), rows());
    }

    private void networkState(NetworkInfo.DetailedState state) {
        activity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.UNKNOWN)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stateMachineFollowsANetworkToConnectedAndBack() {
        final List<Integer> shown = new ArrayList<Integer>();
        // Records only message codes 16429 to 16434, in order.
        UIHandler.getInstance().registerAction(msg -> {
            if (msg.what >= 16429 && msg.what <= 16434) {
                shown.add(msg.what);
            }
        });
        tap("Home");
        // The connection info carries Home's network id, so the broadcasts below refer to the
        // selected network.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setNetworkId(homeId);
        shadowOf(wifi).setConnectionInfo(info);
        for (NetworkInfo.DetailedState state : new NetworkInfo.DetailedState[] { NetworkInfo.DetailedState.CONNECTING,
                NetworkInfo.DetailedState.AUTHENTICATING, NetworkInfo.DetailedState.OBTAINING_IPADDR,
                NetworkInfo.DetailedState.CONNECTED }) {
            networkState(state);
        }
        assertTrue(controller.mConnectionStatus.selected != null);
        networkState(NetworkInfo.DetailedState.DISCONNECTED);
        // The tap and the five broadcasts together must produce exactly this sequence, and after
        // DISCONNECTED the selection must be cleared.
        assertEquals(List.of(16429, 16429, 16433, 16434, 16431, 16430), shown);
        assertFalse(controller.mConnectionStatus.selected != null);
    }
}
