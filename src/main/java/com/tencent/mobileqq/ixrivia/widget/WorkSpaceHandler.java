/*
 * A Handler that holds its WorkSpaceView only weakly, so queued messages do not keep a removed
 * view alive. It uses the looper of the thread that creates it.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * The handler a WorkSpaceView keeps for its own posts; it holds the view weakly.
 */
class WorkSpaceHandler extends Handler {

    private final WeakReference<WorkSpaceView> viewRef;

    WorkSpaceHandler(WorkSpaceView view) {
        viewRef = new WeakReference<WorkSpaceView>(view);
    }
}
