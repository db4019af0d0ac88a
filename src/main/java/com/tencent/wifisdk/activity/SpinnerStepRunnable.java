/*
 * Turns the spinner 30 degrees, modulo 360, and applies the angle to the progress circle. Starting
 * from -37, the steps give -7, then 23.
 */
package com.tencent.wifisdk.activity;

class SpinnerStepRunnable implements Runnable {
    final SpinnerThread thread;

    SpinnerStepRunnable(SpinnerThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.rotation = (thread.rotation + 30)
                % 360;
        thread.activity.progressCircle.setStartAngle(thread.rotation);
    }
}
