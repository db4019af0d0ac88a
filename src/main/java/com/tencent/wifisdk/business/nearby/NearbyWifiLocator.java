/*
 * Holds one process-wide locator that owns the Tencent location manager and the last fix found.
 * requestLocation registers a LocationCallback, which writes location and starts the WiFi query.
 * Until that callback runs, location keeps its earlier value, or null.
 */
package com.tencent.wifisdk.business.nearby;

import android.content.Context;

import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mobileqq.ixrivia.sso.SsoCallback;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.tencentmap.mapsdk.map.GeoPoint;
import com.tencent.wifisdk.util.Logger;

public class NearbyWifiLocator {

	static String TAG = "NearbyWifiProcessor";

	public static NearbyWifiLocator instance;

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static NearbyWifiLocator getInstance() {
		if (instance == null) {
			instance = new NearbyWifiLocator();
		}
		return instance;
	}

	private NearbyWifiLocator() {
		locationManager = TencentLocationManager.getInstance(BaseApplication
				.getContext());
	}

	public GeoPoint location;
	TencentLocationManager locationManager = null;

	public void requestLocation(Context context, SsoCallback callback) {
		TencentLocationRequest request = TencentLocationRequest.create();
		request.setRequestLevel(0);
		// Each call builds a new LocationCallback carrying that call's context and callback. A
		// nonzero status means registration failed, and only a log line results, so the caller
		// hears nothing back.
		int status = locationManager.requestLocationUpdates(request,
				new LocationCallback(this, context, callback));
		if (status != 0)
			Logger.debug(TAG, "定位接口注册失败");
	}
}
