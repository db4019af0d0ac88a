/*
 * Plugin service that reads each start intent's extras, stores version_name and app_id, and then
 * runs one job: report and exit, jar preload, open-id retrieval, or auto-connect with campus
 * handling. A usage limit runs alongside: startTimer schedules ShowDialogTask every timeLimit
 * minutes, the disconnect dialog's button counts down on a one-second timer and then clicks
 * itself, and stopTimer cancels both timers. Jobs that end post killAndQuitUid, and ServiceHandler
 * kills the process only when the flags kept here show nothing running. Receivers registered in
 * onCreate listen for start_timer, stop_timer, disconnect_ixrivia and action_show_dialog.
 */
package com.tencent.wifisdk.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.mobileqq.pluginsdk.PluginService;
import com.tencent.wifisdk.R;
import com.tencent.wifisdk.business.AutoConnector;
import com.tencent.wifisdk.business.MobileBindManager;
import com.tencent.wifisdk.business.ScanStateBroadcaster;
import com.tencent.wifisdk.business.campus.CampusConnectLauncher;
import com.tencent.wifisdk.connect.ConnectDispatcher;
import com.tencent.wifisdk.connect.OpenIdGetter;
import com.tencent.wifisdk.connect.WifiReportManager;
import com.tencent.wifisdk.connect.WifiUsageReportManager;
import com.tencent.wifisdk.store.StringDefaults;
import com.tencent.wifisdk.util.WifiLogger;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import mqq.app.MobileQQ;

/**
 * QQ WiFi插件宿主服务。
 */
public class QQWTFService extends PluginService {
	private static final String WIFI_TAG = "QQWTFService";
	/**
	 * Message codes for ServiceHandler: show the disconnect dialog, tick its countdown, and quit
	 * the process if nothing is running.
	 */
	static final int showDialogTaskUid = 9990;
	static final int countDownDialogUid = 9991;
	static final int killAndQuitUid = 9992;
	/**
	 * Static, so it guards startTimer and stopTimer across service instances in the process; each
	 * does nothing when the flag already has the wanted value.
	 */
	public static boolean timerRunning = false;
	/**
	 * Minutes between disconnect dialogs; 10 gives 10 * 60 * 1000 = 600000 ms for both the first
	 * delay and the period.
	 */
	static int timeLimit = 10;
	/**
	 * Posted 2 s after a null or suicide start, and removed when a normal start arrives before it
	 * runs.
	 */
	private KillSelfRunnable restartTask;
	/**
	 * These flags are among the conditions ServiceHandler checks before a self-kill.
	 */
	boolean isForAutoConnect;
	boolean isStartForReport;
	boolean isForCampus;
	boolean isGetOpenDid = false;
	/**
	 * Kept as a field because JarPreloader only holds a weak reference to it.
	 */
	PreloadCallback preloadCallback = new ServiceCallback(this);

	Dialog disconnectDialog = null;
	private Timer limitTimer = null;
	private Timer countDownTimer = null;
	private TimerTask limitTask = null;
	private TimerTask countDownTask = null;

	final Handler handler = new ServiceHandler(this);
	private BroadcastReceiver showDialogReceiver = new ShowDialogReceiver(this);
	private BroadcastReceiver controlReceiver = new OptTimerReceiver(this);

	public boolean isStatusReportResp = false;
	public boolean isUsageReportResp = false;

	/**
	 * Acts only when the intent has campus set. Any throwable from the launcher posts a kill
	 * request, which ServiceHandler still weighs against the running flags.
	 */
	private void handleCampusIntent(Intent intent) {
		if (intent != null) {
			isForCampus = intent.getBooleanExtra("campus", false);
			WifiLogger.logInfo(WIFI_TAG, "isForCampus=" + isForCampus);
			if (isForCampus) {
				String event = intent.getStringExtra("event");
				try {
					if (!TextUtils.isEmpty(event)) {
						if ("connect".equals(event)) {
							CampusConnectLauncher.tryConnect(this, intent);
						} else if ("disconnect".equals(event)) {
							CampusConnectLauncher
									.handleDisconnect(this, intent);
						}
					}
				} catch (Throwable th) {
					WifiLogger.logInfo(WIFI_TAG, "tryCampusWifiAction exception:"
							+ th.toString());
					handler.obtainMessage(killAndQuitUid).sendToTarget();
				}
			}
		}
	}

	/**
	 * Leaves limitTimer alone, so the periodic dialog keeps its schedule; stopTimer calls this as
	 * part of a full stop.
	 */
	void stopCountDown(String operate) {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if (countDownTask != null) {
			countDownTask.cancel();
			countDownTask = null;
		}

		if (disconnectDialog != null && disconnectDialog.isShowing()) {
			disconnectDialog.dismiss();
			WifiLogger.logInfo(WIFI_TAG, "[lumo] 在show dialog的时候主动断网？？？");
		}
		WifiLogger.logInfo(WIFI_TAG, "[lumo] stopCountDown:" + operate);
	}
		
		/**
		 * Asks only for the front task and matches its top activity against three proxy activity
		 * names; ServiceHandler refuses to quit while one of them is in front.
		 */
		boolean isCampusWifiTopActivity(Context ctx){
			ActivityManager activityManager = (ActivityManager) ctx.getSystemService(ACTIVITY_SERVICE);
			List<RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
			WifiLogger.logInfo(WIFI_TAG, "tasks.isEmpty():"+taskList.isEmpty());
			if(!taskList.isEmpty()){
			    ComponentName cn = taskList.get(0).topActivity;
			    if(cn != null){
			    	String topActivityName = cn.getClassName();
			    	WifiLogger.logInfo(WIFI_TAG, "top activity name:"+topActivityName);
			    	if("cooperation.ixrivia.IxriViaConnectProxyActivity".equals(topActivityName) 
			    			|| "cooperation.ixrivia.IxriViaProxyActivity".equals(topActivityName)
			    			|| "cooperation.ixrivia.IXRIVIAMapProxyActivity".equals(topActivityName)){
			    		return true;
			    	}
			    }
			}
			return false;
		}

	/**
	 * Returns true whenever the intent asks for downloadjar, even when JarPreloader refuses
	 * because a preload is already running; in that case a kill request is posted.
	 */
	private boolean isPreloadJarStart(Intent intent) {
		boolean isStartForPreloadJar = false;
		if (intent != null) {
			isStartForPreloadJar = intent
					.getBooleanExtra("downloadjar", false);
			if (isStartForPreloadJar) {
				if (!JarPreloader.getInstance()
						.startPreload(this, preloadCallback)) {
					handler.sendEmptyMessage(killAndQuitUid);
				}
			}
		}
		WifiLogger.logInfo(WIFI_TAG, "isStartForPreloadJar="
				+ isStartForPreloadJar);
		return isStartForPreloadJar;
	}

	/**
	 * Expects a non-null intent; onStartCommand checks that before calling.
	 */
	private boolean handleReportIntent(Intent intent) {
		isStartForReport = intent.getBooleanExtra("isStartForReport", false);
		WifiLogger.logInfo(WIFI_TAG, "isStartForReport=" + isStartForReport);
		if (isStartForReport) {
			reportAndExit();
		}
		return isStartForReport;
	}

	/**
	 * If AutoConnector.start throws, this returns false and stops the connector, but
	 * isForAutoConnect stays true from the intent.
	 */
	private boolean tryAutoConnect(Intent intent) {
		boolean autoConnect = false;
		if (intent != null) {
			isForAutoConnect = intent.getBooleanExtra("autoconnect", false);
			WifiLogger.logInfo(WIFI_TAG, "isForAutoConnect="
					+ isForAutoConnect);
			if (isForAutoConnect) {
				try {
					AutoConnector.start(this, intent);
				} catch (Throwable th) {
					WifiLogger.logErrorWithThrowable(WIFI_TAG,
							"tryAutoConnect exception", th);
					AutoConnector.stop();
					return autoConnect;
				}
			}
			autoConnect = isForAutoConnect;
		}
		return autoConnect;
	}

	/**
	 * Called for a getOpendid start and by ServiceCallback when a preload ends.
	 */
	final void registerWifiListeners() {
		OpenIdGetter.getInstance().setCallback(new ConnectStopListener(this));

		OpenIdGetter.getInstance().init(this);
	}

	private void cancelConnectedNotification() {
		ConnectDispatcher.getInstance().cancelConnect();
		ScanStateBroadcaster.notifyScanRunning();
		WifiLogger
				.logInfo(WIFI_TAG, "cancelConnectedNotification");
	}

	final void showDisconnectDialog() {
		disconnectDialog = new Dialog(this, R.style.Theme_dialog2);
		if (null == disconnectDialog) {
			stopTimer("showDisconnectDialog", false);
			WifiLogger.logInfo(WIFI_TAG, "showDisconnectDialog:dialog is null...wtf");
		} else {
			WifiLogger.logInfo(WIFI_TAG, "showDisconnectDialog:dialog="
					+ disconnectDialog.toString());
			disconnectDialog.setContentView(R.layout.recevied_qq_wifi);
			TextView titleView = (TextView) disconnectDialog
					.findViewById(R.id.title);
			if (titleView != null) {
				titleView.setText("QQ WiFi提醒");
			}
			TextView contentView = (TextView) disconnectDialog
					.findViewById(R.id.accept_txt);
			if (contentView != null) {
				WifiLogger.logInfo(WIFI_TAG, "contentView="+contentView.toString());
				contentView.setText("设定的QQ WiFi断开时间已到，确认断开？");
			} else {
				WifiLogger.logInfo(WIFI_TAG, "contentView is null");
			}
			TextView btnContinueUse = (TextView) disconnectDialog
					.findViewById(R.id.btn_confirm);
			if (btnContinueUse != null) {
				WifiLogger.logInfo(WIFI_TAG, "btnContinueUse="+btnContinueUse.toString());
				btnContinueUse.setText("继续使用");
				btnContinueUse.setOnClickListener(new ContinueUseClickListener(this));
			} else {
				WifiLogger.logInfo(WIFI_TAG, "btnContinueUse is null");
			}
			TextView btnDisconnect = (TextView) disconnectDialog
					.findViewById(R.id.btn_cancel);
			if (btnDisconnect != null) {
				WifiLogger.logInfo(WIFI_TAG, "btnDisconnect="+btnDisconnect.toString());
				// The trailing digit drives the countdown: countDownDisconnectButton lowers it
				// each tick from 9 to 1, then drops it, and clicks on the tick after, about 10 s
				// after the dialog opens.
				btnDisconnect.setText("断开9");
				btnDisconnect.setOnClickListener(new DisconnectClickListener(this));
			} else {
				WifiLogger.logInfo(WIFI_TAG, "btnDisconnect is null");
			}
			
			// A service has no activity window, so the dialog is shown as a system alert window.
			disconnectDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			disconnectDialog.show();
			
			//启用断开按钮倒计时
			startCountDown();
		}
	}
	
	/**
	 * Reads only the last character as the count, so the label must end in one digit: "断开3"
	 * becomes "断开2", "断开1" becomes "断开", and "断开" clicks the button. When the dialog is gone, the
	 * whole timer stops.
	 */
	final void countDownDisconnectButton() {
		if (disconnectDialog != null && disconnectDialog.isShowing()) {
			TextView btnDisconnect = (TextView) disconnectDialog.findViewById(R.id.btn_cancel);
			CharSequence disconnectTxt = btnDisconnect.getText();
			if("断开".equals(disconnectTxt)){
				WifiLogger.logInfo(WIFI_TAG, "[lumo] countDownDisconnectButton=>btnDisconnect.performClick()");
				btnDisconnect.performClick();
			}else{
				int countDown = Integer.valueOf(disconnectTxt.subSequence(disconnectTxt.length()-1, disconnectTxt.length())+"");
				WifiLogger.logInfo(WIFI_TAG, "[lumo] countDownDisconnectButton=>countDown:"+countDown);
				if(countDown > 1){
					btnDisconnect.setText(disconnectTxt.subSequence(0, disconnectTxt.length()-1).toString()+(--countDown));
				}else if(countDown == 1){
					btnDisconnect.setText(disconnectTxt.subSequence(0, disconnectTxt.length()-1).toString());
				}
			}
		}else{
			stopTimer("countDownDisconnectButton", false);
			WifiLogger.logInfo(WIFI_TAG, "[lumo] countDownDisconnectButton:dialog is null");
		}
	}

	/**
	 * 每秒执行一次的倒计时任务
	 */
	private void startCountDown() {
		// Reuses a live timer and task; stopCountDown nulls both, so the next dialog builds fresh
		// ones, which matters because java.util.Timer rejects a task scheduled twice. Ticks start
		// 1 s after scheduling and repeat every second.
		if (countDownTimer == null) {
			countDownTimer = new Timer();
		}
		if (countDownTask == null) {
			countDownTask = new CountDownTask(this);
		}
		if (countDownTimer != null && countDownTask != null) {
			WifiLogger.logInfo(WIFI_TAG, "[lumo] startCountDown:schedule");
			countDownTimer.schedule(countDownTask, 1000L,
					1000L);
		}
	}
	
	/**
	 * Text SSIDs are saved in quotes, so a saved "abc" is compared as abc; every saved network
	 * that ConnectDispatcher treats as campus is removed, and the configuration is then saved.
	 */
	public void clearLastConnectedWiFiInfo(){
		WifiLogger.logInfo(WIFI_TAG, "try to clearLastConnectedWiFiInfo");
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if(wifiManager != null){
			List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
			if(configuredNetworks!=null && configuredNetworks.size() != 0){
				for(int i=0;i<configuredNetworks.size();i++){
					WifiConfiguration wc = configuredNetworks.get(i);
					if(wc!=null && !TextUtils.isEmpty(wc.SSID)){
						String ssid = wc.SSID.replace("\"", "");
						if(ConnectDispatcher.getInstance().isCampusSsid(ssid)){
							wifiManager.removeNetwork(wc.networkId);
							WifiLogger.logInfo(WIFI_TAG, "已经删除了"+ssid+"网络");
						}
					}
				}
				wifiManager.saveConfiguration();
			}
		}
	}

	/**
	 * Does nothing unless the timer runs. With notifyIxriVia set it sends disconnect_ixrivia under
	 * the disconnect permission, an action this service's controlReceiver is also registered for.
	 */
	public void stopTimer(String operate, boolean notifyIxriVia) {
		if (timerRunning) {
			timerRunning = false;
			if (limitTimer != null) {
				limitTimer.cancel();
				limitTimer = null;
			}
			if (limitTask != null) {
				limitTask.cancel();
				limitTask = null;
			}
			stopCountDown("stopTimer");

			WifiLogger.logInfo(WIFI_TAG,
					"[lumo] stopTimer:" + operate
							+ ", shouldDisconnectIxriVia:" + notifyIxriVia);

			if (notifyIxriVia) {
				// 广播通知断开QQ WiFi
				Intent intent = new Intent("disconnect_ixrivia");
				sendBroadcast(intent, "com.tencent.wifisdk.permission.disconnect");
			}
		}
	}

	/**
	 * Both the first run and the period equal timeLimit minutes. A limit of zero or less undoes
	 * the start through stopTimer, which also resets timerRunning.
	 */
	public void startTimer() {
		if (!timerRunning) {
			timerRunning = true;
			if (limitTimer == null) {
				limitTimer = new Timer();
			}
			if (limitTask == null) {
				limitTask = new ShowDialogTask(this);
			}
			// 按限定时长（分钟）定期执行任务
			if (timeLimit > 0) {
				limitTimer.schedule(limitTask, timeLimit * 60 * 1000,
						timeLimit * 60 * 1000);
			} else {
				stopTimer("startTimer", false);
			}
			WifiLogger.logInfo(WIFI_TAG, "[lumo] startTimer:limit="
					+ timeLimit);
		}
	}

	/**
	 * Clears both response flags before starting the two reports, so ReportAndExitListener posts
	 * the kill only after both answer in this round.
	 */
	public void reportAndExit() {

		WifiLogger.logInfo(WIFI_TAG, "reportAndExit");

		ReportAndExitListener responseListener = new ReportAndExitListener(this);

		// 状态上报
		isStatusReportResp = false;
		WifiReportManager.getInstance().init();
		WifiReportManager.getInstance().checkNoReportData(null,
				responseListener);

		// 使用时长上报
		isUsageReportResp = false;
		WifiUsageReportManager.getInstance().init(this, app.getAccount());
		WifiUsageReportManager.getInstance().checkNoReportData(null,
				app.getAccount(), responseListener);
	}

	@Override
	public void onCreate() {

		WifiLogger.logInfo(WIFI_TAG, "IXRIVIAService onCreate");
		// Both receivers require senders to hold the disconnect permission; they are removed in
		// onDestroy.
		IntentFilter opt = new IntentFilter();
		opt.addAction("start_timer");
		opt.addAction("stop_timer");
		opt.addAction("disconnect_ixrivia");
		this.registerReceiver(controlReceiver, opt,
				"com.tencent.wifisdk.permission.disconnect", null);

		IntentFilter filter = new IntentFilter();
		filter.addAction("action_show_dialog");
		registerReceiver(showDialogReceiver, filter,
				"com.tencent.wifisdk.permission.disconnect", null);
		
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		WifiLogger.logInfo(WIFI_TAG,
				"IXRIVIAService onDestroy");

		unregisterReceiver(showDialogReceiver);
		unregisterReceiver(controlReceiver);
		
		cancelConnectedNotification();
		clearLastConnectedWiFiInfo();

		// Inside the MobileQQ application the process exit is left to it; otherwise the process
		// kills itself.
		if (getApplicationContext() instanceof MobileQQ) {
			WifiLogger.logDebug(WIFI_TAG, "mobileqq--YES");
			((MobileQQ) getApplicationContext()).otherProcessExit(false);
		} else {
			WifiLogger.logDebug(WIFI_TAG, "mobileqq--NO");
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		super.onDestroy();
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (WifiLogger.isDevelopLevel()) {
			WifiLogger.logWithLevel(WIFI_TAG, Log.INFO, "onStartCommand, intent:" + intent + ",startId:" + startId);
		}
		if (null != intent) {
			//嗅探插件版本
			if (intent.hasExtra("version_name")) {
				StringDefaults.versionName = intent.getStringExtra("version_name");
				WifiLogger.logWithLevel(WIFI_TAG, Log.INFO, "onStartCommand, version_name:" + StringDefaults.versionName);
			}
			//嗅探appid
			if (intent.hasExtra("app_id")) {
				int appid = intent.getIntExtra("app_id", -1);
				MobileBindManager.getInstance().setAppId(appid);
				WifiLogger.logWithLevel(WIFI_TAG, Log.INFO, "onStartCommand, appid:" + appid);
			}
		}
		// A null intent, as in a sticky restart, or a suicide request takes the else branch: it
		// drops the connection state and kills the process 2 s later.
		if (null != intent
				&& !intent.getBooleanExtra("suicide", false)) {
			// A normal start cancels a pending self-kill.
			if (restartTask != null) {
				handler.removeCallbacks(restartTask);
			}
			
			/*
			 * 处理report业务时要跳过其他任务执行
			 */
			handleReportIntent(intent);
			// isForAutoConnect here still holds the value from an earlier start, since only
			// tryAutoConnect updates it. A report start ends here unless that value is true, and a
			// preload start does likewise below.
			if (!isStartForReport || isForAutoConnect) {
				if(!isPreloadJarStart(intent) || isForAutoConnect){
					isGetOpenDid = intent.getBooleanExtra("getOpendid", false);
					// Only the auto-connect and campus path returns START_STICKY; with just
					// autoconnect set, report, preload and getOpendid are all false, so the start
					// lands there.
					if(isGetOpenDid && !isForAutoConnect){
						registerWifiListeners();
					}else{
						tryAutoConnect(intent);
						
						handleCampusIntent(intent);
						
						//允许重建
						return START_STICKY;
					}
				}
			}
		} else {
			if (WifiLogger.isDevelopLevel()) {
				WifiLogger
						.logWithLevel(WIFI_TAG, Log.INFO,
								"process was killed unnormally just now!\n we restart it and then do something useful!\nit's time to kill the process which will not be started anymore.");
			}
			cancelConnectedNotification();

			if (handler == null) {
				WifiLogger.logInfo(WIFI_TAG,
						"onStartCommand, but handler is null.");
			} else {
				if (restartTask == null)
					restartTask = new KillSelfRunnable(this);
				handler.postDelayed(restartTask, 2000);
			}
		}
		return START_NOT_STICKY;
	}
}
