/*
 * Stand-in for the host app's log class: the calls the plug-in makes, written to android.util.Log.
 */
package com.tencent.qphone.base.util;

import android.util.Log;

public class QLog {

    public static boolean isColorLevel() {
        return Log.isLoggable("QLog", Log.DEBUG);
    }

    public static void i(String tag, int level, String msg) {
        Log.i(tag, msg);
    }
}
