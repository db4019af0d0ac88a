/*
 * Persists Wi-Fi status lists as JSON files through FileUtil and LbsJsonUtil. The current-status
 * file holds one object whose vWifiStats array is the list, and the unreported pool holds a JSON
 * array of such objects, one per list. The store methods overwrite the whole file, the read
 * methods rebuild lists from the same key, and the clear methods delete the file.
 */
package com.tencent.wifisdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WiFiStatusDataUtil {
	private static final String TAG = "WiFiStatusDataUtil";
	private static final String CUR_STATUS_FILE = "data_connectstatus";
	private static final String POOL_FILE = "data_buffer_connectstatus";

	public static void storeCurrentStatus(Context ctx, ArrayList wifistatus){
		WifiLogger.logDebug(TAG, "storeToCurDataFile");
		File file = FileUtil.getFile(ctx, CUR_STATUS_FILE);
		if( file != null){
			JSONObject json = null;
			// A null list yields no JSON, so nothing is written and any earlier file stays in
			// place.
			json = toReportJson(wifistatus);
			if(json!=null){
				WifiLogger.logInfo(TAG, "[bobo]storeToCurDataFile:json\n"+json.toString());

				FileUtil.writeFile(json.toString(), file);
			}
		}
	}
	public static void clearCurrentStatus(Context ctx){
		WifiLogger.logDebug(TAG, "cleanCurDataFile");
		File file = FileUtil.getFile(ctx, CUR_STATUS_FILE);
		if(file.exists()){
			file.delete();
		}
	}
	public static ArrayList readCurrentStatus(Context ctx){
		WifiLogger.logDebug(TAG, "readFromCurDataFile");
		File file = FileUtil.getFile(ctx, CUR_STATUS_FILE);
		// Returns null when the file is missing, is empty or is not valid JSON.
		if( file != null && file.exists()){
			String str = FileUtil.readFile(file);
			JSONObject json = null;
			try {
				if(!TextUtils.isEmpty(str)){
					json = new JSONObject(str);
					ArrayList wifistatus = parseReportRequest(json);
					WifiLogger.logInfo(TAG, "[bobo]:readFromCurDataFile:ReportWiFiStatusReq\n"+wifistatus);
					return wifistatus;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				WifiLogger.logDebug(TAG, "readFromCurDataFile:"+e.toString());
			}
		}
		return null;
	}

	private static  ArrayList parseReportRequest(JSONObject json){
		ArrayList wifistatus = null;
		// Returns null when the input is null or parsing throws; the exception is logged, not
		// rethrown.
		if(json!=null){
			try {
				JSONArray jsonArray = json.optJSONArray("vWifiStats");
				wifistatus = LbsJsonUtil.parseWiFiStatusArray(jsonArray);
				WifiLogger.logInfo(TAG, "parseJsonToReportWiFiStatusReq:"+wifistatus.toString());
				return wifistatus;
			} catch (Exception e) {
				WifiLogger.logError( TAG,  e.toString());
			}
		}
		return wifistatus;
	}

	private static JSONObject toReportJson(ArrayList wifistatus){
		JSONObject json = null;
		// Only a null list gives null; if the conversion fails, the object is returned without a
		// vWifiStats entry.
		if( wifistatus == null )
			return json;

		json = new JSONObject();
		try {
			JSONArray wifiStatusarr = LbsJsonUtil.wiFiStatusToJsonArray(wifistatus);
			json.put("vWifiStats", wifiStatusarr);
		} catch (Exception e) {
			WifiLogger.logError( "ReportWiFiStatusReq",  "getReportWiFiStatusReqJsonObject " + e.toString());
		}
		WifiLogger.logInfo(TAG, "getReportWiFiStatusReqJsonObject:"+json.toString());
		return json;

	}
	
	public static void storeUnReportPool(Context ctx, ArrayList<ArrayList> wifistatusArray) {
		//数据格式：jsonArray的json格式
		WifiLogger.logDebug(TAG, "storeToUnReportPool data=" + wifistatusArray);
		// Storing an empty or null pool deletes the file rather than writing "[]".
		if (wifistatusArray == null || wifistatusArray.isEmpty()) {
			clearUnReportPool(ctx);
        } else {
        	File file = FileUtil.getFile(ctx, POOL_FILE);
    		JSONArray jsonArray = null;
    		try {
    			jsonArray = new JSONArray("[]");
    			for(int i=0;i<wifistatusArray.size();i++){
    				// Each list becomes one {"vWifiStats": [...]} object, so two lists are written
    				// as a two-element array.
    				JSONObject json = toReportJson(wifistatusArray.get(i));
    				jsonArray.put(json);
    			}
    			WifiLogger.logInfo(TAG, "storeToUnReportPool: jsonArray\n" + jsonArray.toString());
    			FileUtil.writeFile(jsonArray.toString(), file);
    		} catch (JSONException e) {
    			e.printStackTrace();
    			WifiLogger.logDebug(TAG , "storeToUnReportPool exception "+e.toString());
    		}
        }
	}
	
	public static void clearUnReportPool(Context ctx){
		WifiLogger.logDebug(TAG, "[bobo]:cleanUnReportPool");
		File file = FileUtil.getFile(ctx, POOL_FILE);
		if(file.exists()){
			file.delete();
		}
	}
	
	public static ArrayList<ArrayList> readUnReportPool(Context ctx){
		WifiLogger.logDebug(TAG, "readUnReportPool");
		
		// Never returns null: a missing or empty file gives an empty list.
		ArrayList<ArrayList> wifistatusArray = new ArrayList<ArrayList>();
		File file = FileUtil.getFile(ctx, POOL_FILE);
		String str = FileUtil.readFile(file);
		if (!TextUtils.isEmpty(str)) {
			try {
				JSONArray jsonArray = new JSONArray(str);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					ArrayList status = parseReportRequest(json);
					// Entries that fail to parse are skipped instead of being stored as null.
					if(status!=null){
						wifistatusArray.add(status);
					}
				}
				if( wifistatusArray.size()>0 )
					WifiLogger.logInfo(TAG, "[bobo]:readUnReportPool:WiFiStatus_List\n"+wifistatusArray.toString());
				return wifistatusArray;
			} catch (JSONException e) {
				// On malformed JSON, the lists read before the failure are still returned.
				e.printStackTrace();
				WifiLogger.logDebug(TAG, "readUnReportPool "+e.toString());
			}
		}
		return wifistatusArray;
	}
	

}
