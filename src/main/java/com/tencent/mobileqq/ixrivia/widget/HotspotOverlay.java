/*
 * Map overlay of Wi-Fi hotspot markers built from WiFiMapRsp items. The item list is a static
 * field, so every HotspotOverlay instance shares it. addHotspots merges into or trims that list,
 * and each change is followed by populate so the ItemizedOverlay base reads the list through size
 * and createItem. Tapping an item focuses it and forwards it to the OnHotspotTapListener.
 */
package com.tencent.mobileqq.ixrivia.widget;

import MQQ.WiFiMapItem;
import MQQ.WiFiMapRsp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.tencent.qqwifi.R;
import com.tencent.tencentmap.mapsdk.map.GeoPoint;
import com.tencent.tencentmap.mapsdk.map.ItemizedOverlay;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.OverlayItem;
import com.tencent.wifisdk.util.WifiLog;

import java.util.ArrayList;
import java.util.List;

public class HotspotOverlay extends ItemizedOverlay {
    private Context context = null;

    /**
     * Static, and reassigned by clearItems and addHotspots, so a new list replaces the shared one
     * for all instances.
     */
    private static List hotspotItems = new ArrayList();

    OnHotspotTapListener tapListener;

    public HotspotOverlay(Drawable defaultMarker, final Context context) {
        // boundCenter centers the marker drawable on each item's point.
        super(boundCenter(defaultMarker));
        this.context = context;
        populate();
    }

    protected HotspotOverlayItem getHotspotItem(int i) {
        if (null == hotspotItems || hotspotItems.size() == 0) {
            return null;
        } else {
            return ((HotspotOverlayItem) hotspotItems.get(i));
        }
    }

    public void clearItems() {
        tapListener = null;
        hotspotItems = new ArrayList();
        populate();
    }

    /**
     * Returns early for a negative visible area or missing data. Above 300 items the list is cut
     * to its first min(visibleAreaOfMap, 10) entries: 25 keeps 10 and 4 keeps 4. Otherwise isClear
     * empties it first. A new item is added only if no equal item is already present.
     */
    void addHotspots(int visibleAreaOfMap, WiFiMapRsp hotspotDataRsp, boolean isClear) {
        if (visibleAreaOfMap < 0 || hotspotDataRsp == null || hotspotDataRsp.vecWiFiMapItem == null) {
            return;
        }
        populate();
        if(hotspotItems.size() > 300) {
            int maxSize = visibleAreaOfMap >= 10 ? 10:visibleAreaOfMap;
            hotspotItems = hotspotItems.subList(0, maxSize);
        } else if(isClear) {
            hotspotItems.clear();
        }

        for (WiFiMapItem item : (ArrayList<WiFiMapItem>) hotspotDataRsp.vecWiFiMapItem) {
            WifiLog.debug("WifiHotspotOverlay", item.toString());
            GeoPoint point = new GeoPoint(item.latitude, item.longitude);
            HotspotOverlayItem hotspot = new HotspotOverlayItem(point, item,
                    hotspotDataRsp.ads_url);
            if (!hotspotItems.contains(hotspot)) {
                hotspotItems.add(hotspot);
            }
        }

        int size = hotspotItems.size();
        // Every item, old or new, gets the standard map point marker.
        for (int i = 0; i < size; i++) {
            ((HotspotOverlayItem) hotspotItems.get(i)).setMarker(context
                    .getResources().getDrawable(R.drawable.qq_wifi_map_point));
        }
        populate();
    }

    /**
     * Finds the stored item equal to one rebuilt from witem and taps it, which focuses it and
     * notifies the listener; nothing happens if none matches.
     */
    void showPassedItem(WiFiMapItem witem, String adsUrl) {
        if (witem != null) {
            GeoPoint point = new GeoPoint(witem.latitude, witem.longitude);
            HotspotOverlayItem gitem = new HotspotOverlayItem(point, witem, adsUrl);
            for (int i = 0; i < hotspotItems.size(); i++) {
                if (gitem.equals(hotspotItems.get(i))) {
                    onTap(i);
                    break;
                }
            }
        } else {
            WifiLog.debug("WifiHotspotOverlay", "showPassedItem, witem is null.");
        }
    }

    public void setTapListener(OnHotspotTapListener listener) {
        tapListener = listener;
    }

    protected OverlayItem createItem(int i) {
        return getHotspotItem(i);
    }

    public boolean onLongPress(GeoPoint p, MotionEvent e, MapView mapView) {
        return true;
    }

    protected boolean onTap(int i) {
        // Any non-negative index returns true, even when no listener is set and nothing is
        // notified.
        if (i < 0) {
            return false;
        }
        HotspotOverlayItem item = (HotspotOverlayItem) hotspotItems.get(i);
        if (tapListener != null && item != null) {
            setFocus(item);
            tapListener.onHotspotTap(item);
        }
        return true;
    }

    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        if (size() == 0) {
            return false;
        }
        return super.onTap(point, mapView);
    }

    public int size() {
        return hotspotItems == null ? 0 : hotspotItems.size();
    }
}
