/*
 * Sends two broadcasts through the host application's context: one with no extras, and one
 * carrying the auto-connect switch as a boolean "on" extra.
 */
package com.tencent.wifisdk.business;

import android.content.Intent;

import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.wifisdk.store.MobileQQPrefs;

/**
 * Tells the host app about the plug-in's state: that its own connection is no longer held, so the
 * host's Wi-Fi scan may run, and the user's auto-connect switch.
 */
public class ScanStateBroadcaster {

    public static final String ACTION_SCAN_RUNNING = "com.tencent.wifisdk.scan_running";
    public static final String ACTION_AUTO_SWITCH = "com.tencent.wifisdk.auto_switch";

    public static void notifyScanRunning() {
        BaseApplication.getContext().sendBroadcast(new Intent(ACTION_SCAN_RUNNING));
    }

    public static void notifyAutoSwitchOn() {
        Intent intent = new Intent(ACTION_AUTO_SWITCH);
        // An unset switch is reported as off here, whereas AutoConnector falls back to
        // ParamsCenter's default.
        intent.putExtra("on", MobileQQPrefs.getInstance().getBoolean(MobileQQPrefs.KEY_AUTO_CONNECT_SWITCH, false));
        BaseApplication.getContext().sendBroadcast(intent);
    }
}
