/*
 * Click handler for the dialog's disconnect button: it dismisses the dialog, stops the countdown,
 * then calls stopTimer with true, where the stop_timer broadcast in OptTimerReceiver passes false.
 */
package com.tencent.wifisdk.service;

import android.view.View;

import com.tencent.wifisdk.util.WifiLogger;

class DisconnectClickListener implements View.OnClickListener {
    final QQWTFService service;

    DisconnectClickListener(QQWTFService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        WifiLogger.logInfo("QQWTFService", "Dialog 点击了:断开");
        service.disconnectDialog.dismiss();
        service.stopCountDown("btnDisconnect.onClick");
        service.stopTimer("btnDisconnect.onClick", true);
    }
}
