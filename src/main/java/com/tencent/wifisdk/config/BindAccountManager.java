/*
 * Stores the bound phone number in private preferences under a fixed prefix plus the account from
 * ConnectDispatcher.getUin(), so each account keeps its own number; commit writes it
 * synchronously.
 */
package com.tencent.wifisdk.config;

import android.content.Context;

import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.wifisdk.connect.ConnectDispatcher;

/**
 * The phone number bound to each account.
 */
public class BindAccountManager {

    private static final BindAccountManager INSTANCE = new BindAccountManager();

    public static BindAccountManager getInstance() {
        return INSTANCE;
    }

    public void saveBindMobile(String mobile) {
        BaseApplication.getContext().getSharedPreferences("ixrivia_bind", Context.MODE_PRIVATE).edit()
                .putString("bind_mobile_" + ConnectDispatcher.getInstance().getUin(), mobile).commit();
    }
}
