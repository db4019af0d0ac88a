/*
 * Receiver that, on action_show_dialog, posts showDialogTaskUid to the service's handler.
 * ShowDialogTask sends the same message, so a broadcast and a timer tick reach one dialog path.
 */
package com.tencent.wifisdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.wifisdk.util.WifiLogger;

class ShowDialogReceiver extends BroadcastReceiver {
    final QQWTFService service;

    ShowDialogReceiver(QQWTFService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            WifiLogger.logInfo("QQWTFService", "[bobo] showDialogReceiver:onReceive");
            if("action_show_dialog".equals(intent.getAction())) {
                if(service.handler != null) {
                    // 9990: 显示对话框
                    service.handler.obtainMessage(QQWTFService.showDialogTaskUid).sendToTarget();
                }
            }
        } catch (Throwable e) {
            // Any Throwable raised while handling the broadcast is logged here and never leaves
            // onReceive.
            WifiLogger.logError("QQWTFService", "BroadcastReceiver.onrecive expiton. ", e);
        }

    }
}
