/*
 * Starts the browser activity from the map view's context, passing the hotspot's urlPrefix
 * followed by its urlSuffix as the "url" extra.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.content.Intent;
import android.view.View;

import com.tencent.mobileqq.activity.QQBrowserActivity;

/**
 * 点击热点信息窗口，打开热点对应的网页
 */
class HotspotClickListener implements View.OnClickListener {
	private final HotspotOverlayItem hotspotItem;
	final NearbyWiFiMapView mapView;
	
	HotspotClickListener(NearbyWiFiMapView mapView,HotspotOverlayItem hotspotItem){
		this.mapView = mapView;
		this.hotspotItem = hotspotItem;
	}
	
	@Override
	public void onClick(View v) {
		Intent browse = new Intent(mapView.getContext(), QQBrowserActivity.class);
		browse.putExtra("url", String.valueOf(hotspotItem.urlPrefix) + hotspotItem.urlSuffix);
		mapView.getContext().startActivity(browse);
	}
}
