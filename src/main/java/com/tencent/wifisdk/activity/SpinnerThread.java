/*
 * Background loop that posts one spinner step to the UI handler every 120 ms. It stops once six
 * checks are done or the activity is no longer alive. Only the posted step changes views.
 */
package com.tencent.wifisdk.activity;

class SpinnerThread extends Thread {
    int rotation = -37;
    final WiFiSecurityDetailActivity activity;

    SpinnerThread(WiFiSecurityDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (activity.checkedCount < 6 && activity.isAlive) {
            activity.uiHandler.post(new SpinnerStepRunnable(this));
            try {
                Thread.sleep(120L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
