/*
 * Replaces the default login key (the open id) with a key set from outside, supplies the SSID that
 * ConnectDispatcher falls back on when a service has no Wi-Fi entry, and broadcasts the final
 * outcome.
 */
package com.tencent.wifisdk.connect;

import com.tencent.wifisdk.business.campus.CampusConnectLauncher;

/**
 * A campus network's connect: it logs in with the key the campus request carries, and its outcome
 * is broadcast to the host.
 */
public class CampusConnectStrategy extends ConnectStrategy {

    private String loginKey;
    private String ssid;

    /**
     * Package-private: instances come from ConnectStrategyFactory for TYPE_CAMPUS.
     */
    CampusConnectStrategy() {
        super(TYPE_CAMPUS);
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getSsid() {
        return ssid;
    }

    /**
     * The open id is ignored; if setLoginKey was never called, the key is null.
     */
    @Override
    String getLoginKey(String openId) {
        return loginKey;
    }

    @Override
    void onConnectResult(boolean success) {
        CampusConnectLauncher.sendWifiStateBroadcast(success);
    }
}
