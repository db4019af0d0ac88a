/*
 * A Callback whose onCallback calls killSelf on the receiver it was built with, so the exit can
 * finish once the connection ends.
 */
package com.tencent.wifisdk.util;

import com.tencent.mobileqq.ixrivia.Callback;

/**
 * The connection has ended after the exit broadcast: the process may go.
 */
class ExitBroadcastListener implements Callback {

    final ExitBroadcastReceiver receiver;

    ExitBroadcastListener(ExitBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onCallback() {
        receiver.killSelf();
    }
}
