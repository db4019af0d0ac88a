/*
 * Drives the main Wi-Fi connect activity under Robolectric against a stub backend, checking its
 * header, list, dialogs and message-driven reminders. The @Before method logs an account in,
 * starts the server, fakes an enabled Wi-Fi radio with two scanned networks, preloads data,
 * registers a recorder for every UIHandler message, and resets two prefs flags. Only then does it
 * build the activity and wait for the list to fill. Tests poke the screen by clicks, broadcasts or
 * UIHandler messages, and most idle the main looper before asserting, because those inputs are
 * handled by posted work. @After tears the activity down before the server and clears static state
 * the tests leave behind.
 */
package com.tencent.wifisdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import MQQ.WiFiUsedData;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mobileqq.ixrivia.sso.SsoActAndObserver;
import com.tencent.mobileqq.ixrivia.widget.FloatingHeaderListView;
import com.tencent.mobileqq.ixrivia.widget.PullRefreshView;
import com.tencent.wifisdk.Await;
import com.tencent.wifisdk.Hotspots;
import com.tencent.wifisdk.WiFiState;
import com.tencent.wifisdk.detect.AccessPoint;
import com.tencent.wifisdk.business.UIHandler;
import com.tencent.wifisdk.config.UserSettings;
import com.tencent.wifisdk.connect.OpenIdGetter;
import com.tencent.wifisdk.store.MobileQQPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private BackendServer server;
    private ActivityController<WiFiConnectActivity> controller;
    private WiFiConnectActivity screen;
    private ListView list;
    /**
     * Every message code the UIHandler dispatches, in arrival order, so tests can wait for a given
     * code such as 16387 to have passed through.
     */
    private final List<Integer> messages = new ArrayList<Integer>();
    /**
     * Threads on which the activity's inflater created views; a CopyOnWriteArrayList, so the
     * factory may add entries from any thread while the test reads the list.
     */
    private final List<Thread> inflatingThreads = new CopyOnWriteArrayList<Thread>();

    @Before
    public void openScreen() throws Exception {
        // Account 11001 is also the key the last test expects in the bind-number pref name and in
        // the usage record file.
        Hotspots.login("11001");
        server = BackendServer.start();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // A sticky broadcast is also delivered to receivers registered later, so the activity
        // built below sees Wi-Fi as enabled when it starts.
        app.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        // Two networks are in range; the first becomes the header hotspot and both appear as list
        // rows, which the first test checks.
        Hotspots.inRange(app, Hotspots.scan("QQ-WiFi-Mall", "02:00:00:00:00:01", -55),
                Hotspots.scan("Cafe", "02:00:00:00:00:02", -60));
        Hotspots.preload(app);
        Hotspots.fetchOpenIds(app);
        UIHandler.getInstance().registerAction(msg -> messages.add(msg.what));
        // Both flags are reset and committed before the activity is built, so the auto-connect
        // question is asked on open and the ten-minute reminder does not yet count as shown.
        MobileQQPrefs.getInstance().putBoolean("auto_connect_asked", false);
        MobileQQPrefs.getInstance().putBoolean("has_shown_10_minutes_dialog", false);
        MobileQQPrefs.getInstance().commit2();

        controller = Robolectric.buildActivity(WiFiConnectActivity.class).setup();
        screen = controller.get();
        // The factory always returns null, so inflation itself is unchanged; it only records the
        // inflating thread, and the first test requires that thread to be the main thread alone.
        screen.getLayoutInflater().setFactory2(new LayoutInflater.Factory2() {
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                inflatingThreads.add(Thread.currentThread());
                return null;
            }
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return onCreateView(null, name, context, attrs);
            }
        });
        screen.onWindowFocusChanged(true);
        list = (ListView) screen.findViewById(R.id.full_list);
        // Polls until the list is visible with more than two rows; getCount includes header views,
        // so the first test subtracts them to get the two networks.
        Await.until(() -> list.getVisibility() == View.VISIBLE && list.getCount() > 2);
    }

    @After
    public void stop() {
        // The activity goes through pause, stop and destroy in order, as a real close would, and
        // only then is the backend stopped.
        controller.pause().stop().destroy();
        server.stop();
        // bindMobile is a static field and would otherwise carry a bound number into the next
        // test.
        UserSettings.bindMobile = null;
        System.clearProperty("host.account");
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void openingTheScreenListsTheNetworksAndShowsTheHotspotInTheHeader() {
        assertEquals("QQ-WiFi-Mall", text(R.id.header_ssid));
        assertEquals("连接", text(R.id.header_button));
        assertEquals(View.GONE, screen.findViewById(R.id.content).getVisibility());
        assertEquals(2, list.getCount() - list.getHeaderViewsCount());
        assertFalse(inflatingThreads.isEmpty());
        // Every inflation, including rows added after setup returned, must have run on the main
        // looper's thread.
        assertEquals(Set.of(Looper.getMainLooper().getThread()), new HashSet<Thread>(inflatingThreads));
    }

    @Test
    public void aScreenClosedBeforeItIsBuiltClosesQuietly() {
        // The replacement executor drops every task, so any AsyncTask the screen starts never runs
        // and the screen is closed while still half built; destroy must still complete.
        ShadowPausedAsyncTask.overrideExecutor(build -> { });
        ActivityController<WiFiConnectActivity> early = Robolectric.buildActivity(WiFiConnectActivity.class).setup();
        early.get().onWindowFocusChanged(true);
        early.pause().stop().destroy();
        assertTrue(early.get().isDestroyed());
    }

    private String header() {
        View button = screen.findViewById(R.id.header_button);
        // Joins SSID, status and button text with " | "; the button part is empty when the button
        // is not VISIBLE, which is how tests tell a hidden button apart.
        return text(R.id.header_ssid) + " | " + text(R.id.header_status) + " | "
                + (button.getVisibility() == View.VISIBLE ? text(R.id.header_button) : "");
    }

    @Test
    public void headerButtonConnectsToTheHotspotAndShowsItConnecting() {
        // The stub accepts a login for this SSID only with the openId stored under 1002.
        server.allowLogin("QQ-WiFi-Mall", OpenIdGetter.getInstance().getStoredOpenId("1002"));
        screen.findViewById(R.id.header_button).performClick();
        // Idling straight after the click shows the intermediate connecting state; the connected
        // state needs the background login, so Await polls for it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("QQ-WiFi-Mall | 正在连接… | 连接中", header());
        Await.until(() -> WiFiState.getInstance().isConnected());
        assertEquals("QQ-WiFi-Mall | 已连接 | 断开", header());
    }

    private void scanned(ScanResult... inRange) {
        // Replaces the scan results, announces them and idles, so the activity's receiver has
        // re-read them before the caller asserts.
        Hotspots.inRange(screen, inRange);
        screen.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void headerFollowsTheScan() {
        // With only "Cafe" in range, the header has no SSID and no visible button.
        scanned(Hotspots.scan("Cafe", "02:00:00:00:00:02", -60));
        assertEquals(" | 附近没有QQ WiFi | ", header());
        // Of two hotspots, the stronger one (-50 dBm beats -70 dBm) must take the header.
        scanned(Hotspots.scan("QQ-WiFi-Mall", "02:00:00:00:00:01", -70), Hotspots.scan("QQ-WiFi-Station", "02:00:00:00:00:04", -50));
        assertEquals("QQ-WiFi-Station | 可免费连接 | 连接", header());
    }

    @Test
    public void aNetworkJoinedFromTheListShowsInTheHeaderWithItsState() {
        // List positions include header views, so the loop starts after them and passes the
        // absolute position to performItemClick.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            if ("Cafe".equals(((AccessPoint) list.getItemAtPosition(i)).ssid)) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cafe | 正在连接… | ", header());
        WifiManager wifi = (WifiManager) screen.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The connection info carries the network id of the configuration the click just saved,
        // taken as entry 0 of the configured list, so the broadcasts below refer to the joined
        // network.
        shadowOf(info).setNetworkId(wifi.getConfiguredNetworks().get(0).networkId);
        shadowOf(wifi).setConnectionInfo(info);
        NetworkInfo.DetailedState[] states = { NetworkInfo.DetailedState.AUTHENTICATING,
                NetworkInfo.DetailedState.OBTAINING_IPADDR, NetworkInfo.DetailedState.CONNECTED };
        String[] shown = { "正在验证身份…", "正在获取IP地址…", "已连接" };
        // Each detailed state is broadcast in turn and the header status must follow it, with the
        // button staying hidden throughout.
        for (int i = 0; i < states.length; i++) {
            screen.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                    ShadowNetworkInfo.newInstance(states[i], ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.UNKNOWN)));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Cafe | " + shown[i] + " | ", header());
        }
    }

    @Test
    public void backWhileConnectedShowsTheNoticeOnceThenLeavesWith4865() {
        // Back is pressed twice: the first press only shows the notice and keeps the screen open,
        // and the second finishes it with result 4865.
        WiFiState.getInstance().setState(WiFiState.CONNECTED);
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("切出界面会保持WiFi连接", ((TextView) notice.findViewById(R.id.message)).getText().toString());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(4865, shadowOf(screen).getResultCode());
        // WiFiState is a shared singleton, so it is put back to IDLE for the tests that follow.
        WiFiState.getInstance().setState(WiFiState.IDLE);
    }

    /**
     * Returns the showing dialog whose title view holds the reminder title, or null when none is
     * showing, so tests can assert its absence.
     */
    private Dialog tenMinuteDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View title = dialog.findViewById(R.id.title);
            if (dialog.isShowing() && title != null && "QQ WiFi提醒".equals(((TextView) title).getText().toString())) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void tenMinuteReminderWaitsWhileATipIsOpen() {
        // The reminder relies on account info, so the test waits until message 16387 has been
        // dispatched before sending anything.
        SsoActAndObserver.getInstance().requestAccountInfo(screen);
        Await.until(() -> messages.contains(16387));
        // 16422 brings up a tip dialog; while that tip is showing, 16389 must not bring up the
        // reminder.
        UIHandler.getInstance().sendEmptyMessage(16422);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog timeTip = ShadowDialog.getLatestDialog();
        UIHandler.getInstance().sendEmptyMessage(16389);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(tenMinuteDialog());

        // Confirming the tip closes it, after which the same 16389 message does show the reminder.
        timeTip.findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        UIHandler.getInstance().sendEmptyMessage(16389);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(tenMinuteDialog());
    }

    @Test
    public void tenMinuteReminderCountsAsShownOnlyOnceItIsOnScreen() {
        SsoActAndObserver.getInstance().requestAccountInfo(screen);
        Await.until(() -> messages.contains(16387));
        // A 16389 received while paused must not count the reminder as shown; after resume, and
        // with the state CONNECTED, it appears.
        controller.pause();
        UIHandler.getInstance().sendEmptyMessage(16389);
        shadowOf(Looper.getMainLooper()).idle();
        controller.resume();
        WiFiState.getInstance().setState(WiFiState.CONNECTED);
        UIHandler.getInstance().sendEmptyMessage(16389);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog reminder = tenMinuteDialog();
        assertNotNull(reminder);

        // Once dismissed, the reminder counts as shown, so a further 16389 must not bring it back.
        reminder.dismiss();
        UIHandler.getInstance().sendEmptyMessage(16389);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(tenMinuteDialog());
        WiFiState.getInstance().setState(WiFiState.IDLE);
    }

    @Test
    public void securityStripOfTheJoinedHotspotOpensItsDetails() {
        server.allowLogin("QQ-WiFi-Mall", OpenIdGetter.getInstance().getStoredOpenId("1002"));
        screen.findViewById(R.id.header_button).performClick();
        Await.until(() -> WiFiState.getInstance().isConnected());
        // After the connection is made, the connection info is faked with the joined network's id
        // and SSID, so 16442 opens the detail screen for that SSID.
        WifiManager wifi = (WifiManager) screen.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setNetworkId(wifi.getConfiguredNetworks().get(0).networkId);
        shadowOf(info).setSSID("QQ-WiFi-Mall");
        shadowOf(wifi).setConnectionInfo(info);
        UIHandler.getInstance().sendEmptyMessage(16442);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("QQ-WiFi-Mall", shadowOf(screen).getNextStartedActivity().getStringExtra("ssid"));
    }

    @Test
    public void autoConnectQuestionAnswersSetTheSwitch() {
        // The question is the latest dialog because setup reset "auto_connect_asked" before
        // building the screen.
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals("是否在发现QQ WiFi信号时自动连接？", ((TextView) question.findViewById(R.id.message)).getText().toString());
        question.findViewById(R.id.left_button).performClick();
        assertTrue(MobileQQPrefs.getInstance().getBoolean(MobileQQPrefs.KEY_AUTO_CONNECT_SWITCH, false));
    }

    /**
     * Builds a single-pointer event at x 10 and the given y, feeds it straight to onTouchEvent,
     * then recycles it back into MotionEvent's pool.
     */
    private void touch(FloatingHeaderListView view, int action, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
        event.setLocation(10, y);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void afterComingBackAPullRescansListsTheNewHotspotAndClosesAndTheStripStillShowsResults() {
        // The activity is cycled out and back in before the new scan, so the pull is handled by a
        // restarted screen.
        controller.pause().stop().restart().resume();
        Hotspots.inRange(screen, Hotspots.scan("QQ-WiFi-Mall", "02:00:00:00:00:01", -55),
                Hotspots.scan("Cafe", "02:00:00:00:00:02", -60), Hotspots.scan("Library", "02:00:00:00:00:03", -70));
        FloatingHeaderListView pull = (FloatingHeaderListView) list;
        // Adapter position 0 is the pull-to-refresh header view, whose status text and height are
        // checked below.
        PullRefreshView pullHeader = (PullRefreshView) list.getAdapter().getView(0, null, list);
        // A 300-pixel downward drag (y 100 to 400) followed by release starts the refresh.
        touch(pull, MotionEvent.ACTION_DOWN, 100);
        touch(pull, MotionEvent.ACTION_MOVE, 400);
        touch(pull, MotionEvent.ACTION_UP, 400);
        assertEquals("正在刷新…", ((TextView) pullHeader.findViewById(R.id.pull_refresh_status)).getText().toString());
        // Three rows below the headers means the rescan found "Library"; by then 16432 must have
        // been seen, the last refresh time set, the status text reset and the header's height back
        // to 0.
        Await.until(() -> list.getCount() - list.getHeaderViewsCount() == 3);
        assertTrue(messages.contains(16432));
        assertTrue(pull.getLastPullRefreshTime() > 0);
        assertEquals("下拉刷新", ((TextView) pullHeader.findViewById(R.id.pull_refresh_status)).getText().toString());
        assertEquals(0, pullHeader.getContentHeight());

        // Message 16445 with obj 0 makes the security stub show its result text.
        UIHandler.getInstance().obtainMessage(16445, 0).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前网络安全", text(R.id.security_stub));
    }

    @Test
    public void boundNumberIsSavedAndCarriedByTheUsageRecordOfTheNextConnection() {
        // A bound number returned as an activity result must be saved under "bind_mobile_" plus
        // account 11001, and later written into the usage record of the next connection.
        screen.onActivityResult(WiFiConnectActivity.REQUEST_CODE_REFRESH_ACCOUNT, Activity.RESULT_OK,
                new Intent().putExtra("bind_mobile", "13800000000"));
        assertEquals("13800000000", screen.getSharedPreferences("ixrivia_bind", 0).getString("bind_mobile_11001", null));

        server.allowLogin("QQ-WiFi-Mall", OpenIdGetter.getInstance().getStoredOpenId("1002"));
        screen.findViewById(R.id.header_button).performClick();
        Await.until(() -> WiFiState.getInstance().isConnected());
        assertEquals("13800000000", WiFiUsedData.readFromCurDataFile(screen, "11001").bindMobile);
    }
}
