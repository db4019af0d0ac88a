/*
 * Handles the main bar switch on the manager screen. Turning it off only opens the close-tip
 * dialog. Turning it on either re-enables the bar or, when waitingConfirm is false, skips the
 * change and sets the flag back. Re-enabling sets switch operation 1, broadcasts, requests account
 * info and may start a Wi-Fi scan. Exceptions are logged, not thrown.
 */
package com.tencent.wifisdk.activity;

import android.widget.CompoundButton;

import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.mobileqq.ixrivia.sso.SsoActAndObserver;
import com.tencent.wifisdk.business.ScanStateBroadcaster;
import com.tencent.wifisdk.connect.IxriViaNotifier;
import com.tencent.wifisdk.util.NetworkUtil;
import com.tencent.wifisdk.util.WifiLogger;
import com.tencent.wifisdk.util.WifiUtil;

class MainWifiSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final IXRIVIAManagerActivity activity;

    MainWifiSwitchListener(IXRIVIAManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            if (!isChecked) {
                activity.showCloseTipDialog();
            } else {
                // A false waitingConfirm means this one change is to be skipped; the flag is reset
                // to true so the next change is handled.
                if (activity.waitingConfirm) {
                    IxriViaNotifier.getInstance().setBarSwitchOperation(1);
                    ScanStateBroadcaster.notifyBarSwitchOn();
                    SsoActAndObserver.getInstance().requestAccountInfo(BaseApplication.getContext());
                    // A scan is started only while the network is not ready.
                    if (!NetworkUtil.isNetworkReady(activity.getApplicationContext()))
                        WifiUtil.startWifiScan(activity.getApplicationContext());
                } else {
                    WifiLogger.logInfo("IXRIVIAManagerActivity", "do not need to reponsed checked when keep bar");
                    activity.waitingConfirm = true;
                }
            }
        } catch (Exception e) {
            WifiLogger.logInfo("IXRIVIAManagerActivity", e.getMessage());
        }
    }
}
