/*
 * Converts a status's position and error-code list to JSON and back. Positions are stored under
 * integer lat and lon keys, and error codes as a plain array.
 */
package com.tencent.wifisdk.util;

import LBS.GPS;
import LBS.LBSInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON forms of the parts of a WiFiStatus that are not plain values.
 */
public class JsonUtil {

    /** Always an object, so that a status without a position still reads back. */
    public static JSONObject lbsInfoToJson(LBSInfo info) throws JSONException {
        JSONObject json = new JSONObject();
        // No info or no GPS gives an empty object, which lbsInfoFromJson reads back as an LBSInfo
        // without GPS.
        if (info != null && info.stGps != null) {
            json.put("lat", info.stGps.iLat);
            json.put("lon", info.stGps.iLon);
        }
        return json;
    }

    public static LBSInfo lbsInfoFromJson(JSONObject json) {
        LBSInfo info = new LBSInfo();
        // lon is read with optInt, so an object with lat but no lon gives a longitude of 0.
        if (json.has("lat")) {
            info.stGps = new GPS(json.optInt("lat"), json.optInt("lon"));
        }
        return info;
    }

    public static JSONArray errCodesToJson(ArrayList errCodes) {
        return errCodes == null ? new JSONArray() : new JSONArray(errCodes);
    }

    public static ArrayList errCodesFromJson(JSONArray array) throws JSONException {
        ArrayList errCodes = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            // getInt throws JSONException for an entry that is not a number.
            errCodes.add(array.getInt(i));
        }
        return errCodes;
    }
}
