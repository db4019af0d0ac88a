/*
 * ADView passes one in so that its dots follow the pager.
 */
package com.tencent.mobileqq.ixrivia.widget;

/**
 * Told the page that a WorkSpaceView moves to.
 */
public interface PageChangeListener {
    void onPageSelected(int position);
}
