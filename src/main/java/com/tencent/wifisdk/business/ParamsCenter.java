/*
 * Holds the SDK's connection tuning values as static fields with built-in defaults, and lets
 * loadParams overwrite them from a JSON file kept in the app's private storage. Callers read the
 * values through static getters, so any value read before loadParams runs, or after a load that
 * found no file, is the default. loadParams handles each key on its own: an absent, empty or
 * unparsable key keeps its current value while the other keys still apply. The noNetSupport list
 * is parsed last into a map from ssid to package id and version limit, and that map stays null
 * until a load gets as far as building it.
 */
package com.tencent.wifisdk.business;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qphone.base.util.QLog;
import com.tencent.wifisdk.util.FileUtil;
import com.tencent.wifisdk.util.WifiLogger;
import com.tencent.wifisdk.util.WifiUtil;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParamsCenter
{
    /**
     * Ssid to (package id to limitVersion); null until parseNoNetSupport reaches its allocation,
     * then replaced by a new map on each such parse, never merged with the old one.
     */
    private static HashMap<String, LinkedHashMap<String, Integer>> noNetSupportMap;
    /**
     * Returned by getTimeoutBySignalLevel for signal level 4 or above; remote values for the three
     * signal timeouts are stored exactly as given, with no unit conversion or range check.
     */
    private static long HIGHSIGNALTIMEOUT = 30L;
    private static long NORMALSIGNALTIMEOUT = 50L;
    private static long LOWSIGNALTIMEOUT = 60L;
    private static long AUTOCONNECTTIMEOUT = 20L;
    private static int DISCONNECTRETRYTIMES = 0;
    private static int AUTODISCONNECTRETRYTIMES = 0;
    private static int CONNECTRETRYTIMES = 2;
    private static int AUTOCONNECTRETRYTIMES = 1;
    private static int MAXCONNECTTIMES = 3;
    private static int MAXAUTOCONNECTTIMES = 1;
    /**
     * The default 604800000 equals 7 × 24 × 60 × 60 × 1000, the same result loadParams derives
     * from a remote bardisappeartimeout of 7 days.
     */
    private static long BARDISAPPEARTIMEOUT = 604800000L;
    private static boolean ISCLOSEBARWHENEMPTYNEARBY = true;
    private static boolean SYSTEMNOTIFYBARSWITCH = false;
    private static boolean AUTOCONNECTSWITCH = false;
    private static boolean DISABLEDFLAG = false;
    /**
     * Replaced verbatim by the myWiFiTimeUrl key whenever that key is non-empty.
     */
    private static String WIFI_HISTORY_URL = "http://hotspot.example/timerecord/?_wv=3";
    
    public static int getDisconnectRetryTimes()
    {
        return DISCONNECTRETRYTIMES;
    }
    
    /**
     * Picks one of three timeouts from the current signal level of BSSID: level 4 or more gives
     * the high-signal value, exactly 3 gives the normal one, and any lower level gives the low
     * one. With the defaults, level 3 yields 50 and level 2 yields 60.
     */
    public static long getTimeoutBySignalLevel(String BSSID, Context context)
    {
        int level = WifiUtil.getBssidSignalLevel(BSSID, context);
        long timeout;
        if (level >= 4) {
            timeout = HIGHSIGNALTIMEOUT;
        } else if (level >= 3) {
            timeout = NORMALSIGNALTIMEOUT;
        } else {
            timeout = LOWSIGNALTIMEOUT;
        }
        WifiLogger.logInfo("ParamsCenter", "getTimeoutBySignalLevel timeout:" + timeout);
        return timeout;
    }
    
    public static String getWifiHistoryUrl()
    {
        // The URL is logged only when QLog's color level is on; the returned value does not depend
        // on it.
        if (QLog.isColorLevel()) {
            QLog.i("ParamsCenter", 2, "wifiHistoryUrl = " + WIFI_HISTORY_URL);
        }
        return WIFI_HISTORY_URL;
    }
    
    /**
     * Returns the shared map itself, or null before noNetSupport has been parsed; a reload swaps
     * in a new map, so a reference held from an earlier call keeps the old contents.
     */
    public static HashMap<String, LinkedHashMap<String, Integer>> getNoNetSupportMap()
    {
        return noNetSupportMap;
    }
    
    /**
     * Returns true in every case.
     */
    public static boolean isSupported()
    {
        return true;
    }
    
    /**
     * Reads params_file from the app-private directory ixrivia_dir and applies each known key to
     * its static field. A missing or empty file is only logged and changes nothing. Text that is
     * not valid JSON throws at the JSONObject constructor before any field changes, and the outer
     * catch logs it. Each key is read with optString, which gives an empty string for an absent
     * key, so the isEmpty checks skip absent keys.
     */
    public static void loadParams(Context context)
    {
        try
        {
            // getDir creates the directory when it does not exist, so only the file itself can be
            // missing here.
            File dir = context.getDir("ixrivia_dir", Context.MODE_PRIVATE);
            File paramsFile = new File(dir, "params_file");
            if (!paramsFile.exists())
            {
                WifiLogger.logInfo("ParamsCenter", "reomte params file is not exist, please check");
            }
            else
            {
                String paramsStr = FileUtil.readFile(paramsFile);
                if (TextUtils.isEmpty(paramsStr)) {
                    WifiLogger.logInfo("ParamsCenter", "reomte params file read error");
                } else {
                    String tmpStr;
                    int times;
                    JSONObject json = new JSONObject(paramsStr);
                    // optString also turns a JSON number into its text form, so 45 and "45" both
                    // parse; a value such as 4.5 fails parseLong and the earlier value stays.
                    tmpStr = json.optString("HighSignalTimeout");
                    if (!TextUtils.isEmpty(tmpStr))
                    {
                        try
                        {
                            HIGHSIGNALTIMEOUT = Long.parseLong(tmpStr);
                        }
                        catch (NumberFormatException e)
                        {
                            WifiLogger.logErrorWithThrowable("ParamsCenter", "init hltimeout:", e);
                        }
                    }
                    tmpStr = json.optString("NormalSignalTimeout");
                    if (!TextUtils.isEmpty(tmpStr))
                    {
                        try
                        {
                            NORMALSIGNALTIMEOUT = Long.parseLong(tmpStr);
                        }
                        catch (NumberFormatException e)
                        {
                            WifiLogger.logWarnWithThrowable("ParamsCenter", "init cltimeout:", e);
                        }
                    }
                    tmpStr = json.optString("LowSignalTimeout");
                    if (!TextUtils.isEmpty(tmpStr))
                    {
                        try
                        {
                            LOWSIGNALTIMEOUT = Long.parseLong(tmpStr);
                        }
                        catch (NumberFormatException e)
                        {
                            WifiLogger.logWarnWithThrowable("ParamsCenter", "init lltimeout:", e);
                        }
                    }
                    tmpStr = json.optString("DisconnectRetryTimes");
                    if (!TextUtils.isEmpty(tmpStr))
                    {
                        try
                        {
                            // The field changes only after a successful parse, and no range check
                            // is made, so zero or negative counts are stored as given.
                            times = Integer.parseInt(tmpStr);
                            DISCONNECTRETRYTIMES = times;
                        }
                        catch (NumberFormatException e)
                        {
                            WifiLogger.logWarnWithThrowable("ParamsCenter", "init disconnectretrytimes:", e);
                        }
                    }
                    tmpStr = json.optString("autoDisconnectRetryTimes");
                    if (!TextUtils.isEmpty(tmpStr))
                    {
                        try
                        {
                            times = Integer.parseInt(tmpStr);
                            AUTODISCONNECTRETRYTIMES = times;
                        }
                        catch (NumberFormatException e)
                        {
                            WifiLogger.logWarnWithThrowable("ParamsCenter", "init autoDisconnectretrytimes:", e);
                        }
                    }
                    tmpStr = json.optString("ConnectRetryTimes");
                    if (!TextUtils.isEmpty(tmpStr))
                    {
                        try
                        {
                            times = Integer.parseInt(tmpStr);
                            CONNECTRETRYTIMES = times;
                        }
                        catch (NumberFormatException e)
                        {
                            WifiLogger.logWarnWithThrowable("ParamsCenter", "init connectretrytimes:", e);
                        }
                    }
                    tmpStr = json.optString("autoConnectRetryTimes");
                    if (!TextUtils.isEmpty(tmpStr))
                    {
                        try
                        {
                            times = Integer.parseInt(tmpStr);
                            AUTOCONNECTRETRYTIMES = times;
                        }
                        catch (NumberFormatException e)
                        {
                            WifiLogger.logWarnWithThrowable("ParamsCenter", "init autoConnectRetrytimes:", e);
                        }
                    }
                    tmpStr = json.optString("maxconnecttimes");
                    if (!TextUtils.isEmpty(tmpStr))
                    {
                        try
                        {
                            times = Integer.parseInt(tmpStr);
                            MAXCONNECTTIMES = times;
                        }
                        catch (NumberFormatException e)
                        {
                            WifiLogger.logWarnWithThrowable("ParamsCenter", "init maxconnecttimes:", e);
                        }
                    }
                    tmpStr = json.optString("autoMaxconnecttimes");
                    if (!TextUtils.isEmpty(tmpStr))
                    {
                        try
                        {
                            times = Integer.parseInt(tmpStr);
                            MAXAUTOCONNECTTIMES = times;
                        }
                        catch (NumberFormatException e)
                        {
                            WifiLogger.logWarnWithThrowable("ParamsCenter", "init maxAutoConnecttimes:", e);
                        }
                    }
                    tmpStr = json.optString("bardisappeartimeout");
                    if (!TextUtils.isEmpty(tmpStr))
                    {
                        try
                        {
                            // remote value is given in days
                            times = Integer.parseInt(tmpStr);
                            // Converts days to milliseconds: a remote value of 3 gives 3 ×
                            // 86400000 = 259200000.
                            BARDISAPPEARTIMEOUT = times * 24 * 60 * 60 * 1000L;
                        }
                        catch (NumberFormatException e)
                        {
                            WifiLogger.logWarnWithThrowable("ParamsCenter", "init bardisappeartimeout:", e);
                        }
                    }
                    tmpStr = json.optString("isclosebarwhenemptynearby");
                    if (!TextUtils.isEmpty(tmpStr))
                    {
                        try
                        {
                            // Only the exact text "1" turns the flag on; "0", "true" or any other
                            // non-empty text turns it off, while an absent key leaves the current
                            // value.
                            ISCLOSEBARWHENEMPTYNEARBY = "1".equals(tmpStr);
                        }
                        catch (Exception e)
                        {
                            WifiLogger.logErrorWithThrowable("ParamsCenter", "init isclosebarwhenemptynearby:", e);
                        }
                    }
                    tmpStr = json.optString("systemNotifyBarSwitch");
                    if (!TextUtils.isEmpty(tmpStr))
                    {
                        try
                        {
                            SYSTEMNOTIFYBARSWITCH = "1".equals(tmpStr);
                        }
                        catch (Exception e)
                        {
                            WifiLogger.logErrorWithThrowable("ParamsCenter", "init systemNotifyBarSwitch:", e);
                        }
                    }
                    tmpStr = json.optString("autoConnectSwitch");
                    if (!TextUtils.isEmpty(tmpStr))
                    {
                        try
                        {
                            AUTOCONNECTSWITCH = "1".equals(tmpStr);
                        }
                        catch (Exception e)
                        {
                            WifiLogger.logErrorWithThrowable("ParamsCenter", "init autoconnectable:", e);
                        }
                    }
                    tmpStr = json.optString("autoConnectTimeout");
                    if (!TextUtils.isEmpty(tmpStr))
                    {
                        try
                        {
                            // Same text-to-long rule as the signal timeouts; a failed parse leaves
                            // the previous value.
                            AUTOCONNECTTIMEOUT = Long.parseLong(tmpStr);
                        }
                        catch (Exception e)
                        {
                            WifiLogger.logErrorWithThrowable("ParamsCenter", "init autoConnectTimeout:", e);
                        }
                    }
                    tmpStr = json.optString("myWiFiTimeUrl");
                    if (!TextUtils.isEmpty(tmpStr)) {
                        try
                        {
                            // Taken verbatim, with no check of its form.
                            WIFI_HISTORY_URL = tmpStr;
                        }
                        catch (Exception e)
                        {
                            WIFI_HISTORY_URL = "http://hotspot.example/timerecord/?_wv=3";
                            WifiLogger.logErrorWithThrowable("ParamsCenter", "init wifiHistoryUrl:", e);
                        }
                    }
                    // Runs after every scalar key has been applied, and catches its own
                    // JSONException, so a bad noNetSupport value does not undo the values set
                    // above.
                    parseNoNetSupport(json);
                    
                    // Logs the values now in effect, which include defaults for any key that was
                    // absent or failed to parse.
                    WifiLogger.logInfo("ParamsCenter", "IxriViaManager, init timeout params:hltimeout=" + HIGHSIGNALTIMEOUT + " cltimeout=" + NORMALSIGNALTIMEOUT + " lltimeout=" + LOWSIGNALTIMEOUT + " disconnectretrytimes=" + DISCONNECTRETRYTIMES + " connectretrytimes=" + CONNECTRETRYTIMES + " maxconnecttimes=" + MAXCONNECTTIMES + " bardisappeartimeout=" + BARDISAPPEARTIMEOUT + " isclosebarwhenemptynearby=" + ISCLOSEBARWHENEMPTYNEARBY + " systemNotifyBarSwitch=" + SYSTEMNOTIFYBARSWITCH + " autoConnectRetrytimes+" + AUTOCONNECTRETRYTIMES + " maxAutoConnecttimes=" + MAXAUTOCONNECTTIMES + " autoDisconnectretrytimes=" + AUTODISCONNECTRETRYTIMES + " autoconnectable=" + AUTOCONNECTSWITCH + " autoConnectTimeout=" + AUTOCONNECTTIMEOUT + " wifiHistoryUrl=" + WIFI_HISTORY_URL);
                }
            }
        }
        catch (Exception e)
        {
            // Catches the invalid-JSON case and anything the file read throws; fields set before
            // such a failure keep their new values.
            WifiLogger.logErrorWithThrowable("ParamsCenter", "init:", e);
        }
    }
    
    /**
     * Expects noNetSupport to be a JSON array of objects, each with an ssid and a jar array of
     * {pkgid, limitVersion}. For example,
     * [{"ssid":"A","jar":[{"pkgid":"p","limitVersion":2},{"pkgid":"q","limitVersion":0}]}]
     * produces {A={p=2}}, because q's limit is not positive.
     */
    private static void parseNoNetSupport(JSONObject jsonObject)
    {
        if (!jsonObject.has("noNetSupport"))
        {
            WifiLogger.logInfo("ParamsCenter", "remote params has not noNetSupport tag return!");
            return;
        }
        try
        {
            // The value is read as text and every backslash is removed before parsing, so an array
            // stored as an escaped JSON string still parses; a backslash inside an ssid or package
            // id is removed as well.
            String noNetSupportStr = jsonObject.optString("noNetSupport").replaceAll("\\\\", "");
            
            JSONArray noNetSupportJa = new JSONArray(noNetSupportStr);
            int noNetSupportLength = noNetSupportJa.length();
            WifiLogger.logInfo("ParamsCenter", "initNoNetSupportJarMap: noNetSupportJa length: " + noNetSupportLength);
            // The old map is replaced here, before the loop, so if a later element fails, the
            // partly filled new map stays in place and the catch below only logs.
            noNetSupportMap = new HashMap(5);
            for (int i = 0; i < noNetSupportLength; i++)
            {
                // getJSONObject throws JSONException when an element is not an object, which ends
                // the loop at that element through the catch below.
                JSONObject ssidObj = noNetSupportJa.getJSONObject(i);
                if (ssidObj != null)
                {
                    String ssid = ssidObj.optString("ssid");
                    JSONArray jarJa = ssidObj.optJSONArray("jar");
                    // An ssid entry without a "jar" array gets an empty map.
                    int jarLength = jarJa == null ? 0 : jarJa.length();
                    
                    // LinkedHashMap keeps the order of the jar array; a repeated pkgid overwrites
                    // its limit but keeps its first position.
                    LinkedHashMap jarMap = new LinkedHashMap(3);
                    for (int j = 0; j < jarLength; j++)
                    {
                        JSONObject jarObj = jarJa.optJSONObject(j);
                        if (jarObj == null) {
                            continue;
                        }
                        String pkgId = jarObj.optString("pkgid");
                        // optInt gives 0 for a missing or non-numeric limitVersion, so the
                        // positive check drops such entries.
                        int limitVersion = jarObj.optInt("limitVersion");
                        if ((!TextUtils.isEmpty(pkgId)) && (limitVersion > 0)) {
                            jarMap.put(pkgId, Integer.valueOf(limitVersion));
                        }
                    }
                    // A repeated ssid replaces the earlier entry's map instead of merging the two.
                    noNetSupportMap.put(ssid, jarMap);
                }
            }
            WifiLogger.logInfo("ParamsCenter", "initNoNetSupportJarMap: " + noNetSupportMap.toString());
            return;
        }
        catch (JSONException e)
        {
            WifiLogger.logErrorWithThrowable("ParamsCenter", "initNoNetSupportJarMap:", e);
        }
    }
    
    public static boolean getSystemNotifyBarSwitch()
    {
        return SYSTEMNOTIFYBARSWITCH;
    }
    
    public static int getConnectRetryTimes()
    {
        return CONNECTRETRYTIMES;
    }
    
    public static boolean getAutoConnectSwitch()
    {
        return AUTOCONNECTSWITCH;
    }
    
    public static int getAutoConnectRetryTimes()
    {
        return AUTOCONNECTRETRYTIMES;
    }
    
    public static int getMaxConnectTimes()
    {
        return MAXCONNECTTIMES;
    }
    
    public static int getMaxAutoConnectTimes()
    {
        return MAXAUTOCONNECTTIMES;
    }
}
