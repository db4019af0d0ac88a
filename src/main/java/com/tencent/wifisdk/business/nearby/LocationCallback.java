/*
 * Receives one location fix for NearbyWifiLocator and turns it into a nearby-WiFi query. On
 * success it stores the fix on the owner as a GeoPoint in microdegrees and passes it, with the
 * context and SsoCallback given at construction, to NearbyWifiUtil.queryNearbyWiFi starting from
 * the head of the list. On failure it clears NearbyWifiLocator.getInstance().location and posts
 * message 16448 to MainHandler.
 */
package com.tencent.wifisdk.business.nearby;

import android.content.Context;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.mobileqq.ixrivia.sso.SsoCallback;
import com.tencent.tencentmap.mapsdk.map.GeoPoint;
import com.tencent.wifisdk.business.MainHandler;
import com.tencent.wifisdk.util.Logger;

class LocationCallback implements TencentLocationListener {
	final NearbyWifiLocator owner;

	public LocationCallback(NearbyWifiLocator owner, Context context,
			SsoCallback callback) {
		this.owner = owner;
		this.context = context;
		this.callback = callback;
	}

	private Context context;
	private SsoCallback callback;

	@Override
	public void onLocationChanged(TencentLocation location, int error,
			String reason) {
		Logger.debug(NearbyWifiLocator.TAG, "onLocationChanged: location="
				+ location + ", error=" + error + ", reason=" + reason);
		// Unregistering on every callback means each requestLocation call handles at most one fix;
		// without it further updates would keep arriving and repeat the query.
		owner.locationManager.removeUpdates(this);
		if (error == TencentLocation.ERROR_OK) {
			// Degrees are scaled by 1E6 and truncated to int, e.g. latitude 39.9042 becomes
			// 39904200.
			GeoPoint point = new GeoPoint(
					(int) (1E6 * location.getLatitude()),
					(int) (1E6 * location.getLongitude()));
			owner.location = point;
			// A lastId of -1 asks for the list from its start; queryNearbyWiFi sends it as 0.
			NearbyWifiUtil.queryNearbyWiFi(context, owner.location, -1,
					callback);
		} else {
			NearbyWifiLocator.getInstance().location = null;
			MainHandler.getInstance().sendEmptyMessage(16448);
			Logger.debug(NearbyWifiLocator.TAG, "onLocationChanged 定位失败");
		}
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
		Logger.debug(NearbyWifiLocator.TAG, "onStatusUpdate: name=" + name
				+ ", status=" + status + ", desc=" + desc);
	}

}
