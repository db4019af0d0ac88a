/*
 * Builds one instance lazily over the private ixrivia_prefs file. putBoolean and putLong collect
 * changes in one shared editor, which commit2 writes and then drops. The set methods and
 * addCampusSsid instead commit their own single change at once.
 */
package com.tencent.wifisdk.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qphone.base.util.BaseApplication;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The plug-in's preferences, on the host application's SharedPreferences.
 */
public class MobileQQPrefs {

    public static final String KEY_AUTO_CONNECT_SWITCH = "auto_connect_switch";
    public static final String KEY_UPDATE_PLUGIN = "update_plugin";
    public static final String KEY_PRELOAD_JAR = "preload_jar_time";
    public static final String KEY_CAMPUS_SSIDS = "campus_ssids";

    private static MobileQQPrefs instance;

    private final SharedPreferences prefs;
    /**
     * The pending batch: null when nothing is waiting, and created again by the next put.
     */
    private SharedPreferences.Editor editor;

    private MobileQQPrefs(Context context) {
        prefs = context.getSharedPreferences("ixrivia_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads cannot build two instances; it needs BaseApplication's
     * context to be ready.
     */
    public static synchronized MobileQQPrefs getInstance() {
        if (instance == null) {
            instance = new MobileQQPrefs(BaseApplication.getContext());
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    /** Kept until commit2. */
    public synchronized void putBoolean(String key, boolean value) {
        if (editor == null) {
            editor = prefs.edit();
        }
        // getBoolean does not see this value until commit2 runs.
        editor.putBoolean(key, value);
    }

    /** Kept until commit2. */
    public synchronized void putLong(String key, long value) {
        if (editor == null) {
            editor = prefs.edit();
        }
        editor.putLong(key, value);
    }

    public synchronized void commit2() {
        if (editor != null) {
            // commit writes synchronously on the calling thread.
            editor.commit();
            editor = null;
        }
    }

    public void setAutoConnectSwitch(boolean on) {
        // Uses its own editor, so this commit does not write changes still waiting for commit2.
        prefs.edit().putBoolean(KEY_AUTO_CONNECT_SWITCH, on).commit();
    }

    public void setUpdatePlugin(boolean update) {
        prefs.edit().putBoolean(KEY_UPDATE_PLUGIN, update).commit();
    }

    /** When the jars were last preloaded. */
    public void setPreloadJar(long time) {
        prefs.edit().putLong(KEY_PRELOAD_JAR, time).commit();
    }

    /** The SSIDs of the campus networks the plug-in was asked to connect to. */
    public Set<String> getCampusSsids() {
        // The set that getStringSet returns must not be changed, so callers copy it first, as
        // addCampusSsid does; with no entry it is empty.
        return prefs.getStringSet(KEY_CAMPUS_SSIDS, Collections.<String>emptySet());
    }

    public synchronized void addCampusSsid(String ssid) {
        Set<String> ssids = new HashSet<String>(getCampusSsids());
        // Adding an SSID that is already present changes nothing.
        ssids.add(ssid);
        prefs.edit().putStringSet(KEY_CAMPUS_SSIDS, ssids).commit();
    }
}
