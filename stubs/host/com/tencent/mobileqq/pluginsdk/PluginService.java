/*
 * Stand-in for the host app's base class of plug-in services; the host hands the service the
 * plug-in's running runtime as "app".
 */
package com.tencent.mobileqq.pluginsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PluginService extends Service {

    protected PluginRuntime app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = PluginRuntime.running;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
