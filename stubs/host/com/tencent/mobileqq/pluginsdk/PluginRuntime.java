/*
 * Stand-in for the host app's plug-in runtime: the object the host creates for a loaded plug-in,
 * with the account that is logged in (the system property "host.account") and the host's click
 * statistics, which are kept in memory and logged.
 */
package com.tencent.mobileqq.pluginsdk;

import android.os.Bundle;
import android.util.Log;

import com.tencent.qphone.base.util.BaseApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PluginRuntime {

    static PluginRuntime running;

    public final List<String> clickEvents = new ArrayList<String>();

    public void onCreate(Bundle bundle) {
        running = this;
    }

    protected void onDestroy() {
        if (running == this) {
            running = null;
        }
    }

    public BaseApplication getApplication() {
        return BaseApplication.getContext();
    }

    public String getAccount() {
        return System.getProperty("host.account", "10000");
    }

    public void reportClickEvent(String mainAction, String toUin, String fromUin, String tag, String actionName,
            int fromType, int count, String r2, String r3, String r4, String r5) {
        String event = Arrays.asList(mainAction, toUin, fromUin, tag, actionName, String.valueOf(fromType),
                String.valueOf(count), r2, r3, r4, r5).toString();
        clickEvents.add(event);
        Log.i("PluginRuntime", "reportClickEvent " + event);
    }
}
