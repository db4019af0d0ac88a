/*
 * The list itself is passed, so one callback can serve several lists.
 */
package com.tencent.mobileqq.ixrivia.widget;

/**
 * Told each time the pull header of a FloatingHeaderListView moves.
 */
public interface PullCallback {
    void onPull(FloatingHeaderListView listView);
}
