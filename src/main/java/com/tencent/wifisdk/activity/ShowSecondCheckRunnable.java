/*
 * Marks the DNS check as done on the detail screen in the same way, counting a risk and choosing
 * the icon from fishWifi.
 */
package com.tencent.wifisdk.activity;

import android.view.View;
import android.widget.ImageView;

class ShowSecondCheckRunnable implements Runnable {
    final WiFiSecurityDetailActivity activity;

    ShowSecondCheckRunnable(WiFiSecurityDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.checkedCount++;
        activity.findViewById(R.id.wifi_sec_dns_uncheck).setVisibility(
                View.GONE);
        activity.findViewById(R.id.wifi_sec_dns_checked).setVisibility(
                View.VISIBLE);
        if (activity.fishWifi) {
            activity.riskCount++;
        }
        activity.setStatusIcon((ImageView) activity.findViewById(R.id.wifi_sec_dns_checked), activity.fishWifi);

        // showResult runs only when this step brings checkedCount to exactly 6, the same count
        // that stops the spinner thread.
        if ((activity.checkedCount == 6))
            activity.showResult();
    }
}
