/*
 * Starts QQWTFService and the plug-in runtime through the intents and broadcasts they handle. It
 * checks what work each entry point does and whether that entry point ends the process. Setup logs
 * the account in, clears Robolectric's record of killed processes and starts the stub backend with
 * campus key k1 allowed. It also puts the campus access point in range, clears the service's
 * static timer flag and the open-id callback, and resets the exit receiver's static registered
 * flag by reflection. Tests then either wait until the own pid is recorded as killed or assert
 * that it wasn't. They also check reports, jar downloads, open ids, saved networks and the
 * reminder dialog.
 */
package com.tencent.wifisdk.service;

import static com.tencent.wifisdk.Hotspots.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import IxriVia.WiFiStatus;
import LBS.LBSInfo;
import MQQ.WiFiUsedData;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Process;
import android.text.format.Time;
import android.widget.TextView;

import com.tencent.mobileqq.ixrivia.IxriViaInterface;
import com.tencent.mobileqq.pluginsdk.PluginRuntime;
import com.tencent.qphone.base.util.MD5;
import com.tencent.wifisdk.Await;
import com.tencent.wifisdk.Hotspots;
import com.tencent.wifisdk.R;
import com.tencent.wifisdk.WiFiState;
import com.tencent.wifisdk.business.NetchangeReceiver;
import com.tencent.wifisdk.business.WifiTimeLimitReceiver;
import com.tencent.wifisdk.connect.ConnectDispatcher;
import com.tencent.wifisdk.connect.OpenIdGetter;
import com.tencent.wifisdk.util.ExitBroadcastReceiver;
import com.tencent.wifisdk.util.WiFiStatusDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {

    private static final String UIN = "60001";
    /**
     * Sent with each internal broadcast, so receivers registered with this permission receive it.
     */
    private static final String PERMISSION = "com.tencent.wifisdk.permission.disconnect";
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void start() throws Exception {
        Hotspots.login(UIN);
        ShadowProcess.clearKilledProcesses();
        server = BackendServer.start();
        server.allowLogin(Hotspots.CAMPUS, "k1");
        Hotspots.inRange(app, scan(Hotspots.CAMPUS, "00:11:22:33:44:55", -50));
        // timerRunning is static, so a value left by an earlier test would change the reminder
        // test's outcome.
        QQWTFService.timerRunning = false;
        // The open-id callback lives on the singleton and would otherwise carry over from another
        // test.
        OpenIdGetter.getInstance().setCallback(null);
        // The exit receiver is registered once a process; each test here is a new process.
        java.lang.reflect.Field registered = ExitBroadcastReceiver.class.getDeclaredField("registered");
        registered.setAccessible(true);
        registered.set(null, false);
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("host.account");
    }

    private QQWTFService startService(Intent intent) {
        // create and startCommand run onCreate and onStartCommand with the intent; idling the main
        // looper then runs whatever the start posted there.
        QQWTFService service = Robolectric.buildService(QQWTFService.class, intent).create().startCommand(0, 1).get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return service;
    }

    private static boolean killed() {
        // Robolectric records process kills instead of performing them, so this tells whether the
        // code killed its own pid.
        return ShadowProcess.wasKilled(Process.myPid());
    }

    private void connectCampus() {
        startService(Hotspots.campusConnect("k1"));
        Await.until(() -> WiFiState.getInstance().isConnected());
    }

    private boolean hasReceiver(Class<?> type) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (type.isInstance(wrapper.broadcastReceiver)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void runtimeRegistersItsReceiversAndThePermittedTimeLimitBroadcastDisconnects() throws Exception {
        IxriViaInterface runtime = new IxriViaInterface();
        // Creating the runtime registers the time-limit, net-change and exit receivers with the
        // application.
        runtime.onCreate(new Bundle());
        assertTrue(hasReceiver(WifiTimeLimitReceiver.class));
        assertTrue(hasReceiver(NetchangeReceiver.class));
        assertTrue(hasReceiver(ExitBroadcastReceiver.class));

        connectCampus();
        // The disconnect broadcast, sent with the permission, ends the live campus connection.
        app.sendBroadcast(new Intent("disconnect_ixrivia"), PERMISSION);
        Await.until(() -> WiFiState.getInstance().getState() == WiFiState.ENDED);

        // onDestroy is declared on PluginRuntime and isn't accessible here, so it is called by
        // reflection.
        java.lang.reflect.Method onDestroy = PluginRuntime.class.getDeclaredMethod("onDestroy");
        onDestroy.setAccessible(true);
        onDestroy.invoke(runtime);
        assertFalse("destroyed within 5 s of creation, the plug-in stays", killed());
    }

    @Test
    public void runtimeLogsACrashThenHandsItToTheHandlerBeforeIt() {
        final List<Throwable> handed = new ArrayList<Throwable>();
        // The test's handler is installed before onCreate, so the runtime's own handler must hand
        // the very same throwable on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handed.add(ex));
        try {
            new IxriViaInterface().onCreate(new Bundle());
            IllegalStateException crash = new IllegalStateException("crash");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(List.of(crash), handed);
        } finally {
            // Restoring null stops this handler from catching crashes in later tests.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }

    @Test
    public void reportIntentSendsBothReportsAndQuitsOnlyWhenBothAnswered() {
        WiFiStatus status = new WiFiStatus();
        status.lbsInfo = new LBSInfo();
        // Seeds one status record and a usage record of 60, so both reports have something to
        // send.
        WiFiStatusDataUtil.storeCurrentStatus(app, new ArrayList(List.of(status)));
        WiFiUsedData used = new WiFiUsedData(3, 1001L, "Cafe", "aa", 0L, 1, 60L, 0L, 0, "o", 1, "");
        used.uin = UIN;
        used.writeCurDataFile(app);

        startService(new Intent().putExtra("isStartForReport", true));
        // Not killed straight after the start: the service must wait for both answers before it
        // quits.
        assertFalse(killed());
        Await.until(EntryPointsTest::killed);
        // By the time the process dies, the server holds the one status record and the account
        // shows 60 of used time.
        assertEquals(1, server.statusReports.size());
        assertEquals(60L, server.account(UIN).usedTotalTime);
    }

    @Test
    public void downloadJarPreloadsTheJarsAndTheirOpenIdsThenQuits() {
        startService(new Intent().putExtra("downloadjar", true));
        Await.until(EntryPointsTest::killed);
        // Two jar downloads and an open id for 1002 show that the preload and the open-id fetch
        // both ran before the kill.
        assertEquals(2, server.jarDownloads.size());
        assertNotNull(OpenIdGetter.getInstance().getStoredOpenId("1002"));
    }

    @Test
    public void getOpenIdFetchesTheMissingOpenIdsThenQuits() {
        // The jars are preloaded first, so the getOpendid start only has open ids left to fetch.
        Hotspots.preload(app);

        startService(new Intent().putExtra("getOpendid", true));
        Await.until(EntryPointsTest::killed);
        assertNotNull(OpenIdGetter.getInstance().getStoredOpenId("1001"));
    }

    @Test
    public void campusIntentConnectsAndBroadcastsTheState() {
        connectCampus();
        // A single campus broadcast carrying 4, the same value ConnectEngineTest sees after a
        // successful campus connect.
        assertEquals(List.of(4), Hotspots.campusBroadcasts(app));
        assertFalse("a campus start keeps the process", killed());
    }

    @Test
    public void restartAfterTheProcessWasKilledRemovesTheCampusNetworkAndKeepsTheUsersOwn() throws Exception {
        connectCampus();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // A user-saved Home network sits alongside the network the campus connection configured;
        // the quotes are how WifiConfiguration stores an SSID.
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"Home\"";
        wifi.addNetwork(home);
        // The killed process's engine is gone with it.
        java.lang.reflect.Field engine = ConnectDispatcher.class.getDeclaredField("instance");
        // Nulling the dispatcher singleton means the restarted service finds no engine.
        engine.setAccessible(true);
        engine.set(null, null);

        // A null intent is what onStartCommand receives when the system restarts a service; the
        // three seconds of looper time let the restart's cleanup run.
        Robolectric.buildService(QQWTFService.class).create().get().onStartCommand(null, 0, 1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        List<String> saved = new ArrayList<String>();
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            saved.add(config.SSID);
        }
        // Only Home is left: the campus network was removed and the user's own was kept.
        assertEquals(List.of("\"Home\""), saved);
    }

    @Test
    public void reminderCountsTheDisconnectButtonDownAndStopTimerCancelsIt() {
        QQWTFService service = startService(new Intent());
        // start_timer then action_show_dialog set the timer flag and show the disconnect dialog;
        // idling the looper delivers both.
        app.sendBroadcast(new Intent("start_timer"), PERMISSION);
        app.sendBroadcast(new Intent("action_show_dialog"), PERMISSION);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(QQWTFService.timerRunning);
        TextView disconnect = (TextView) service.disconnectDialog.findViewById(R.id.btn_cancel);
        // The cancel button's label ends with the count 9.
        assertEquals("断开9", disconnect.getText().toString());

        // Nine countdown messages take the count from 9 to none, leaving the label without a
        // number. One more tick dismisses the dialog and sends disconnect_ixrivia.
        for (int tick = 0; tick < 9; tick++) {
            service.handler.sendEmptyMessage(QQWTFService.countDownDialogUid);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("断开", disconnect.getText().toString());
        service.handler.sendEmptyMessage(QQWTFService.countDownDialogUid);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(service.disconnectDialog.isShowing());
        assertEquals("disconnect_ixrivia", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());

        app.sendBroadcast(new Intent("start_timer"), PERMISSION);
        app.sendBroadcast(new Intent("action_show_dialog"), PERMISSION);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(service.disconnectDialog.isShowing());
        // stop_timer while the dialog is showing clears the flag and dismisses the dialog.
        app.sendBroadcast(new Intent("stop_timer"), PERMISSION);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(QQWTFService.timerRunning);
        assertFalse(service.disconnectDialog.isShowing());
    }

    @Test
    public void suicideStartEndsTheProcessOnlyWhenThePluginIsNotFresh() {
        Hotspots.login(UIN);
        // Right after setup the stored plug-in creation time is recent, so this suicide start must
        // leave the process alone.
        startService(new Intent().putExtra("suicide", true));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertFalse("created under 5 s ago", killed());

        // Backdating KEY_IXRIVIA_PLUGIN_CREATE_TIME by 60000 ms, one minute, makes the plug-in old
        // enough for the suicide start to kill the process.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("KEY_IXRIVIA_PLUGIN_CREATE_TIME", System.currentTimeMillis() - 60000L).commit();
        startService(new Intent().putExtra("suicide", true));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(killed());
    }

    /**
     * The text is the exit action, the current year, month (one-based, since Time counts from
     * zero), day, hour and minute minus minuteBack, then the word null. These parts are joined as
     * plain numbers without padding. The token is toMD5 of toMD5(text) followed by text.
     */
    private static String token(int minuteBack) {
        Time now = new Time();
        now.setToNow();
        String text = "com.tencent.process.exit" + now.year + (now.month + 1) + now.monthDay + now.hour
                + (now.minute - minuteBack) + "null";
        return MD5.toMD5(MD5.toMD5(text) + text);
    }

    @Test
    public void signedExitBroadcastDisconnectsBeforeTheProcessExitsAndAWrongTokenIsIgnored() {
        new IxriViaInterface().onCreate(new Bundle());
        connectCampus();
        // A forged verify value is ignored, so the connection stays up.
        app.sendBroadcast(new Intent("com.tencent.process.exit").putExtra("exit_type", 1).putExtra("verify", "forged"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(WiFiState.getInstance().isConnected());

        // With a token for the current minute, the exit receiver logs out of the portal and ends
        // the connection before the process is killed.
        app.sendBroadcast(new Intent("com.tencent.process.exit").putExtra("exit_type", 1).putExtra("verify", token(0)));
        Await.until(EntryPointsTest::killed);
        assertEquals(WiFiState.ENDED, WiFiState.getInstance().getState());
        assertTrue(server.portalLog.contains("logout " + Hotspots.CAMPUS));
    }
}
