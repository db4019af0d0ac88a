/*
 * Sets the map zoom to two levels below its maximum; the map handler's case 2 hands it to the pan
 * animation.
 */
package com.tencent.wifisdk.activity;

class MapZoomRunnable implements Runnable
{
	final MapMessageHandler handler;
	
	MapZoomRunnable(MapMessageHandler handler)
	{
		this.handler = handler;
	}
	@Override
	public void run()
	{
		handler.activity.mapController.setZoom(handler.activity.mapView.getMaxZoomLevel() - 2);
	}
}
