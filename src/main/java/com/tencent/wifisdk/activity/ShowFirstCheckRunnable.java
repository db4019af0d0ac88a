/*
 * Marks the ARP check as done on the detail screen. It counts the check and replaces the unchecked
 * view with the checked one. It adds one risk when fakeWifi is set and picks the status icon from
 * that flag.
 */
package com.tencent.wifisdk.activity;

import android.view.View;
import android.widget.ImageView;

class ShowFirstCheckRunnable implements Runnable {
    final WiFiSecurityDetailActivity activity;

    ShowFirstCheckRunnable(WiFiSecurityDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // checkedCount counts finished checks; the spinner thread keeps running only while it is
        // below 6.
        activity.checkedCount++;
        activity.findViewById(R.id.wifi_sec_ill_arp_uncheck).setVisibility(
                View.GONE);
        activity.findViewById(R.id.wifi_sec_ill_arp_checked).setVisibility(
                View.VISIBLE);
        if (activity.fakeWifi) {
            activity.riskCount++;
        }
        activity.setStatusIcon((ImageView) activity.findViewById(R.id.wifi_sec_ill_arp_checked), activity.fakeWifi);
    }
}
