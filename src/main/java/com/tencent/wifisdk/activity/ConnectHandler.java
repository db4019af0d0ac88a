/*
 * One Handler on the main looper for the whole process, created on first use. Because it names the
 * looper itself, getInstance can be called from any thread.
 */
package com.tencent.wifisdk.activity;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler that the connection engine posts its work and supplier callbacks on.
 */
public class ConnectHandler extends Handler {

    private static ConnectHandler instance;

    private ConnectHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized ConnectHandler getInstance() {
        if (instance == null) {
            instance = new ConnectHandler();
        }
        return instance;
    }
}
