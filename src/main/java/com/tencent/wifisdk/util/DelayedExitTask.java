/*
 * A Runnable that calls killSelf on the receiver it was built with.
 */
package com.tencent.wifisdk.util;

/**
 * The disconnect after the exit broadcast took too long: the process goes anyway.
 */
class DelayedExitTask implements Runnable {

    final ExitBroadcastReceiver receiver;

    DelayedExitTask(ExitBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.killSelf();
    }
}
