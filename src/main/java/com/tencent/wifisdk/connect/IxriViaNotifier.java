/*
 * Removes the app's status-bar notification with the fixed id CONNECTED_NOTIFY_ID through the
 * system NotificationManager; the singleton holds no state, and cancelling when nothing is shown
 * does nothing.
 */
package com.tencent.wifisdk.connect;

import android.app.NotificationManager;
import android.content.Context;

import com.tencent.qphone.base.util.BaseApplication;

/**
 * The plug-in's status-bar notification of a held connection.
 */
public class IxriViaNotifier {

    static final int CONNECTED_NOTIFY_ID = 0x1a0001;
    private static final IxriViaNotifier INSTANCE = new IxriViaNotifier();

    public static IxriViaNotifier getInstance() {
        return INSTANCE;
    }

    public void cancelConnectedNotify() {
        ((NotificationManager) BaseApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(CONNECTED_NOTIFY_ID);
    }
}
