/*
 * Fills a per-account store of open ids. init collects the jar appids that lack a stored id, sends
 * one request for each, writes every accepted answer, and tells the one registered callback when
 * all the requests have answered. getStoredOpenId reads the same store, keyed by account and
 * appid, for ConnectDispatcher's connects and usage records.
 */
package com.tencent.wifisdk.connect;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.mobileqq.ixrivia.sso.IxriViaSsoManager;
import com.tencent.mobileqq.pluginsdk.PluginRuntime;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.wifisdk.jar.WiFiJarManager;
import com.tencent.wifisdk.util.WifiLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The account's open id at each supplier (appid): a supplier knows the user by it. Missing ones are
 * asked of the backend and stored.
 */
public class OpenIdGetter {

    public static final String CMD_OPEN_ID = "open_id";

    private static OpenIdGetter instance;

    /**
     * Only one callback is held; setCallback replaces the earlier one.
     */
    private OpenIdCallback callback;

    public static synchronized OpenIdGetter getInstance() {
        if (instance == null) {
            instance = new OpenIdGetter();
        }
        return instance;
    }

    public void setCallback(OpenIdCallback callback) {
        this.callback = callback;
    }

    public void init(PluginRuntime runtime) {
        init(runtime.getApplication());
    }

    /**
     * Asks for the open id of every jar appid that has none stored for this account, then tells
     * the callback once.
     */
    public void init(Context context) {
        final List<String> missing = new ArrayList<String>();
        for (Object appid : (Set<?>) WiFiJarManager.getInstance().getJarPkgIds(context)) {
            // getJarPkgIds is walked as a set of strings; an empty stored value counts as missing
            // too.
            if (TextUtils.isEmpty(getStoredOpenId((String) appid))) {
                missing.add((String) appid);
            }
        }
        if (missing.isEmpty()) {
            // With nothing to ask, the callback is told at once, on the calling thread.
            complete();
            return;
        }
        // A one-element array lets the anonymous callbacks count down a shared value. A failed
        // answer counts down too, so the callback comes once all have answered: with three
        // missing, two accepted and one failed, complete runs after the third answer.
        final int[] pending = { missing.size() };
        for (final String appid : missing) {
            JceOutputStream body = new JceOutputStream();
            body.write(appid, 1);
            IxriViaSsoManager.getInstance().send(CMD_OPEN_ID, body, new IxriViaSsoManager.SsoCallback() {
                public void onResponse(int result, JceInputStream answer) {
                    if (result == 0) {
                        // The open id is read from tag 1 as required; an appid whose request
                        // failed stays missing and is asked for again by the next init.
                        prefs().edit().putString(key(appid), answer.readString(1, true)).commit();
                    } else {
                        WifiLogger.logError("OpenIdGetter", "open id of " + appid + " failed, result=" + result);
                    }
                    if (--pending[0] == 0) {
                        complete();
                    }
                }
            });
        }
    }

    private void complete() {
        if (callback != null) {
            callback.onComplete();
        }
    }

    private static SharedPreferences prefs() {
        return BaseApplication.getContext().getSharedPreferences("ixrivia_openid", Context.MODE_PRIVATE);
    }

    private static String key(String appid) {
        // The key joins account and appid, so the ids of different accounts stay apart; before
        // ConnectDispatcher.init the account part is null.
        return ConnectDispatcher.getInstance().getUin() + "_" + appid;
    }

    /** The stored open id of this account at the appid, or null. */
    public String getStoredOpenId(String appid) {
        return prefs().getString(key(appid), null);
    }
}
