/*
 * Keeps page indicators in step with the ad view: each change disables every child of the layout,
 * then enables only the selected page's one.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.view.View;
import android.widget.LinearLayout;

/**
 * 页面切换时更新指示器
 */
class PageIndicatorListener implements PageChangeListener {

	final ADView adView;
	private final LinearLayout indicatorLayout;

	PageIndicatorListener(ADView adView, LinearLayout indicatorLayout) {
		this.adView = adView;
		this.indicatorLayout = indicatorLayout;
	}

	@Override
	public void onPageSelected(int position) {
		final int size = indicatorLayout.getChildCount();
		for (int i = 0; i < size; i++) {
			final View indicator = indicatorLayout.getChildAt(i);
			if (null != indicator) {
				indicator.setEnabled(false);
			}
		}

		// Positions -1 and size mean a scroll just past either end. Circular mode wraps them, e.g.
		// with 4 indicators -1 lights 3 and 4 lights 0; otherwise they clamp to the nearest end.
		if (adView.circular) { // 是循环播放
			if (position == -1) {
				position = size - 1;
			} else if (position == size) {
				position = 0;
			}
		} else {
			if (position == -1) {
				position = 0;
			} else if (position == size) {
				position = size - 1;
			}
		}

		// Any other out-of-range position leaves every indicator off.
		if (position > -1 && position < size) {
			final View currentIndicator = indicatorLayout.getChildAt(position);
			if (null != currentIndicator) {
				currentIndicator.setEnabled(true);
			}
		}

	}

}
