/*
 * Gives one shared instance whose refreshData asks SsoActAndObserver for the account info with the
 * host application's context; this class keeps no state of its own.
 */
package com.tencent.wifisdk.data;

import com.tencent.mobileqq.ixrivia.sso.SsoActAndObserver;
import com.tencent.qphone.base.util.BaseApplication;

/**
 * The account's data that the main screen shows: its time and its ads, asked for again after the
 * user came back from a page that may have changed them.
 */
public class WifiDataManager {

    /**
     * Built when the class loads, so getInstance never returns null.
     */
    private static final WifiDataManager INSTANCE = new WifiDataManager();

    public static WifiDataManager getInstance() {
        return INSTANCE;
    }

    public void refreshData() {
        SsoActAndObserver.getInstance().requestAccountInfo(BaseApplication.getContext());
    }
}
