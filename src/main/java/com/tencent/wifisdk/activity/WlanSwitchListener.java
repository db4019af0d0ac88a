/*
 * Mirrors a WLAN switch change onto the activity's wifiSwitch, turns Wi-Fi on or off through
 * WifiManager, and reports the click. The report carries the state as the string "1" or "0".
 */
package com.tencent.wifisdk.activity;

import android.widget.CompoundButton;

import com.tencent.wifisdk.report.ClickReporter;

class WlanSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final IXRIVIAManagerActivity activity;

    WlanSwitchListener(IXRIVIAManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.wifiSwitch.getSwitch().setChecked(isChecked);
        activity.wifiManager.setWifiEnabled(isChecked);
        ClickReporter.reportClick("wlan_switch", 0, 0, (isChecked) ? "1" : "0", "", "", "");
    }
}
