/*
 * Listener for a map view animation: at the end it makes the view's hintView visible by reading
 * that field directly; start and repeat events are ignored.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.view.View;
import android.view.animation.Animation;

/**
 * 动画结束后显示提示视图
 */
class MapAnimationEndListener implements Animation.AnimationListener {
	final NearbyWiFiMapView mapView;
	
	MapAnimationEndListener(NearbyWiFiMapView mapView ) {
		this.mapView = mapView;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
	  // 动画结束,显示提醒
	  mapView.hintView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

}
