/*
 * Hosts the main Wi‑Fi connection screen. onCreate builds the layout and a ConnectController that
 * handles the help and close buttons. The first window-focus change starts a WiFiConnectUiTask on
 * the root layout, and later starts and stops ask that task to scan or refresh. The static
 * activityCount tracks live instances so that onDestroy can end the process when the last one goes
 * and the Wi‑Fi state is idle or ended. Back presses, from the key or the system, go through
 * onBackPressed, which may show a one-time notice while connected, then reports the click and
 * finishes with result 4865.
 */
package com.tencent.wifisdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.theme.SkinEngine;
import com.tencent.wifisdk.WiFiState;
import com.tencent.wifisdk.business.ConnectController;
import com.tencent.wifisdk.business.UIHandler;
import com.tencent.wifisdk.business.WifiBusiness;
import com.tencent.wifisdk.config.BindAccountManager;
import com.tencent.wifisdk.config.UserSettings;
import com.tencent.wifisdk.data.WifiDataManager;
import com.tencent.wifisdk.report.ClickReporter;
import com.tencent.wifisdk.util.Logger;

import mqq.app.MobileQQ;

public class WiFiConnectActivity extends BaseActivity {

	private ConnectController connectController;
	private WiFiConnectUiTask initTask;
	private boolean focusReqMsgSent = false;
	/**
	 * Incremented in onCreate and decremented at the end of onDestroy; shared by every instance in
	 * the process.
	 */
	public static int activityCount = 0;
	private RelativeLayout rootLayout;

	private void initLayout() {
		setContentView(R.layout.activity_wifi_main);
		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		initRootView(rootLayout);
		connectController = new ConnectController(this);
		setupButtons();
	}

	// 触发ui初始化任务
	boolean uiInitialized = false;

	/**
	 * Guarded by uiInitialized, so repeated focus changes start the task only once per instance.
	 */
	private void startInitTask() {
		if (!uiInitialized) {
			uiInitialized = true;
			Logger.i(Tag, "initUI");
			initTask = new WiFiConnectUiTask(this, connectController);
			initTask.execute(rootLayout);
		}
	}

	private void setupButtons() {
		ViewGroup headerLayout = (ViewGroup) findViewById(R.id.activity_header);
		super.setLayerType(headerLayout);
		TextView titleView = (TextView) findViewById(R.id.header_text);
		titleView.setText(R.string.app_name);

		ImageView helpButton = (ImageView) findViewById(R.id.push_activity_help_button);
		helpButton.setVisibility(View.VISIBLE);
		helpButton.setImageResource(R.drawable.my_profile_icon_help_pressed);
		// ConnectController handles both header buttons.
		helpButton.setOnClickListener(connectController);

		TextView closeButton = (TextView) findViewById(R.id.push_activity_switch_button);
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setText(R.string.header_close);
		closeButton.setOnClickListener(connectController);
	}

	@Override
	public void IInit(String word, String apkPath, Activity act, ClassLoader la, PackageInfo packageInfo,
			boolean theme, int privilege) {
		super.IInit(word, apkPath, act, la, packageInfo, theme, privilege);
		// A failure to register the skin drawable is printed and ignored, so init goes on.
		try {
			SkinEngine.getInstances().addDrawableResource(R.drawable.my_profile_icon_help_normal);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void IOnPause() {
		// The null check covers a pause that comes before initLayout has run.
		if (connectController != null) {
			connectController.pause();
		}
		super.IOnPause();
	}

	@Override
	public void IOnWindowFocusChanged(boolean hasFocus) {
		super.IOnWindowFocusChanged(hasFocus);
		// Runs on every focus change, gained or lost; the guard inside keeps the task to a single
		// start.
		startInitTask();
		// Message 16451 is sent once per instance, 500 ms after focus is first gained.
		if (hasFocus && !focusReqMsgSent) {
			focusReqMsgSent = true;
			UIHandler.getInstance().sendEmptyMessageDelayed(16451, 500);
		}
	}

	public static final int REQUEST_CODE_REFRESH_ACCOUNT = 1;

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d(Tag, "onActivityResult:requestCode=" + requestCode + " resultCode=" + resultCode);
		// Data is refreshed for every result, whatever the request code.
		WifiDataManager.getInstance().refreshData();
		switch (requestCode) {
		// Codes 1 and 2 share this branch; only code 1 also resets ConnectController.
		case REQUEST_CODE_REFRESH_ACCOUNT:
		case 2:
			if (resultCode == RESULT_CANCELED) {
				// 取消了绑定
				Logger.i(Tag, "用户取消了绑定通讯录");
			} else {
				// 已绑定
				Logger.i(Tag, "已经绑定通讯录");
				if (data != null) {
					// getStringExtra gives null when the extra is absent, and that null is then
					// saved as the bound number.
					String cell = data.getStringExtra("bind_mobile");
					Logger.i(Tag, "绑定通讯录号码：" + cell);
					UserSettings.bindMobile = cell;
					BindAccountManager.getInstance().saveBindMobile(cell);
				}
				if (requestCode == REQUEST_CODE_REFRESH_ACCOUNT) {
					ConnectController.reset();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		int ixriviaState = WiFiState.getInstance().getState();
		// While connected the first back press ever shows a notice instead of leaving.
		if (ixriviaState == WiFiState.CONNECTED) {
			// 弹框
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// The flag defaults to true and is written false before the dialog shows, so the
			// notice appears at most once for these preferences.
			if (prefs != null && prefs.getBoolean("ixrivia_showConnectingExitMsg", true)) {
				prefs.edit().putBoolean("ixrivia_showConnectingExitMsg", false).commit();
				Dialog dialog = this.newConfirmDialog(this, "切出界面会保持WiFi连接", "确定");
				TextView confirmBtn = (TextView) dialog.findViewById(R.id.confirm_btn);
				confirmBtn.setOnClickListener(new ConnectDialogClickListener(this, dialog));
				dialog.show();
				// Returning here leaves the activity open, and the click is not reported.
				return;
			}
		}
		// The state is reported as its decimal string.
		ClickReporter.reportClick("clk_back", 0, 0, ixriviaState + "", "", "", "");
		// Every back press that leaves finishes with result code 4865.
		setResult(4865);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activityCount++;
		initLayout();
		WifiBusiness.init(this);
		ClickReporter.reportClick("enter_plugin", 0, 0, "", "", "", "");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The task is released before the process may be ended below.
		if (initTask != null) {
			initTask.release();
		}
		// 最后一个界面退出且状态为0或3时结束进程
		int state = WiFiState.getInstance().getState();
		// The count is not yet decremented, so <= 1 means this is the last instance. The process
		// ends only when idle or ended.
		if (activityCount <= 1
				&& (state == WiFiState.IDLE || state == WiFiState.ENDED)) {
			Logger.d(Tag, "state=" + state + " kill self process");
			Context context = BaseApplication.getContext();
			// When the application context is the host application class, exit is requested
			// through otherProcessExit(false); otherwise the process kills itself by its own pid.
			if (context instanceof MobileQQ) {
				Logger.i(Tag, "mobileqq--YES");
				((MobileQQ) context).otherProcessExit(false);
			} else {
				Logger.i(Tag, "mobileqq--NO");
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
		activityCount--;
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		// Only the first event of a back press is handled; repeats from a held key, which have a
		// repeat count above 0, go to the default handling.
		if (keycode == KeyEvent.KEYCODE_BACK && (event.getRepeatCount() == 0)) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keycode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		Logger.d(Tag, "onStart.makeWiFiHsm.");
		// Null before the first focus change, so the first start does nothing. The scan is
		// stopped on every stop and the task released when the screen ends.
		if (initTask != null) {
			initTask.startScan();
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		Logger.d(Tag, "onStop.resetWiFiHsm.");
		// Runs on every stop, paired with startScan in onStart.
		if (initTask != null) {
			initTask.refresh();
		}
		super.onStop();
	}

	public final static String Tag = "WiFiConnectActivity";
}
