/*
 * Opens the nearby-WiFi list and map screens and sends the nearby-WiFi query over SSO.
 * queryNearbyWiFi fills the device's LBS info with a given point in microdegrees and sends it with
 * a paging id as the IxriViaSvc.getNearWiFi command, and results go to the caller's SsoCallback.
 * startWiFiMap reads the location last stored on NearbyWifiLocator, so it passes null when no fix
 * has succeeded.
 */
package com.tencent.wifisdk.business.nearby;

import LBS.GPS;
import LBS.LBSInfo;

import MQQ.WiFiMapItem;
import MQQ.WiFiMapRsp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mobileqq.ixrivia.sso.SsoCallback;
import com.tencent.mobileqq.ixrivia.sso.SsoRequestManager;
import com.tencent.tencentmap.mapsdk.map.GeoPoint;
import com.tencent.wifisdk.activity.NearbyWiFiListActivity;
import com.tencent.wifisdk.activity.IXRIVIAMapActivity;
import com.tencent.wifisdk.util.GeoUtils;
import com.tencent.wifisdk.util.Logger;

import java.util.HashMap;

public class NearbyWifiUtil {
	private static String TAG = "NearbyWifiUtil";

	/**
	 * 
	 * @param context
	 *            调用入口的Activity
	 */
	public static void startNearbyWiFiList(Context context) {
		Intent wifiIntent = new Intent(context, NearbyWiFiListActivity.class);
		context.startActivity(wifiIntent);
	}

	/**
	 * Packs the current location, the map response and the optional selected item as Parcelables
	 * under fixed keys; a null item is left out rather than stored.
	 */
	public static void startWiFiMap(Context context, WiFiMapRsp data,
			WiFiMapItem item) {
		Intent intent = new Intent(context, IXRIVIAMapActivity.class);
		Bundle b = new Bundle();
		b.putParcelable("current_location",
			    NearbyWifiLocator.getInstance().location);
		b.putParcelable("wifi_map_data", data);
		if (item != null)
			b.putParcelable("selected_position", item);
		intent.putExtras(b);
		context.startActivity(intent);
	}

	/**
	 * 调用QQ周围WiFi接口，获取周围WiFi热点的信息
	 * 
	 * @param point
	 *            当前点
	 * @param lastId
	 *            传-1表示从头请求，否则为列表最后一个元素
	 */
	public static void queryNearbyWiFi(Context context, GeoPoint point,
			int lastId, SsoCallback callback) {
		// A null point only logs, so the callback is never called and the caller gets no response.
		if (point == null) {
			Logger.debug(TAG, "getNearbyWiFi, but passed point is null....");
			return;
		}
		SsoRequestManager c = SsoRequestManager.getInstance();
		HashMap mDatas = new HashMap();
		LBSInfo lbsInfo = GeoUtils.buildLbsInfo(context);
		// buildLbsInfo may return no GPS part, so a new GPS is created to make sure the point can
		// be written.
		if (lbsInfo.stGps == null) {
			lbsInfo.stGps = new GPS();
		}
		lbsInfo.stGps.iLat = point.getLatitudeE6();
		lbsInfo.stGps.iLon = point.getLongitudeE6();
		mDatas.put("lbsInfo", lbsInfo);
		// Any lastId of 0 or less, including -1, is sent as 0L; e.g. 25 is sent as 25L.
		mDatas.put("last_id", lastId <= 0 ? 0L : (long) lastId);
		c.sendRequest(context.getApplicationContext(), "IxriViaSvc.getNearWiFi",
				mDatas, callback);
	}
}
