/*
 * A lazily created singleton over the private ixrivia_supported_wifi preferences, which takes its
 * context from BaseApplication.
 */
package com.tencent.wifisdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qphone.base.util.BaseApplication;

/**
 * The version of each supplier jar that has been downloaded, by pkgId.
 */
public class SupportedWifiStore {

    private static SupportedWifiStore instance;

    private final SharedPreferences prefs;

    private SupportedWifiStore(Context context) {
        prefs = context.getSharedPreferences("ixrivia_supported_wifi", Context.MODE_PRIVATE);
    }

    /**
     * synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized SupportedWifiStore getInstance() {
        if (instance == null) {
            instance = new SupportedWifiStore(BaseApplication.getContext());
        }
        return instance;
    }

    public void saveInt(String key, int value) {
        // commit writes synchronously and blocks the caller until the value is on disk.
        prefs.edit().putInt(key, value).commit();
    }
}
