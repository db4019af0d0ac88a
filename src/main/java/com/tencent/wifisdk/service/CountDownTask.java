/*
 * Timer task that turns each tick into a countDownDialogUid message on the service's handler, so
 * the dialog is updated on the handler's looper thread rather than the Timer thread; with no
 * handler the tick does nothing.
 */
package com.tencent.wifisdk.service;

import com.tencent.wifisdk.util.WifiLogger;

import java.util.TimerTask;

class CountDownTask extends TimerTask {
    final QQWTFService service;

    CountDownTask(QQWTFService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Throwable is caught because an exception escaping run would end the java.util.Timer
        // thread and cancel its later tasks.
        try {
            WifiLogger.logInfo("QQWTFService", "[bobo] countDownTask:run");
            if(service.handler != null) {
                // 9991: 倒计时
                service.handler.obtainMessage(QQWTFService.countDownDialogUid).sendToTarget();
            }
        } catch (Throwable e) {
            WifiLogger.logError("QQWTFService", "countDownTask.run expiton. ", e);
        }

    }
}
