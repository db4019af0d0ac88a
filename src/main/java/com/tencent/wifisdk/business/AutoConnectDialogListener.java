/*
 * Handles the two buttons of the auto-connect prompt. The left button saves the auto-connect
 * switch as on and the right as off. Both then send the same switch broadcast and request account
 * info. The click is reported as "close_auto_connect" with flag 1 for the left button and 0 for
 * the right.
 */
package com.tencent.wifisdk.business;

import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.mobileqq.ixrivia.sso.SsoActAndObserver;
import com.tencent.mobileqq.ixrivia.widget.DialogClickCallback;
import com.tencent.wifisdk.report.ClickReporter;
import com.tencent.wifisdk.store.MobileQQPrefs;

class AutoConnectDialogListener implements DialogClickCallback {
    final WiFiDialogManager owner;
    
    AutoConnectDialogListener(WiFiDialogManager owner)
    {
        this.owner = owner;
    }
	
	@Override
	public void onLeftClick() {
		// The saved switch value is the only persisted difference between the two buttons.
		MobileQQPrefs.getInstance().setAutoConnectSwitch(true);
		ScanStateBroadcaster.notifyAutoSwitchOn();
		SsoActAndObserver.getInstance().requestAccountInfo(BaseApplication.getContext());

		ClickReporter.reportClick(
				"close_auto_connect", 0, 1,
				"1", "", "", "");
	}

	@Override
	public void onRightClick() {
		MobileQQPrefs.getInstance().setAutoConnectSwitch(false);
		ScanStateBroadcaster.notifyAutoSwitchOn();
		SsoActAndObserver.getInstance().requestAccountInfo(BaseApplication.getContext());

		ClickReporter.reportClick(
				"close_auto_connect", 0, 0,
				"1", "", "", "");
	}

}
