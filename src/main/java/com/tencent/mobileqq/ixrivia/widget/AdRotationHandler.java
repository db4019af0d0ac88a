/*
 * Auto-rotation loop for an ADView's adContainer. Message 0 scrolls one page forward and posts
 * itself again after 3000 ms, and message 1 removes any pending message 0, ending the loop. The
 * view is held only through a WeakReference, so once it is collected the loop stops reposting.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class AdRotationHandler extends Handler {

    private WeakReference<ADView> viewRef;
    private ADView view;

    public AdRotationHandler(ADView view) {
        viewRef = new WeakReference<ADView>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 0:
                view = viewRef.get();
                if(view == null || view.adContainer == null) {
                    return;
                }

                // advance to the next ad every 3 seconds
                if(view.adContainer.getChildCount() > 1 && view.adContainer.getWidth() > 0) {
                    view.adContainer.smoothScrollToPage(view.adContainer.getCurrentPage() + 1);
                }

                this.sendEmptyMessageDelayed(0, 3000L);
                // Clearing the field leaves only the weak reference between ticks.
                view = null;
                break;
            case 1:
                this.removeMessages(0);
        }

        super.handleMessage(msg);
    }
}
