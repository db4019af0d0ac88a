/*
 * Runnable that always clears the last connected Wi-Fi info and then ends the process, unless the
 * plugin was created within the last five seconds or the campus Wi-Fi activity is in front. The
 * exit goes through MobileQQ.otherProcessExit when the application context is MobileQQ; otherwise
 * the process kills its own pid.
 */
package com.tencent.wifisdk.service;

import android.content.Context;
import android.os.Process;
import android.preference.PreferenceManager;

import com.tencent.wifisdk.util.WifiLogger;

import mqq.app.MobileQQ;

class KillSelfRunnable implements Runnable {
    final QQWTFService service;

    KillSelfRunnable(QQWTFService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            WifiLogger.logInfo("QQWTFService", "onStartCommand, time to kill self.");
            service.clearLastConnectedWiFiInfo();
            Context ctx = service.getApplicationContext();
            // A missing creation time reads as -1, which makes deltaTime roughly the whole current
            // epoch time, so the process is treated as not freshly launched.
            long createTime = PreferenceManager.getDefaultSharedPreferences(ctx).getLong("KEY_IXRIVIA_PLUGIN_CREATE_TIME", -1);
            long deltaTime = System.currentTimeMillis() - createTime;
            WifiLogger.logInfo("QQWTFService", "onStartCommand, createTime:" + createTime + ",deltaTime:" + deltaTime);
            if(deltaTime <= 5000) { //如果距离插件创建时间小于5s，那么我们认为这是用户主动启动的插件
                WifiLogger.logInfo("QQWTFService", "onStartCommand, OMG, it is a new plugin launched by user!");
            } else if(!service.isCampusWifiTopActivity(service.getApplicationContext())) {
                // Reached only after the five-second window has passed and the campus Wi-Fi
                // activity is not on top.
                if (service.getApplicationContext() instanceof MobileQQ) {
                    WifiLogger.logDebug("QQWTFService", "mobileqq--YES");
                    ((MobileQQ) service.getApplicationContext())
                            .otherProcessExit(false);
                } else {
                    WifiLogger.logDebug("QQWTFService", "mobileqq--NO");
                    Process.killProcess(Process.myPid());
                }
            }
        } catch (Throwable e) {
            WifiLogger.logError("QQWTFService", "OnStartCommand.handler.run expiton. ", e);
        }

    }
}
