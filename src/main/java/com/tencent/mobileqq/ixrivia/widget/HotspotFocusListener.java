/*
 * Forwards focus changes from the map's itemized overlay to the map view, so the focused hotspot
 * becomes selected; a change to no item is ignored.
 */
package com.tencent.mobileqq.ixrivia.widget;

import com.tencent.tencentmap.mapsdk.map.ItemizedOverlay;
import com.tencent.tencentmap.mapsdk.map.OverlayItem;

/**
 * 热点获得焦点时选中该热点
 */
class HotspotFocusListener implements ItemizedOverlay.OnFocusChangeListener {
	
	final NearbyWiFiMapView mapView;
	
	HotspotFocusListener(NearbyWiFiMapView mapView) {
		this.mapView = mapView;
	}
	
	@Override
	public void onFocusChanged(ItemizedOverlay overlay, OverlayItem focusItem) {
		// The cast requires every overlay item to be a HotspotOverlayItem.
		if (focusItem != null) {
			// select the focused item
			mapView.selectHotspot(false, (HotspotOverlayItem) focusItem);
		}
	}
}
