/*
 * Runs the service's messages on the thread that created it, the service's main thread: showing
 * the disconnect dialog, ticking its countdown, and handling self-kill requests.
 */
package com.tencent.wifisdk.service;

import android.os.Handler;
import android.os.Message;

import com.tencent.wifisdk.util.WifiLogger;

class ServiceHandler extends Handler {
    final QQWTFService service;
    ServiceHandler(QQWTFService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        WifiLogger.logInfo("QQWTFService", "handleMessage:msg="+msg.toString());
        switch (msg.what) {
        case QQWTFService.showDialogTaskUid:
            service.showDisconnectDialog();
            break;
        case QQWTFService.countDownDialogUid:
            service.countDownDisconnectButton();
            break;
        case QQWTFService.killAndQuitUid:
            // Kills only when no proxy activity is in front, no auto-connect, campus or open-id
            // job is flagged, no preload runs and a report start has both answers; otherwise the
            // request is just dropped.
            if((!service.isCampusWifiTopActivity(service.getApplicationContext())) && (!service.isForAutoConnect) && (!service.isStartForReport || (service.isStatusReportResp && service.isUsageReportResp))
                    && (!JarPreloader.getInstance().isPreloading()) && (!service.isGetOpenDid) && !service.isForCampus){
                WifiLogger.logInfo("QQWTFService", "noth is running, quit!");
                // kill self
                android.os.Process.killProcess(android.os.Process.myPid());
            }else{
                WifiLogger.logInfo("QQWTFService", "sth is running, can't quit!");
            }
            break;
        default:
            break;
        }
        super.handleMessage(msg);
    }
}
