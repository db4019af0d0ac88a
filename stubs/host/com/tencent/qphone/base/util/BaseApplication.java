/*
 * Stand-in for the host messaging app's base Application class, which the plug-in reads its
 * process-wide context from. The real host app is not rebuilt here.
 */
package com.tencent.qphone.base.util;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {

    private static BaseApplication context;

    public static BaseApplication getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
