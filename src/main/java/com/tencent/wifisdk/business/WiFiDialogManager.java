/*
 * Reacts to UI messages passed to doAction by showing or dismissing prompts on the connect screen.
 * It handles three cases: a one-time reminder dialog about low remaining time, two tip popups, and
 * an auto-connect prompt. The reminder and the popups share the dialog field and the suppressed
 * flag. A popup sets suppressed so the reminder cannot appear over it, and messages 16421 and
 * 16423 clear it again. onRefresh forwards list pulls to the UI handler as message 16432.
 */
package com.tencent.wifisdk.business;

import android.app.Dialog;
import android.os.Message;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.mobileqq.ixrivia.widget.FloatingHeaderListView;
import com.tencent.mobileqq.ixrivia.widget.NetworkTipPopup;
import com.tencent.mobileqq.ixrivia.widget.RefreshListener;
import com.tencent.mobileqq.ixrivia.widget.TimeTipPopup;
import com.tencent.mobileqq.ixrivia.widget.TwoButtonDialog;
import com.tencent.wifisdk.R;
import com.tencent.wifisdk.activity.WiFiConnectActivity;
import com.tencent.wifisdk.store.MobileQQPrefs;
import com.tencent.wifisdk.util.WifiLogger;

public class WiFiDialogManager implements RefreshListener, UiActionListener {

	/**
	 * The reminder dialog is created once and reused; its isShowing state keeps the popups from
	 * opening on top of it.
	 */
	private Dialog dialog = null;

	private WiFiConnectActivity activity;
	private FloatingHeaderListView listView;
	private WiFiActionListener clickListener;

	/**
	 * Set when a tip popup appears, and blocks checkTenMinuteDialog until doAction receives 16421
	 * or 16423.
	 */
	private boolean suppressed = false;
	
	public WiFiDialogManager(WiFiConnectActivity activity,
			FloatingHeaderListView listView, WiFiActionListener listener) {
		this.activity = activity;
		this.listView = listView;
		this.clickListener = listener;
	}

	// 取消剩余时长提醒窗口
	private void dismissLeftTimeDialog() {
		try {
			dialog.dismiss();
		} catch (Exception e) {
			WifiLogger.logErrorWithThrowable("CommonUIManager",
					"dismissLeftTimeDialog", e);
		}

	}

	/****************************** code for dialog notify begin *****************************************/

	// 可用时长不足10分钟，引导获取更多
	private void checkTenMinuteDialog() {
		String has10m = "has_shown_10_minutes_dialog";
		// The reminder appears at most once in total, because the stored flag persists across runs
		// once it is set.
		if (!MobileQQPrefs.getInstance().getBoolean(has10m, false)
				&& !suppressed) {
			showTenMinuteDialog();

			// The shown flag is saved only once the reminder is on screen.
			if (dialog != null && dialog.isShowing()) {
				MobileQQPrefs.getInstance().putBoolean(has10m, true);
				MobileQQPrefs.getInstance().commit2();
			}
		}
	}

	// 显示10mdig
	private void showTenMinuteDialog() {

		// Returns early so a second request while the reminder is visible does not rebuild its
		// content.
		if (dialog != null && dialog.isShowing())
			return;

		// 屏幕不在前台
		if (activity != null && !activity.isResume()) {
			WifiLogger.logInfo("CommonUIManager",
					"connectactivity isn't foreground,don't show dialog");
			return;
		}

		if (MobileQQPrefs.getInstance().getBoolean(
				"has_shown_10_minutes_dialog", false))
			return;

		if (dialog == null) {
			dialog = new Dialog(activity, R.style.Theme_dialog2);
		}
		dialog.setContentView(R.layout.recevied_qq_wifi);

		((TextView) dialog.findViewById(R.id.title))
				.setText("QQ WiFi提醒");
		((TextView) dialog.findViewById(R.id.accept_txt))
				.setText("你的可用QQ WiFi时长已不足10分钟，去获取更多时长吧");
		TextView confirm = (TextView) dialog.findViewById(R.id.btn_confirm);
		confirm.setText("获取更多");
		// Both buttons share one listener, so it must tell them apart by view.
		confirm.setOnClickListener(clickListener);

		TextView cancel = (TextView) dialog.findViewById(R.id.btn_cancel);
		cancel.setText("忽略");
		cancel.setOnClickListener(clickListener);

		// The window type is set before show so the dialog is displayed as a system alert window.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();

	}

	private void showNetworkTipPopup()
	{
		//不能和10分钟重叠
		if(dialog==null||!dialog.isShowing())
		{
			if(NetworkTipPopup.canShow(activity))
			{
				NetworkTipPopup.show(activity);
				// Showing a popup blocks the reminder until a 16421 or 16423 message arrives.
				suppressed = true;
			}
		}
	}
	
	private void showTimeTipPopup()
	{
		//不能和10分钟重叠
		if(dialog==null||!dialog.isShowing())
		{
			if (TimeTipPopup.canShow(activity)) {
				TimeTipPopup.show(activity);
				suppressed = true;
			} 
		}
	}
	
	// 显示自动连接状态修改 dialog
	private void showAutoConnectDialog() {
		// A fresh dialog is built on every 16426 message and cannot be dismissed by back or an
		// outside touch, so only its buttons close it.
		TwoButtonDialog autoDialog = new TwoButtonDialog(activity);
		autoDialog.setCancelable(false);
		autoDialog.setCanceledOnTouchOutside(false);
		autoDialog.showWithButtons(
				"温馨提示",
				"是否在发现QQ WiFi信号时自动连接？", "好的",
				"忽略", new AutoConnectDialogListener(this));
	}

	/****************************** code for dialog notify end *****************************************/

	@Override
	public void onRefresh() {
		WifiLogger.logInfo("CommonUIManager","onRefresh--dig");
		UIHandler.getInstance().sendEmptyMessage(
				16432);
	}

	@Override
	public void doAction(Message msg) {
		// 16387 dismisses the reminder, 16389 checks it, 16420 and 16422 show the popups, 16426
		// asks about auto-connect, and 16421 and 16423 lift the suppression; other codes are
		// ignored.
		switch (msg.what) {

		case 16387:
			dismissLeftTimeDialog();
			break;
		case 16421:
			suppressed = false;
			break;
		case 16420:
			showNetworkTipPopup();
			break;
		case 16426:
			showAutoConnectDialog();
			break;
		case 16422:
			showTimeTipPopup();
			break;
		case 16389:
			checkTenMinuteDialog();
			break;
		case 16423:
			suppressed = false;
			break;
		default:
			break;
		}
	}
}
