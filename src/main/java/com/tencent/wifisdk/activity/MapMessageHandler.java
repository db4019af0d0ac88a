/*
 * Dispatches map-screen messages on the handler's thread. Code 1 refreshes the location and the
 * nearby Wi-Fi list, 2 centres and zooms on the selected item and shows its ad, and 3 asks for
 * nearby Wi-Fi at a point. Codes 4 and 5 show and hide the loading view. It reads and clears
 * fields on the activity, so they must be set before each message is sent. handleMessage always
 * returns false, so the Handler's own handleMessage also runs.
 */
package com.tencent.wifisdk.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;
import com.tencent.wifisdk.util.WifiLogger;

class MapMessageHandler implements Handler.Callback
{
	final IXRIVIAMapActivity activity;
	
	MapMessageHandler(IXRIVIAMapActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public boolean handleMessage(Message msg)
	{
		try
		{
			if (msg != null)
			{
				switch (msg.what)
				{
				// msg.obj must be a Boolean; a null or other type is caught and logged below. When
				// an item is selected and the nearby response is in, this step chains to case 2.
				case 1:
					activity.mapView.updateLocation(activity.lastLocation);
					if (((Boolean)msg.obj).booleanValue()) {
						activity.mapController.animateTo(activity.lastLocation);
					}
					if (activity.mapRsp == null) {
						// With no response yet the list is shown with a count of zero; arg2 equal
						// to 1 is passed on as the flag.
						activity.mapView.showWiFiList(0, activity.mapRsp, msg.arg2 == 1);
					} else {
						activity.mapView.showWiFiList(activity.mapRsp.vecWiFiMapItem.size(), activity.mapRsp, msg.arg2 == 1);
					}
					if (activity.selectedItem != null && activity.mapRsp != null) {
						activity.handler.obtainMessage(2).sendToTarget();
					}
					break;
				case 2:
					// This runnable is given to the pan animation and sets the final zoom.
					MapZoomRunnable zoomRunnable = new MapZoomRunnable(this);
					GeoPoint point = new GeoPoint(activity.selectedItem.latitude, activity.selectedItem.longitude);
					activity.mapController.animateTo(point, zoomRunnable);
					activity.mapView.showAd(activity.selectedItem, activity.mapRsp.ads_url);
					// Clearing the selection stops a later case 1 from running this step again for
					// the same item.
					activity.selectedItem = null;
					break;
				case 3:
					// msg.obj must be a GeoPoint; any other type is caught and logged.
					activity.requestNearbyWiFi((GeoPoint)msg.obj);
					break;
				case 4:
					if (activity.loadingView != null) {
						activity.loadingView.setVisibility(View.VISIBLE);
					}
					break;
				case 5:
					if (activity.loadingView != null) {
						activity.loadingView.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}
			}
		}
		catch (Exception e)
		{
			WifiLogger.logError("IXRIVIAMapActivity","handleMessage:Exception:" + e.getMessage());
		}
		return false;
	}
}
