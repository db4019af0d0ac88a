/*
 * Adds a pull-to-refresh header to a list: dragging down at the top of the list grows a
 * PullRefreshView header, and releasing it past refreshThreshold starts a refresh. onTouchEvent
 * turns finger movement into header height through moveHeader. On release it either marks the list
 * as refreshing and calls the RefreshListener, or just lets go; in both cases animateToTarget then
 * starts the Scroller. computeScroll copies the Scroller's position into the header each frame and
 * notifies the PullCallback. The refreshing flag is read by all these paths and is cleared only in
 * stopRefresh.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.tencent.wifisdk.store.MobileQQPrefs;
import com.tencent.wifisdk.business.WifiBusiness;

public class FloatingHeaderListView extends ListView implements AbsListView.OnScrollListener {
    private Scroller scroller;

    private float touchStartY;

    /**
     * Finger travel is divided by this before it moves the header, so a drag of 18 px grows the
     * header by 10 px.
     */
    private static float DEFAULT_PULL_RATIO = 1.8f;
    private PullRefreshView headerView;
    private int scrollState;

    RelativeLayout headerContainer;
    private Context context;

    private RefreshListener refreshListener;

    private boolean refreshing = false;
    private PullCallback pullCallback;
    /**
     * Header height in pixels past which a release starts a refresh, and at which a refreshing
     * header settles.
     */
    int refreshThreshold;

    public FloatingHeaderListView(Context context) {
        super(context);
        init(context);
    }

    private void animateToTarget() {
        int nowOffset = headerView.getContentHeight();
        // Runs only when the header is open and either no refresh is running or the header is
        // pulled past the threshold, so a refreshing header at or below the threshold stays where
        // it is. With a threshold of 100, a refreshing header at 160 scrolls to 100 in 400 ms, and
        // an idle header at 60 scrolls to 0.
        if (nowOffset != 0 && (refreshing == false || nowOffset > refreshThreshold)) {
            // 刷新中停在阈值处，否则回到起始位置
            int endPosition = (refreshing && nowOffset > refreshThreshold) ? refreshThreshold : 0;
            // computeScroll copies the Scroller's position into the header only while this is 0.
            scrollState = 0;
            scroller.startScroll(0, nowOffset, 0, endPosition - nowOffset, 400);
            invalidate();
        }
    }

    private void moveHeader(float dy) {
        // The int cast drops the fraction, so a step under one pixel moves nothing; a negative
        // step shrinks the header.
        headerView.setContentHeight((int) dy + headerView.getContentHeight());
        // During a refresh the header keeps its refreshing state while dragged; otherwise it gets
        // state 1 above the threshold and 0 at or below it.
        if (!refreshing) {
            if (headerView.getContentHeight() > refreshThreshold) {
                headerView.setState(1);
            }
            else {
                headerView.setState(0);
            }
        }
        // Keeps the list at its first row so the header stays in view while it changes size.
        setSelection(0);
    }



    public FloatingHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatingHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        setOnScrollListener(this);

        headerView = new PullRefreshView(this.context);
        headerContainer = (RelativeLayout) headerView.findViewById(R.id.header_container);



        addHeaderView(headerView);

        ViewTreeObserver observer = headerView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new LayoutListener(this));

        // The decelerating interpolator makes the header slow down as it nears its target.
        scroller = new Scroller(context, new DecelerateInterpolator());
    }

    private void dispatchPullEvent() {
        // The instanceof test is false when pullCallback is null, so nothing is dispatched without
        // a callback.
        if (pullCallback instanceof PullCallback) {
            pullCallback.onPull(this);
        }
    }

    public long getLastPullRefreshTime() {
        MobileQQPrefs configStore = MobileQQPrefs.getInstance();
        // Gives 0 when no refresh time has been stored.
        return configStore.getLong("lastPullRefreshTime", 0L);
    }


    public void setRefreshListener(RefreshListener l) {
        refreshListener = l;
    }

    /** Ends a pull refresh: the header goes back to its normal state and hides. */
    public void stopRefresh() {
        // Does nothing outside a refresh; the header closes at once, without the Scroller
        // animation.
        if (refreshing) {
            refreshing = false;
            headerView.setState(0);
            headerView.setContentHeight(0);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            if (scrollState == 0) {
                headerView.setContentHeight(scroller.getCurrY());
            }
            postInvalidate();
            // The pull callback hears of every animated frame, as it does of each drag step.
            dispatchPullEvent();
        }
        super.computeScroll();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When default touch is on, the list scrolls normally and no header pull happens.
        if (WifiBusiness.isUseDefaultTouch()) {
            return super.onTouchEvent(ev);
        }
        // -1 marks that the previous gesture ended; the first event after it seeds the start
        // point.
        if (touchStartY == -1) {
            touchStartY = ev.getRawY();
        }
        float deltaY=0;
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                touchStartY = ev.getRawY();
                headerView.setUpdateTime(getLastPullRefreshTime());
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is measured from the previous event, not from the down point, because
                // the start point moves with each event.
                deltaY = ev.getRawY() - touchStartY;
                touchStartY= ev.getRawY();
                // Pulls only at the top of the list, and only when the header is already open or
                // the finger moves down; an upward move then shrinks an open header.
                if (getFirstVisiblePosition() == 0 && (headerView.getContentHeight() > 0 || deltaY > 0)) {
                    moveHeader(deltaY / DEFAULT_PULL_RATIO);

                    dispatchPullEvent();
                }

                break;
            // Up, cancel and any other action end the drag.
            default:
                touchStartY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // The test is strictly greater, so a header exactly at the threshold is
                    // released without a refresh.
                    if (headerView.getContentHeight() > refreshThreshold) {
                        refreshing = true;

                        //change to refreshing
                        headerView.setState(2);
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }

                    }
                    // Called after refreshing is set, so a refreshing header settles at the
                    // threshold rather than at 0.
                    animateToTarget();
                }
                break;

        }


        // The event still reaches ListView, so the list gets it for its own scrolling and clicks.
        return super.onTouchEvent(ev);
    }

}
