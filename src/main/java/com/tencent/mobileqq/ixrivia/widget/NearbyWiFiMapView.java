/*
 * Shows Wi-Fi hotspot pins through a HotspotOverlay. Tapping a pin anchors one shared info popup
 * above that pin's coordinates, and a separate location marker image can also be placed on the
 * map. The constructor builds the overlay, the hidden popup and its animation once. Taps go from
 * onItemTap into showPopView, which swaps the selected pin's drawable, positions the popup and its
 * arrow, fills in the texts, then calls updatePopView to start the animation. sendMapResult does
 * not apply map responses itself; it posts them as messages to the handler created with the view.
 * selectedItem and the popup's tag together track which pin is currently shown.
 */
package com.tencent.mobileqq.ixrivia.widget;

import MQQ.WiFiMapItem;
import MQQ.WiFiMapRsp;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mobileqq.ixrivia.R;
import com.tencent.tencentmap.mapsdk.map.GeoPoint;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.wifisdk.util.FileUtil;
import com.tencent.wifisdk.util.WifiLogger;

public class NearbyWiFiMapView extends MapView implements View.OnClickListener, OnItemTapListener
{
    private ImageView markerImage;
    private TextView titleView;
    private TextView nameView;
    private TextView addressView;
    private TextView distanceView;
    private View merchantLayout;
    private TextView merchantView;
    private TextView merchantLinkView;
    View popView;
    private Animation popAnimation;
    HotspotOverlay overlay;
    /**
     * Display density truncated to an int, so 1.5 becomes 1 and 2.75 becomes 2; it only scales the
     * popup's vertical offset in showPopView.
     */
    private int density;
    private ImageView arrowView;
    /**
     * Pin currently drawn with the selected drawable; showPopView and updatePopView(…, null)
     * restore it to the plain red pin.
     */
    private HotspotOverlayItem selectedItem;
    /**
     * Created during construction, so messages from sendMapResult are delivered on the
     * constructing thread's looper.
     */
    private Handler handler = new MapHandler(this);
    private Animation.AnimationListener animationListener = new PopAnimationListener(this);

    public NearbyWiFiMapView(Context paramContext)
    {
        this(paramContext, null);
    }

    public NearbyWiFiMapView(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);

        this.density = 0;
        this.density = (int)getResources().getDisplayMetrics().density;

        markerImage = new ImageView(getContext());
        markerImage.setImageResource(R.drawable.marker_location);
        // The marker stays GONE (8) until showLocationMarker places it.
        markerImage.setVisibility(8);
        addView(this.markerImage);

        Drawable marker = getResources().getDrawable(R.drawable.gpsmap_ic_redpin);
        overlay = new HotspotOverlay(marker, getContext());
        overlay.setShadowEnable(false);
        overlay.setOnItemTapListener(this);
        overlay.setOnFocusChangeListener(new OverlayFocusChangeListener(this));
        addOverlay(overlay);

        this.popView = LayoutInflater.from(getContext()).inflate(R.layout.gpsmap_hotspot_overlay, this, false);
        this.titleView = ((TextView)this.popView.findViewById(R.id.layout_title));
        this.nameView = ((TextView)this.popView.findViewById(R.id.box_name));
        this.addressView = ((TextView)this.popView.findViewById(R.id.box_address));
        this.distanceView = ((TextView)this.popView.findViewById(R.id.distance_value));
        this.merchantLayout = this.popView.findViewById(R.id.merchant_layout);
        this.merchantView = ((TextView)this.popView.findViewById(R.id.merchant_name));
        this.merchantLinkView = ((TextView)this.popView.findViewById(R.id.link));
        // The popup is added as a child but stays INVISIBLE (4); showPopView positions and fills
        // it before it is animated.
        this.popView.setVisibility(4);
        addView(this.popView);

        this.popAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.route);
        this.popAnimation.setAnimationListener(this.animationListener);

        this.arrowView = ((ImageView)this.popView.findViewById(R.id.arrow));

        refreshMap();
    }

    /**
     * Restores the unselected red pin drawable; null is ignored, which covers the first selection
     * when no pin has been selected yet.
     */
    private void resetMarker(HotspotOverlayItem overlayItem)
    {
        if (overlayItem != null)
            overlayItem.setMarker(getResources().getDrawable(R.drawable.gpsmap_ic_redpin));
    }

    private void showPopView(HotspotOverlayItem item)
    {
        if (item == null)
        {
            WifiLogger.logInfo("NearbyWiFiMapView", "showPopView, item is null");
            return;
        }
        resetMarker(this.selectedItem);
        this.selectedItem = item;
        this.selectedItem.setMarker(getResources().getDrawable(R.drawable.gpsmap_ic_redpin_selectedd));

        // Before the popup has been laid out its width is 0, so a 256dp fallback is used for the
        // first placement; the arrow uses a 30dp fallback the same way.
        int popViewWidth;
        if (this.popView.getWidth() == 0)
            popViewWidth = FileUtil.dipToPx(256.0F, getResources());
        else
            popViewWidth = this.popView.getWidth();

        int mapWidth = getWidth();

        int arrowWidth;
        int offset;
        if (this.arrowView.getWidth() == 0)
            arrowWidth = FileUtil.dipToPx(30.0F, getResources());
        else
            arrowWidth = this.arrowView.getWidth();

        // left margin of the arrow, shifted when the item is close to the map's left or right edge
        Point p = getProjection().toPixels(item.getPoint().Copy(), null);
        // Pin near the left edge. Example: popup width 512 px, so the half-width zone is 256. A
        // pin at x=100 gives 100-60=40, plus 30, so offset 70. A pin at x=40 gives 40-60 ≤ 0, so
        // offset is 60, then 90.
        if (p.x < popViewWidth / 2)
        {
            if (p.x - 60 > 0)
                offset = p.x - 60;
            else offset = 60;
            offset += 30;
        }
        else if (mapWidth - p.x < popViewWidth / 2)
        {
            // Pin near the right edge. Example: map 1080, popup 512, arrow 60, pin x=1000. Since
            // 80 > 60, offset is 1000+(512-1080)+60-60=432, then minus 30 gives 402.
            if (mapWidth - p.x > 60)
                offset = p.x + (popViewWidth - mapWidth) + 60 - arrowWidth;
            else offset = popViewWidth - 60 - arrowWidth;
            offset -= 30;
        }
        else
        {
            // Centered arrow, e.g. 512/2-60/2=226.
            offset = popViewWidth / 2 - arrowWidth / 2;
        }

        // E6 integer coordinates are divided by 1,000,000 to get degrees. The x offset
        // popViewWidth/2-offset-arrowWidth/2 is 0 for a centered arrow and otherwise shifts the
        // popup so the arrow lines up with the pin; e.g. 256-70-30=156 for the left-edge case
        // above. The popup sits 40 px per density unit above the point, and 81 is
        // BOTTOM|CENTER_HORIZONTAL.
        MapView.LayoutParams params = new MapView.LayoutParams(-2, -2, new LatLng(
                item.getPoint().getLatitudeE6() / 1000000.0D,
                item.getPoint().getLongitudeE6() / 1000000.0D),
                popViewWidth / 2 - offset - arrowWidth / 2, -(40 * this.density), 81);
        updateViewLayout(this.popView, params);

        LinearLayout.LayoutParams arrowParams = (LinearLayout.LayoutParams)this.arrowView.getLayoutParams();
        arrowParams.leftMargin = offset;
        this.arrowView.setLayoutParams(arrowParams);

        this.titleView.setText(item.title);
        this.addressView.setText(item.address);
        this.distanceView.setText(item.distance + "米");
        // Falls back to the address when the item has no name.
        this.nameView.setText((TextUtils.isEmpty(item.name) ? item.address : item.name));
        WifiLogger.logInfo("NearbyWiFiMapView", "点击的item是：" + item.toString());
        // The merchant row appears only for type 1 items that have both a merchant link and a
        // merchant name; otherwise it is GONE.
        if ((item.type != 1) || (TextUtils.isEmpty(item.merchantLink)) || (TextUtils.isEmpty(item.merchantName)))
            this.merchantLayout.setVisibility(8);
        else
        {
            this.merchantLayout.setVisibility(0);
            this.merchantView.setText("WiFi商户：" + item.merchantName);
            this.merchantLinkView.setOnClickListener(new MerchantClickListener(this, item));
        }
        // The tag lets onItemTap tell whether the tapped pin is the one already shown.
        this.popView.setTag(item);
        this.overlay.setFocus(item);
        refreshMap();
        // Only starts popAnimation on the popup; nothing in this method sets the popup VISIBLE
        // directly.
        updatePopView(true, item);
    }

    /**
     * Ignores negative return codes, null responses, a null item list, and calls made after
     * onDestroy cleared the overlay. Otherwise it packs inLanding as 1/0 in arg1, the return code
     * in arg2 and the response in obj.
     */
    public void sendMapResult(int returnCode, WiFiMapRsp wiFiMapRsp, boolean inLanding)
    {
        if ((returnCode >= 0) && (wiFiMapRsp != null) && (wiFiMapRsp.vecWiFiMapItem != null) &&
                (this.overlay != null))
        {
            Message message = this.handler.obtainMessage(227447);
            message.arg1 = (inLanding ? 1 : 0);
            message.arg2 = returnCode;
            message.obj = wiFiMapRsp;
            message.sendToTarget();
        }
    }

    public void showPassedItem(WiFiMapItem wiFiItem, String passedWifi)
    {
        if (wiFiItem == null)
        {
            WifiLogger.logInfo("NearbyWiFiMapView", "showPassedItem, item is null.");
            return ;
        }
        this.overlay.showPassedItem(wiFiItem, passedWifi);
    }

    @Override
    public void onItemTap(HotspotOverlayItem item)
    {
        if (item == null)
        {
            WifiLogger.logInfo("NearbyWiFiMapView", "onItemTap, item is null");
            return;
        }
        // While the popup is VISIBLE (0), a popup with no tag, or a tap on the same point as the
        // shown item (GeoPoint equality), does nothing, so the same pin is not re-shown.
        if (this.popView.getVisibility() == 0)
        {
            HotspotOverlayItem viewTag = (HotspotOverlayItem)this.popView.getTag();
            if ((viewTag == null) || (viewTag.getPoint().equals(item.getPoint())))
                return;
        }
        showPopView(item);
    }

    /**
     * Anchors the marker bottom-centered on the point after converting E6 coordinates to degrees;
     * repeated calls only move it.
     */
    public void showLocationMarker(GeoPoint point)
    {
        MapView.LayoutParams params = new MapView.LayoutParams(-2, -2,
                new LatLng(point.getLatitudeE6() / 1000000.0D, point.getLongitudeE6() / 1000000.0D), 81);
        updateViewLayout(this.markerImage, params);
        this.markerImage.setVisibility(0);
    }

    /**
     * A null item hides the popup and resets the selected pin. A non-null item either starts the
     * pop animation, or hides the popup and resets that item's pin while leaving selectedItem
     * unchanged.
     */
    public void updatePopView(boolean animatior, HotspotOverlayItem item)
    {
        if (this.popView != null)
        {
            if (item == null)
            {
                resetMarker(this.selectedItem);
                this.popView.setVisibility(4);
                return;
            }

            if (animatior)
            {
                this.popView.startAnimation(this.popAnimation);
            }
            else
            {
                this.popView.setVisibility(4);
                resetMarker(item);
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        if (view != null)
        {
            Object viewTag = view.getTag();
            if (viewTag != null)
            {
                boolean isTap = viewTag instanceof HotspotOverlayItem;
            }
        }

    }

    @Override
    public void onDestroy()
    {
        // Released and nulled before the map's own teardown; sendMapResult's null check on overlay
        // drops results that arrive afterwards.
        if (this.overlay != null)
        {
            this.overlay.release();
            this.overlay = null;
        }
        super.onDestroy();
    }
}
