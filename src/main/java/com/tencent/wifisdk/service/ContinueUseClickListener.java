/*
 * Click handler for the dialog's continue-use button: it dismisses the disconnect dialog and stops
 * only the countdown. Unlike DisconnectClickListener, it leaves the service timer running.
 */
package com.tencent.wifisdk.service;

import android.view.View;

import com.tencent.wifisdk.util.WifiLogger;

class ContinueUseClickListener implements View.OnClickListener {
    final QQWTFService service;

    ContinueUseClickListener(QQWTFService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        WifiLogger.logInfo("QQWTFService", "Dialog 点击了:继续使用");
        service.disconnectDialog.dismiss();
        service.stopCountDown("btnContinueUse.setOnClickListener");
    }
}
