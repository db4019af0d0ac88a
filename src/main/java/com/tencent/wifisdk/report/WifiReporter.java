/*
 * Sends one click or action statistic through the plugin runtime held by ConnectDispatcher, under
 * the fixed category CliOper and tag IXRIVIA, and logs what was sent.
 */
package com.tencent.wifisdk.report;

import com.tencent.mobileqq.pluginsdk.PluginRuntime;
import com.tencent.wifisdk.connect.ConnectDispatcher;
import com.tencent.wifisdk.util.Logger;

public class WifiReporter {
    public static void reportAction(String eventId, int fromType, int count,
        String reason, String networkSSID, String bssid, String r4) {
        // Any Throwable from the runtime lookup or the report is caught and logged, so reporting
        // never throws to the caller; a null runtime only logs.
        try {
            PluginRuntime runtime = ConnectDispatcher.getInstance().getPluginRuntime();
            if (runtime != null) {
                runtime.reportClickEvent("CliOper", "", "", "IXRIVIA", eventId, fromType, count, 
                		reason, networkSSID, bssid, r4);
                Logger.debug("IXRIVIA-REPORT", "report:actionName:" + eventId  + " r1:" + reason +
                    " r2:" + networkSSID + " r3:" + bssid + " r4:" + r4);
            } else {
                Logger.debug("IXRIVIA-REPORT", "erro runtime");
            }
        } catch (Throwable ex) {
        	Logger.debug("IXRIVIA-REPORT", ex.toString());
        }
    }
}
