/*
 * Has no arguments; LayoutListener sets the pull distance that counts as far enough.
 */
package com.tencent.mobileqq.ixrivia.widget;

/**
 * Told when the list is pulled far enough to refresh.
 */
public interface RefreshListener {
    void onRefresh();
}
