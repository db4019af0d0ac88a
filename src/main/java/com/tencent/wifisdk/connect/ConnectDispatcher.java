/*
 * Drives one connect at a time: startConnect sets up, nextService loads the next service's
 * supplier jar, attemptConnect starts a timed try, and the supplier's answer leads to a retry, the
 * next service, or finish. A session counter, bumped on every connect and cancel, lets callbacks
 * of a superseded connect be dropped. State is shared with the rest of the plug-in through the
 * WiFiState singleton, and every visible change goes to UIHandler as one of the three MSG_ codes.
 * prepare or dispatch gives the engine its context; BaseApplication's context is the fallback.
 */
package com.tencent.wifisdk.connect;

import IxriVia.IxriViaJarInfo;
import IxriVia.WiFiService;
import IxriVia.WiFiStatus;
import LBS.LBSInfo;
import MQQ.WiFiUsedData;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.tencent.mobileqq.ixrivia.Callback;
import com.tencent.mobileqq.pluginsdk.PluginRuntime;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.wifisdk.WiFiState;
import com.tencent.wifisdk.activity.ConnectHandler;
import com.tencent.wifisdk.business.ParamsCenter;
import com.tencent.wifisdk.business.UIHandler;
import com.tencent.wifisdk.config.UserSettings;
import com.tencent.wifisdk.jar.JarRequest;
import com.tencent.wifisdk.jar.WiFiJarManager;
import com.tencent.wifisdk.store.MobileQQPrefs;
import com.tencent.wifisdk.supplier.AbstractWiFiSupplier;
import com.tencent.wifisdk.supplier.WiFiConnectCallback;
import com.tencent.wifisdk.util.WiFiStatusDataUtil;
import com.tencent.wifisdk.util.WifiLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The connection engine. It holds the plug-in's runtime, and connects to a hotspot through the
 * supplier jar of each service of a strategy in turn: the supplier comes from WiFiJarManager, and
 * init, connect and disconnect go through a WiFiConnectCallback whose answers are handled on the
 * main thread (ConnectHandler). It keeps WiFiState, records a WiFiStatus for every connect outcome
 * and a WiFiUsedData slice for every connection that ends (the data the reports send), posts state
 * changes to UIHandler, and tells its callbacks when a connection ends.
 */
public class ConnectDispatcher {

    /**
     * The what codes of the state messages to UIHandler; DISCONNECTING is never posted, and every
     * state other than CONNECTING and CONNECTED goes out as MSG_DISCONNECTED.
     */
    public static final int MSG_CONNECTING = 16429;
    public static final int MSG_DISCONNECTED = 16430;
    public static final int MSG_CONNECTED = 16431;

    private static final String TAG = "ConnectDispatcher";
    private static ConnectDispatcher instance;

    private PluginRuntime pluginRuntime;
    /**
     * Wall-clock time of init, also stored under KEY_IXRIVIA_PLUGIN_CREATE_TIME; 0 until init
     * runs.
     */
    private long createTime;
    private Context context;
    /**
     * Copy-on-write, so a callback may unregister itself inside onCallback without disturbing the
     * loop in endConnection.
     */
    private final List<Callback> callbacks = new CopyOnWriteArrayList<Callback>();

    /** Bumped by every connect and cancel, so that answers of an earlier one are dropped. */
    private int session;
    /**
     * Fields of the connect in progress: strategy and serviceIndex point at the service being
     * tried, attempts counts tries of that service, errCodes gathers every failure code of the
     * whole connect, and usage holds the usage slice while connected.
     */
    private ConnectStrategy strategy;
    private int serviceIndex;
    private WiFiService service;
    private IxriViaJarInfo jarInfo;
    private AbstractWiFiSupplier supplier;
    private int attempts;
    private int disconnectAttempts;
    private long connectStart;
    private ArrayList<Integer> errCodes;
    private WiFiUsedData usage;
    /**
     * Posted by each attempt and removed on success, failure or cancel; firing counts as a
     * FAIL_TIMEOUT failure of the current attempt.
     */
    private final Runnable timeout = new Runnable() {
        public void run() {
            onConnectFail(WiFiConnectCallback.FAIL_TIMEOUT);
        }
    };

    public static synchronized ConnectDispatcher getInstance() {
        if (instance == null) {
            instance = new ConnectDispatcher();
        }
        return instance;
    }

    /** Also kept for a restarted service process, which tells a fresh plug-in by it. */
    public void init(PluginRuntime runtime) {
        // The runtime also supplies the account for getUin, so open-id and bind-number keys depend
        // on this having run.
        pluginRuntime = runtime;
        createTime = System.currentTimeMillis();
        PreferenceManager.getDefaultSharedPreferences(runtime.getApplication()).edit()
                .putLong("KEY_IXRIVIA_PLUGIN_CREATE_TIME", createTime).commit();
        ParamsCenter.loadParams(runtime.getApplication());
    }

    public long getCreateTime() {
        return createTime;
    }

    public PluginRuntime getPluginRuntime() {
        return pluginRuntime;
    }

    /** The logged-in account, or null before init. */
    public String getUin() {
        return pluginRuntime == null ? null : pluginRuntime.getAccount();
    }

    /** Binds the engine to the context, and keeps the SSID of a campus intent past the process. */
    public static void prepare(Context context, Intent intent) {
        ConnectDispatcher dispatcher = getInstance();
        // The application context is kept rather than the activity, so the singleton does not hold
        // on to the screen.
        dispatcher.context = context.getApplicationContext();
        // Only a campus intent with an ssid extra adds to the stored campus SSIDs that
        // isCampusSsid checks.
        if (intent != null && intent.getBooleanExtra("campus", false) && intent.hasExtra("ssid")) {
            MobileQQPrefs.getInstance().addCampusSsid(intent.getStringExtra("ssid"));
        }
    }

    /** The screen's launch intent: prepare, then show the screen the current connection state. */
    public static void dispatch(Activity activity, Intent intent) {
        prepare(activity, intent);
        getInstance().postState();
    }

    public boolean isCampusSsid(String ssid) {
        return MobileQQPrefs.getInstance().getCampusSsids().contains(ssid);
    }

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    private Context context() {
        return context != null ? context : BaseApplication.getContext();
    }

    /**
     * The picked service's SSID wins; before a service is picked, or when it has no wifi entry,
     * only a campus strategy supplies one, else null.
     */
    private String ssid() {
        if (service != null && service.wifi != null) {
            return service.wifi.ssid;
        }
        return strategy instanceof CampusConnectStrategy ? ((CampusConnectStrategy) strategy).getSsid() : null;
    }

    private String bssid() {
        return service != null && service.wifi != null ? service.wifi.bssid : null;
    }

    private void setState(int state) {
        WiFiState.getInstance().setState(state);
        postState();
    }

    private void postState() {
        int state = WiFiState.getInstance().getState();
        // No message is sent while disconnecting; the next post comes with ENDED from
        // endConnection.
        if (state == WiFiState.DISCONNECTING) {
            return;
        }
        int what = state == WiFiState.CONNECTING ? MSG_CONNECTING
                : state == WiFiState.CONNECTED ? MSG_CONNECTED : MSG_DISCONNECTED;
        Bundle bundle = new Bundle();
        bundle.putString("ssid", ssid());
        bundle.putBoolean("isIxriVia", true);
        // Type 0 means no strategy yet, as when dispatch runs before any connect.
        bundle.putInt("type", strategy == null ? 0 : strategy.getType());
        bundle.putInt("state", state);
        Message.obtain(UIHandler.getInstance(), what, bundle).sendToTarget();
    }

    /** Tries the strategy's services in turn until one connects. */
    public void startConnect(ConnectStrategy strategy) {
        WiFiState state = WiFiState.getInstance();
        // A second start while connecting or connected is dropped without touching the running
        // connect's fields.
        if (state.isConnecting() || state.isConnected()) {
            WifiLogger.logInfo(TAG, "startConnect ignored, state=" + state.getState());
            return;
        }
        // The new session makes any jar download or supplier answer still pending from an earlier
        // connect drop out.
        session++;
        keepEarlierRecords();
        this.strategy = strategy;
        // -1 so that nextService's increment picks index 0 first.
        serviceIndex = -1;
        service = null;
        errCodes = new ArrayList<Integer>();
        connectStart = System.currentTimeMillis();
        // Posted once the service to connect is picked, with its SSID.
        WiFiState.getInstance().setState(WiFiState.CONNECTING);
        // With an empty service list nextService ends at once with finish(false), so the screen
        // gets ENDED without ever seeing CONNECTING.
        nextService();
    }

    /** The records of earlier connects wait in the unreported pool; the current ones are this connect's. */
    private void keepEarlierRecords() {
        // The whole current list moves into the pool as one batch, and the current list is cleared
        // so recordStatus starts this connect's records afresh.
        ArrayList earlier = WiFiStatusDataUtil.readCurrentStatus(context());
        if (earlier != null && !earlier.isEmpty()) {
            ArrayList<ArrayList> pool = WiFiStatusDataUtil.readUnReportPool(context());
            pool.add(earlier);
            WiFiStatusDataUtil.storeUnReportPool(context(), pool);
            WiFiStatusDataUtil.clearCurrentStatus(context());
        }
    }

    private void nextService() {
        // The previous service's supplier is released first; releaseSupplier keeps it only while
        // connected.
        releaseSupplier();
        serviceIndex++;
        // Retries are counted per service.
        attempts = 0;
        // Running past the last service is the final failure.
        if (serviceIndex >= strategy.getServices().size()) {
            finish(false);
            return;
        }
        service = strategy.getServices().get(serviceIndex);
        postState();
        // The session is captured so a download answer arriving after a cancel or a newer connect
        // is ignored.
        final int mySession = session;
        final WiFiJarManager jarManager = WiFiJarManager.getInstance();
        jarManager.init(context());
        jarManager.startDownload(jarManager.nextTaskId(), new JarRequest(service.pkgid, (result, status, jarId, loaded) -> {
            if (mySession != session) {
                return;
            }
            // Status 31 is the answer that carries the loaded supplier, which is initialised with
            // a callback bound to this session and tried at once. A non-zero result with another
            // status is a load failure, recorded as FAIL_NULL_IMPL before the next service is
            // tried. Result 0 with another status changes nothing.
            if (status == 31) {
                jarInfo = jarManager.getJarInfo(jarId);
                supplier = loaded;
                supplier.init(context(), new EngineCallback(mySession));
                attemptConnect();
            } else if (result != 0) {
                WifiLogger.logError(TAG, "no supplier for " + jarId + ", status=" + status);
                errCodes.add(WiFiConnectCallback.FAIL_NULL_IMPL);
                nextService();
            }
        }));
    }

    private void attemptConnect() {
        attempts++;
        // The timeout comes in seconds, chosen by ParamsCenter from the bssid; the same span goes
        // to the supplier in milliseconds, so 15 becomes 15000.
        long timeoutSeconds = ParamsCenter.getTimeoutBySignalLevel(bssid(), context());
        ConnectHandler.getInstance().postDelayed(timeout, timeoutSeconds * 1000L);
        // The open id is null if OpenIdGetter has stored none for this appid and account; the
        // strategy turns it into the login key.
        String openId = OpenIdGetter.getInstance().getStoredOpenId(jarInfo.appid);
        supplier.connect(service.type, ssid(), "", openId, strategy.getLoginKey(openId), timeoutSeconds * 1000L);
    }

    private void onConnectFail(int errCode) {
        ConnectHandler.getInstance().removeCallbacks(timeout);
        errCodes.add(errCode);
        // Retries count beyond the first try. With retries 2, attempt 1 fails (1<=2) and is
        // retried, attempt 2 likewise, and attempt 3 fails (3<=2 false) and moves on to the next
        // service: three tries per service, as the log line says.
        int retries = strategy.getType() == ConnectStrategy.TYPE_AUTO
                ? ParamsCenter.getAutoConnectRetryTimes() : ParamsCenter.getConnectRetryTimes();
        WifiLogger.logInfo(TAG, "connect failed, err=" + errCode + ", attempt " + attempts + " of " + (retries + 1));
        if (attempts <= retries) {
            attemptConnect();
        } else {
            nextService();
        }
    }

    private void onConnected() {
        // The timeout is removed first, or it could fire after success and count a failure.
        ConnectHandler.getInstance().removeCallbacks(timeout);
        // The usage slice starts as a connect event; a null or non-numeric appid becomes 0.
        usage = new WiFiUsedData(WiFiUsedData.EVENT_CONNECT, parseAppid(jarInfo.appid), ssid(), bssid(),
                System.currentTimeMillis(), 0, 0L, 0L, service.fee, OpenIdGetter.getInstance().getStoredOpenId(jarInfo.appid), 1, UserSettings.bindMobile);
        usage.uin = getUin();
        usage.pkgId = service.pkgid;
        usage.reportTime = SystemClock.elapsedRealtime();
        usage.reportGMTTime = System.currentTimeMillis();
        // Written to the current data file, where WifiUsageReportManager reads the slice of a live
        // connection.
        usage.writeCurDataFile(context());
        finish(true);
    }

    /**
     * A null or non-numeric appid gives 0, since Long.parseLong throws NumberFormatException for
     * both.
     */
    private static long parseAppid(String appid) {
        try {
            return Long.parseLong(appid);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * On failure the supplier is released while the state still reads connecting, so
     * releaseSupplier does let go of it; on success it is kept for disconnect. The strategy is
     * told last, after the screen has the new state.
     */
    private void finish(boolean success) {
        recordStatus(success);
        if (!success) {
            releaseSupplier();
        }
        setState(success ? WiFiState.CONNECTED : WiFiState.ENDED);
        strategy.onConnectResult(success);
    }

    /**
     * Appends one WiFiStatus for the whole connect, carrying the last service tried, and not one
     * per service. For example, two timeouts on the first service and then success on the second
     * give sFailCount 2, sSuccCount 1, and both codes in vErrCode.
     */
    private void recordStatus(boolean success) {
        WiFiStatus status = new WiFiStatus();
        status.lbsInfo = new LBSInfo();
        status.type = (byte) strategy.getType();
        status.sSsid = ssid();
        status.pkgid = service == null ? "" : service.pkgid;
        status.sMac = TextUtils.isEmpty(bssid()) ? "" : bssid();
        status.shRssi = service == null || service.wifi == null ? 0 : service.wifi.level;
        status.lConnectTime = connectStart;
        // Whole seconds, truncated; a span above 32767 seconds wraps in the short cast.
        status.sCostTime = (short) ((System.currentTimeMillis() - connectStart) / 1000L);
        status.sFailCount = (short) errCodes.size();
        status.sSuccCount = (short) (success ? 1 : 0);
        status.vErrCode = errCodes;
        status.autoConnectFlag = strategy.getType() == ConnectStrategy.TYPE_AUTO ? 1 : 0;
        ArrayList records = WiFiStatusDataUtil.readCurrentStatus(context());
        if (records == null) {
            records = new ArrayList();
        }
        records.add(status);
        WiFiStatusDataUtil.storeCurrentStatus(context(), records);
    }

    /** Ends the connection through its supplier; the reason is 0 when the process exits, 1 otherwise. */
    public void disconnect(int reason) {
        WifiLogger.logInfo(TAG, "disconnect, reason=" + reason);
        // Nothing happens unless connected with a live supplier; the state becomes DISCONNECTING
        // (not posted) before the supplier is asked, so the answer finds it set.
        if (!WiFiState.getInstance().isConnected() || supplier == null) {
            return;
        }
        disconnectAttempts = 0;
        setState(WiFiState.DISCONNECTING);
        supplier.disconnect();
    }

    private void onDisconnectResult(boolean finished) {
        // The supplier is asked again while unfinished answers stay under the retry count. With 2
        // retries, the first two unfinished answers ask again and the third ends the connection
        // anyway, as any finished answer does.
        if (!finished && disconnectAttempts++ < ParamsCenter.getDisconnectRetryTimes()) {
            supplier.disconnect();
            return;
        }
        endConnection();
    }

    /** The connection is over: its usage slice goes to the history, and the callbacks are told. */
    public void endConnection() {
        // usage is null when no connection was made; then only the supplier and the state are
        // handled.
        if (usage != null) {
            usage.event = WiFiUsedData.EVENT_DISCONNECT;
            usage.setUsedTime(0L);
            // The slice joins the account's history file that WifiUsageReportManager sends, and
            // the current file is cleared so the slice is not sent twice.
            ArrayList history = WiFiUsedData.readFromHistoryDataFile(context(), usage.uin);
            history.add(usage);
            WiFiUsedData.writeHistoryDataFile(context(), usage.uin, history);
            WiFiUsedData.cleanCurDataFile(context(), usage.uin);
            usage = null;
        }
        releaseSupplier();
        setState(WiFiState.ENDED);
        // Callbacks hear of the end only after ENDED has been set and posted.
        for (Callback callback : callbacks) {
            callback.onCallback();
        }
    }

    /** Stops a connect that is under way; an established connection is left alone. */
    public void cancelConnect() {
        // Only a connect under way is cancelled, and bumping the session drops its pending
        // supplier and download answers. Unlike finish, it writes no status record, does not tell
        // the strategy, and leaves the state IDLE rather than ENDED.
        if (!WiFiState.getInstance().isConnecting()) {
            return;
        }
        session++;
        ConnectHandler.getInstance().removeCallbacks(timeout);
        releaseSupplier();
        setState(WiFiState.IDLE);
    }

    public void stopConnect() {
        cancelConnect();
    }

    /**
     * A connected supplier stays in place, as in releaseSupplier, but every callback is forgotten.
     */
    public void release() {
        releaseSupplier();
        callbacks.clear();
    }

    private void releaseSupplier() {
        // A connected supplier is kept, since disconnect and its retries still need it.
        if (supplier != null && !WiFiState.getInstance().isConnected()) {
            supplier.release();
            supplier = null;
        }
    }

    /** Hands the supplier's answers to the engine on the main thread. */
    private class EngineCallback extends WiFiConnectCallback {

        /**
         * The session this callback was made for; answers arriving under any other session are
         * dropped in post.
         */
        private final int mySession;

        EngineCallback(int mySession) {
            this.mySession = mySession;
        }

        private void post(Runnable action) {
            // The session is compared when the action runs on ConnectHandler, so a cancel made
            // between the supplier's answer and its handling still wins.
            ConnectHandler.getInstance().post(() -> {
                if (mySession == session) {
                    action.run();
                }
            });
        }

        @Override
        public void onConnectStateChange(int state) {
            WifiLogger.logInfo(TAG, "supplier state " + state);
        }

        @Override
        public void onConnectSuccess(int serviceType, String capability, String ssid, String key) {
            post(() -> {
                // A success that arrives when the state is no longer CONNECTING is ignored.
                if (WiFiState.getInstance().isConnecting()) {
                    onConnected();
                }
            });
        }

        @Override
        public void onConnectFail(int errCode, int accessAp, String ssid, String bssid, String mobileType) {
            post(() -> {
                if (WiFiState.getInstance().isConnecting()) {
                    ConnectDispatcher.this.onConnectFail(errCode);
                }
            });
        }

        @Override
        public void onDisconnectResult(boolean finishService) {
            // Disconnect answers carry no state check; onDisconnectResult either asks again or
            // ends the connection.
            post(() -> ConnectDispatcher.this.onDisconnectResult(finishService));
        }
    }
}
