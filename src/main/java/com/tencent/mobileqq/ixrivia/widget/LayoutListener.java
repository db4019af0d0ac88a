/*
 * Sets the list's refresh threshold to the header's height on each layout pass.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.view.ViewTreeObserver;

/**
 * Once the pull header is laid out, a pull past its full height starts a refresh.
 */
class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final FloatingHeaderListView listView;

    LayoutListener(FloatingHeaderListView listView) {
        this.listView = listView;
    }

    @Override
    public void onGlobalLayout() {
        // A zero height, as before the header is laid out, keeps the previous threshold.
        if (listView.headerContainer.getHeight() > 0) {
            listView.refreshThreshold = listView.headerContainer.getHeight();
        }
    }
}
