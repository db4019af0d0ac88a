package com.tencent.wifisdk.connect;

import com.tencent.mobileqq.pluginsdk.PluginRuntime;
import com.tencent.wifisdk.business.ParamsCenter;

/**
 * Holds the plug-in's runtime, the account logged in through it, and the time it was created.
 */
public class ConnectDispatcher {

    private static ConnectDispatcher instance;

    private PluginRuntime pluginRuntime;
    private long createTime;

    public static synchronized ConnectDispatcher getInstance() {
        if (instance == null) {
            instance = new ConnectDispatcher();
        }
        return instance;
    }

    public void init(PluginRuntime runtime) {
        pluginRuntime = runtime;
        createTime = System.currentTimeMillis();
        ParamsCenter.loadParams(runtime.getApplication());
    }

    public long getCreateTime() {
        return createTime;
    }

    public PluginRuntime getPluginRuntime() {
        return pluginRuntime;
    }

    /** The logged-in account, or null before init. */
    public String getUin() {
        return pluginRuntime == null ? null : pluginRuntime.getAccount();
    }
}
