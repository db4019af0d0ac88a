/*
 * Holds the ordered services that ConnectDispatcher tries and the starter type, which picks the
 * retry count and the autoConnectFlag of status records. It also has two hooks a subclass may
 * override: the login key and the final result.
 */
package com.tencent.wifisdk.connect;

import IxriVia.WiFiService;

import java.util.ArrayList;
import java.util.List;

/**
 * How a connection is made: the services to try in order, and who started it (the user, the
 * auto-connect, or a campus request).
 */
public class ConnectStrategy {

    public static final int TYPE_MANUAL = 1;
    public static final int TYPE_AUTO = 2;
    public static final int TYPE_CAMPUS = 3;

    private final int type;
    /**
     * setServices stores the given list itself, so later changes to it change what is tried; an
     * empty list makes a connect fail at once.
     */
    private List<WiFiService> services = new ArrayList<WiFiService>();

    /**
     * Package-private: instances come from ConnectStrategyFactory.
     */
    ConnectStrategy(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public List<WiFiService> getServices() {
        return services;
    }

    public void setServices(List<WiFiService> services) {
        this.services = services;
    }

    /** The key the supplier logs in with; by default the account's open id at the supplier. */
    String getLoginKey(String openId) {
        return openId;
    }

    /** Told once the connect has succeeded or finally failed. */
    void onConnectResult(boolean success) {
    }
}
