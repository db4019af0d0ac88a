/*
 * Process-wide receiver for the com.tencent.process.exit broadcast that shuts down the Wi-Fi
 * process once the broadcast passes a time-based MD5 token check and names this process or no
 * process at all. When a connection is up, it starts a disconnect, stops listening and schedules
 * DelayedExitTask five seconds later. Otherwise killSelf cleans up at once and ends the process.
 */
package com.tencent.wifisdk.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Time;

import com.tencent.mobileqq.ixrivia.Callback;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.MD5;
import com.tencent.wifisdk.WiFiState;
import com.tencent.wifisdk.business.ScanStateBroadcaster;
import com.tencent.wifisdk.connect.ConnectDispatcher;
import com.tencent.wifisdk.connect.IxriViaNotifier;
import com.tencent.wifisdk.service.JarPreloader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mqq.app.MobileQQ;

/** 接收wifi进程退出广播 */
public class ExitBroadcastReceiver extends BroadcastReceiver {

	private static ExitBroadcastReceiver instance;
	private static boolean registered;
	static String TAG = "ExitBroadcastReceiver";
	private Handler handler = new Handler();
    /**
     * A single listener instance, so the same object is registered with ConnectDispatcher here and
     * unregistered from it in killSelf.
     */
    private Callback exitListener = new ExitBroadcastListener(this);

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			WifiLogger.logDebug(TAG, "context:" + context + ",intent:" + intent);
			// action不匹配，直接return
			if(intent == null || !"com.tencent.process.exit".equals(intent.getAction())) {
				return;
			}
			Bundle param = intent.getExtras();
			if(param == null) {
				return;
			}
			int exitType = param.getInt("exit_type");
			int ixriViaState = WiFiState.getInstance().getState();
			WifiLogger.logDebug(TAG, "exitType:" + exitType + ",ixriViaState:" + ixriViaState);
			// 101为TYPE_MM；qqwifi仍处于已连接(2)或断开中(4)时忽略该类型的广播
			if(!JarPreloader.getInstance().isPreloading() && exitType == 101 && (ixriViaState == WiFiState.CONNECTED || ixriViaState == WiFiState.DISCONNECTING)) {
				WifiLogger.logDebug(TAG, "rev exit broadcast, type is TYPE_MM, but ixrivia still connected or disconning, so we just ignore it.");
				return;
			}
			ArrayList<String> procNameList = param.getStringArrayList("procNameList");
			String verifyToken = param.getString("verify");
			// Both checks must pass: a missing or stale token, or a process list that excludes
			// this process, leaves everything running.
			if(verifyToken(verifyToken, procNameList) && isCurrentProcessAllowed(context, procNameList)) {
				if(ixriViaState == WiFiState.CONNECTED) { 
					WifiLogger.logDebug(TAG, "broadcast is legal, we are going to kill wifi process.");
					ConnectDispatcher.getInstance().registerCallback(exitListener);
					ConnectDispatcher.getInstance().disconnect(0);
					// Unregistered right away, so further exit broadcasts cannot start a second
					// disconnect while the delayed task waits.
					unregisterExitReceiver(context);
					handler.postDelayed(new DelayedExitTask(this), 5000);
				} else {
					killSelf();
				}
			}
		} catch (Throwable e) {
			WifiLogger.logError(TAG, "BroadcastReceiver.onrecive expiton. ", e);
		}

	}
	
	final void killSelf() {
		WifiLogger.logDebug(TAG, "onWiFiDisconnected, we are about to kill wifi process");
		// The cleanup steps run in this order and must all finish before the exit call below,
		// since the process ends there.
		ScanStateBroadcaster.notifyScanRunning();
		ConnectDispatcher.getInstance().unregisterCallback(exitListener);
		ConnectDispatcher.getInstance().stopConnect();
		ConnectDispatcher.getInstance().release();
		IxriViaNotifier.getInstance().cancelConnectedNotify();
		if(BaseApplication.getContext() instanceof MobileQQ) {
			WifiLogger.logDebug(TAG, "mobileqq--YES");
			((MobileQQ)BaseApplication.getContext()).otherProcessExit(false);
		} else {
			WifiLogger.logDebug(TAG, "mobileqq--NO");
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * 注册动态广播接收器, once for the process.
	 */
	public static void registerExitReceiver(Context context) {
		// Lazily creates the one instance; the registered flag stops a repeat call from
		// registering it twice, and the application context is used so the registration does not
		// depend on the caller's context.
		if (instance == null) {
			instance = new ExitBroadcastReceiver();
		}
		if (!registered) {
			context.getApplicationContext().registerReceiver(instance, new IntentFilter("com.tencent.process.exit"));
			registered = true;
		}
	}

	/** 
	 * 注销动态广播接收器.
	 */
	public static void unregisterExitReceiver(Context context) {
		// Does nothing unless the receiver is registered; if unregisterReceiver throws, the flag
		// stays true.
		if (instance != null && registered) {
			try {
				context.getApplicationContext().unregisterReceiver(instance);
				registered = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//判断当前进程是否比较关注的进程列表
	private boolean isCurrentProcessAllowed(Context context, ArrayList<String> procNameList) {
		// An absent or empty list addresses every process. Otherwise this process's name must
		// equal one entry exactly, and an unknown name fails.
		if(procNameList == null || procNameList.size() == 0) {
			return true;
		}
		String proName = getProcessName(context);
		if(TextUtils.isEmpty(proName)) {
			return false;
		}
		for(int i = 0; i < procNameList.size(); i++) {
			if(proName.equals(procNameList.get(i))) {
				return true;
			}
		}
		return false;
	}
	
	private boolean verifyToken(String verifyToken, ArrayList<String> procNameList) {
		// Tokens built for the current minute and for the one before are both accepted, so a
		// broadcast sent just before a minute boundary still verifies.
		return verifyToken != null && verifyToken.length() != 0 && (verifyToken.equals(buildVerifyToken(procNameList, false)) || verifyToken.equals(buildVerifyToken(procNameList, true)));
	}
	
	private String buildVerifyToken(ArrayList<String> procNameList, boolean previousMinute) {
		Time now = new Time();
		now.setToNow();
		StringBuilder builder = new StringBuilder();
		builder.append("com.tencent.process.exit"); //静态字符串
		// Fields are appended as plain numbers with no separators or zero padding, so minute 5
		// adds "5", not "05"; Time.month counts from 0, hence the +1.
		builder.append(now.year).append(now.month + 1).append(now.monthDay);
		builder.append(now.hour).append(previousMinute ? now.minute - 1 : now.minute); //b为true时按上一分钟计算
		// The list is appended in ArrayList.toString form such as "[a, b]", so the order of
		// entries changes the token.
		builder.append(procNameList == null ? "null" : procNameList.toString()); //加入进程名字列表
		String result = MD5.toMD5(builder.toString());
		result = MD5.toMD5(result + builder.toString());
		return result;
	}

	/**
	 * 获得进程的名称，失败返回null
	 */
	String getProcessName(Context context) {
		// Finds this process's name by matching its pid among the running app processes, and
		// returns null when no entry matches.
		int pid = android.os.Process.myPid();
		//获得运行所有已有的进程
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
		//遍历进程列表
		Iterator<ActivityManager.RunningAppProcessInfo> iterator = processInfos.iterator();
		while(iterator.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = iterator.next();
			if(info.pid == pid){
				// 找到当前进程
				return info.processName;
			}
		}
		return null;
	}


}
