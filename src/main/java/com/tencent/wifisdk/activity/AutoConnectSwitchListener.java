/*
 * Handles a change of the auto-connect switch: it saves the new state in preferences, sends a
 * scan-state broadcast, reports the click and requests account info. The report passes 1 for on
 * and 0 for off. Any exception in these steps is logged under the manager screen's tag and does
 * not reach the switch.
 */
package com.tencent.wifisdk.activity;

import android.widget.CompoundButton;

import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.mobileqq.ixrivia.sso.SsoActAndObserver;
import com.tencent.wifisdk.business.ScanStateBroadcaster;
import com.tencent.wifisdk.report.ClickReporter;
import com.tencent.wifisdk.store.MobileQQPrefs;
import com.tencent.wifisdk.util.WifiLogger;

class AutoConnectSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final IXRIVIAManagerActivity activity;

    AutoConnectSwitchListener(IXRIVIAManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            MobileQQPrefs.getInstance().setAutoConnectSwitch(isChecked);
            ScanStateBroadcaster.notifyAutoSwitchOn();
            ClickReporter.reportClick("close_auto_connect", 0, isChecked ? 1 : 0, "", "", "", "");
            SsoActAndObserver.getInstance().requestAccountInfo(BaseApplication.getContext());
        } catch (Exception e) {
            WifiLogger.logInfo("IXRIVIAManagerActivity", e.getMessage());
        }
    }
}
