/*
 * Timer task that posts showDialogTaskUid to the service's handler, so the dialog is shown on the
 * handler's looper rather than the Timer thread; with no handler the tick does nothing.
 */
package com.tencent.wifisdk.service;

import com.tencent.wifisdk.util.WifiLogger;

import java.util.TimerTask;

class ShowDialogTask extends TimerTask {
    final QQWTFService service;

    ShowDialogTask(QQWTFService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            WifiLogger.logInfo("QQWTFService", "[bobo] showTask:run");
            if(service.handler != null) {
                // 9990: 显示对话框
                service.handler.obtainMessage(QQWTFService.showDialogTaskUid).sendToTarget();
            }
        } catch (Throwable e) {
            WifiLogger.logError("QQWTFService", "showTask.run expiton. ", e);
        }

    }
}
