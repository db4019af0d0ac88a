/*
 * Receives the hotspot item that HotspotOverlay focuses on a tap.
 */
package com.tencent.mobileqq.ixrivia.widget;

public interface OnHotspotTapListener {

    public void onHotspotTap(HotspotOverlayItem item);

}
