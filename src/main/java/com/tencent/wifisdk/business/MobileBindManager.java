/*
 * Keeps the runtime and app id given at start in one lazily created, process-wide instance;
 * getInstance is synchronized so two threads cannot create two.
 */
package com.tencent.wifisdk.business;

import com.tencent.mobileqq.pluginsdk.PluginRuntime;

/**
 * The host runtime and the host's app id, as the plug-in was started with them; mobile binding goes
 * through them.
 */
public class MobileBindManager {

    private static MobileBindManager instance;

    private PluginRuntime app;
    /**
     * Stays -1 until setAppId is called.
     */
    private int appId = -1;

    public static synchronized MobileBindManager getInstance() {
        if (instance == null) {
            instance = new MobileBindManager();
        }
        return instance;
    }

    public void setApp(PluginRuntime app) {
        this.app = app;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }
}
