/*
 * Receiver that drives the service timer by intent action: start_timer stores the countdown limit
 * and starts the timer, stop_timer stops it, and disconnect_ixrivia asks ConnectDispatcher to
 * disconnect with argument 1, but only when WiFiState reports a connection.
 */
package com.tencent.wifisdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.wifisdk.WiFiState;
import com.tencent.wifisdk.connect.ConnectDispatcher;
import com.tencent.wifisdk.util.WifiLogger;

class OptTimerReceiver extends BroadcastReceiver {
    final QQWTFService service;

    OptTimerReceiver(QQWTFService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null) {
            WifiLogger.logInfo("QQWTFService", "[bobo] optTimerReceiver:onReceive, but intent is null...so sad....");
        } else {
            String calledby;
            if("start_timer".equals(intent.getAction())) {
                calledby = intent.getStringExtra("called_by");
                // Stored in the static QQWTFService.timeLimit before startTimer runs, so the new
                // timer sees it; a missing extra yields 10.
                QQWTFService.timeLimit = intent.getIntExtra("ixrivia_countdown_limit", 10);
                WifiLogger.logInfo("QQWTFService", "[bobo] optTimerReceiver: limit=" + QQWTFService.timeLimit + ", called by " + calledby);
                service.startTimer();
            }

            // The action tests are separate ifs, but an intent carries a single action, so at most
            // one branch runs.
            if("stop_timer".equals(intent.getAction())) {
                calledby = intent.getStringExtra("called_by");
                WifiLogger.logInfo("QQWTFService", "[bobo] optTimerReceiver:stop_timer, called by " + calledby);
                service.stopTimer("onReceive", false);
            }

            if("disconnect_ixrivia".equals(intent.getAction())) {
                if(WiFiState.getInstance().isConnected()) {
                    ConnectDispatcher.getInstance().disconnect(1);
                }
            }
        }

    }
}
