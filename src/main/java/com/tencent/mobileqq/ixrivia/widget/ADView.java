/*
 * Shows ad pages in a WorkSpaceView, with a row of dots over its bottom edge. Each addAdView call
 * adds a page and a dot at the same index, and a PageIndicatorListener keeps the dots in step with
 * the pager. Flipping is driven by messages to AdRotationHandler: message 0 is the delayed flip,
 * and message 1 is sent on stop.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A banner of ad pages: a pager (adContainer) with one dot a page below it. Flipping moves to the
 * next page every 3 s; in circular mode the last page is followed by the first.
 */
public class ADView extends FrameLayout {

    WorkSpaceView adContainer;
    /**
     * Read only in the constructor, so changing it later does not reach the pager.
     */
    boolean circular = true;
    private final LinearLayout indicator;
    private final AdRotationHandler rotationHandler = new AdRotationHandler(this);

    public ADView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adContainer = new WorkSpaceView(context);
        adContainer.setCircular(circular);
        addView(adContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 6 dp, which is 12 px at density 2.
        dotsParams.bottomMargin = (int) (6 * getResources().getDisplayMetrics().density);
        addView(indicator, dotsParams);
        adContainer.setPageChangeListener(new PageIndicatorListener(this, indicator));
    }

    /** A page at this position, with its dot; the first page's dot starts lit. */
    public void addAdView(View page, int position) {
        adContainer.addView(page, position);
        ImageView dot = new ImageView(getContext());
        dot.setImageResource(R.drawable.ad_dot);
        // 3 dp on each side, which is 6 px left and right at density 2.
        int gap = (int) (3 * getResources().getDisplayMetrics().density);
        dot.setPadding(gap, 0, gap, 0);
        // Only the dot added to an empty indicator starts enabled, whatever position it is given.
        dot.setEnabled(indicator.getChildCount() == 0);
        indicator.addView(dot, position);
    }

    public void removeAllAdViews() {
        // Stops flipping first, so no pending flip arrives for pages that are gone.
        stopFlipping();
        adContainer.removeAllViews();
        indicator.removeAllViews();
    }

    public void startFlipping() {
        // Dropping any pending flip first means repeated calls restart the 3 s wait instead of
        // queuing several flips.
        rotationHandler.removeMessages(0);
        rotationHandler.sendEmptyMessageDelayed(0, 3000L);
    }

    public void stopFlipping() {
        rotationHandler.sendEmptyMessage(1);
    }
}
