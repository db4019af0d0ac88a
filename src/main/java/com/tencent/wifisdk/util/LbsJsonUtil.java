/*
 * Serializes WiFiStatus lists into JSON arrays and back, handing each record to WiFiStatus's
 * static JSON methods.
 */
package com.tencent.wifisdk.util;

import IxriVia.WiFiStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists of WiFiStatus records to and from JSON arrays, through WiFiStatus's own JSON form.
 */
public class LbsJsonUtil {

    public static JSONArray wiFiStatusToJsonArray(ArrayList statusList) {
        JSONArray array = new JSONArray();
        for (Object status : statusList) {
            array.put(WiFiStatus.getWiFiStatusJsonObject((WiFiStatus) status));
        }
        return array;
    }

    /** Records that do not parse are left out. */
    public static ArrayList parseWiFiStatusArray(JSONArray array) throws JSONException {
        ArrayList statusList = new ArrayList();
        // A null array yields an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            // An entry that is not an object makes getJSONObject throw, which ends the parse. Only
            // a null from parseJsonToWiFiStatus is skipped.
            WiFiStatus status = WiFiStatus.parseJsonToWiFiStatus(array.getJSONObject(i));
            if (status != null) {
                statusList.add(status);
            }
        }
        return statusList;
    }
}
