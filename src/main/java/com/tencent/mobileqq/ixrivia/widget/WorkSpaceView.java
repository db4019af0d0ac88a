/*
 * Pages horizontally through its children, which sit side by side at the view's full width, so
 * scrollX picks the visible page. Drags scroll the content directly; on release a fling moves one
 * page and a slow release snaps to the nearest. In circular mode, targets -1 and childCount mean
 * just past either end. Scroller animates there, then computeScroll jumps to the matching last or
 * first page and commits pendingPage into currentPage, while dispatchDraw translates the wrapped
 * page so the last and first pages look adjacent.
 */
package com.tencent.mobileqq.ixrivia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class WorkSpaceView extends FrameLayout {

	// 当前位置
	int currentPage;

	/**
	 * Default true; chooses the wrapping path in smoothScrollToPage and the wrapped drawing in
	 * dispatchDraw.
	 */
	boolean circular = true;

	private float lastTouchX;
	private float lastTouchY;
	// 刚开始就显示第一页
	private int startPage = 0;

	private final static int TOUCH_STATE_REST = 0;
	/**
	 * While scrolling, onInterceptTouchEvent takes events from children and dispatchDraw draws two
	 * neighbouring pages.
	 */
	private final static int TOUCH_STATE_SCROLLING = 1;

	private Scroller scroller;

	private VelocityTracker velocityTracker;
	Handler handler = new WorkSpaceHandler(this);
	// 记录要去的页，-2表示没有待处理的页，-1表示第一页之前，子视图个数表示最后一页之后
	private int pendingPage = -2;
	
	private PageChangeListener pageChangeListener;

	private int touchState = TOUCH_STATE_REST;


	// The range of scroll to decide whether it is a scroll or not.
	private final int touchSlop;

	public WorkSpaceView(Context context) {
		this(context, null, 0);
	}

	public WorkSpaceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WorkSpaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		scroller = new Scroller(getContext());
		currentPage = startPage;
		// Set a scroll slop.
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
	}

	private void snapToNearestPage() {
		final int screenWidth = getWidth();
		// Rounds to the nearest page. For example, width 400 and scrollX 650 give (650 + 200) /
		// 400 = 2, and scrollX -250 gives page -1, before the first page.
		int whichScreen = Math.floorDiv(getScrollX() + (screenWidth / 2), screenWidth);
		smoothScrollToPage(whichScreen);
	}

	private boolean isValidPage(int pageIndex) {
		return pageIndex >= 0 && pageIndex < getChildCount();
	}

	public int getCurrentPage() {
		return currentPage;
	}

  /**
   * Non-circular mode delegates to scrollToPage. A call made while a scroll is still animating is
   * dropped. The target is clamped to -1..childCount, e.g. with 5 children 7 becomes 5 and -3
   * becomes -1. The listener hears the target as the animation starts, so it may receive -1 or
   * childCount.
   */
  public void smoothScrollToPage(int pageIndex) {
    if(!circular) {
      scrollToPage(pageIndex,true);
      return;
    }
    
		if (!scroller.isFinished()){
		  return;
		}
		final int page = Math.max(-1, Math.min(pageIndex, getChildCount()));
		final boolean pageChanged = (page != currentPage);
		pendingPage = page;
		// invalidate the focus due to screen change to avoid glitches receiving
		// a touchdown event
		final View focusedChild = getFocusedChild();
		if (focusedChild != null && pageChanged && focusedChild == getChildAt(currentPage)){

		  focusedChild.clearFocus();
		}
		final int delta = page * getWidth() - getScrollX();
		// Duration is twice the distance in milliseconds, e.g. 400 pixels take 800 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		// 通知页改变
		if(pageChangeListener != null) {
		  pageChangeListener.onPageSelected(page);
		}

		invalidate();
  }
	
  /**
   * Like the circular path but clamped to 0..childCount-1, so it never aims past either end; with
   * no children the target is 0.
   */
  public void scrollToPage(int pageIndex, boolean smooth) {
    if(!scroller.isFinished()) return;
    final int page = Math.max(0, Math.min(pageIndex, getChildCount() - 1));
    final boolean pageChanged = (page != currentPage);
    pendingPage = page;
    // 清除掉老的焦点
    final View focusedChild = getFocusedChild();
    if (focusedChild != null && pageChanged && focusedChild == getChildAt(currentPage)) {
      focusedChild.clearFocus();
    }
    final int delta = page * getWidth() - getScrollX();

    scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
    // 通知页改变
    if(pageChangeListener != null) {
      pageChangeListener.onPageSelected(page);
    }
    invalidate();
  }
	/**
	 * 注册页改变监听器
	 */
	public void setPageChangeListener(PageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}

	// 是否循环播放
	public void setCircular(boolean circular) {
		this.circular = circular;
	}

	/**
	 * While Scroller runs, each frame scrolls to its position and schedules another draw. Once it
	 * finishes, a pending page is committed. With 4 children 400 wide, ending at -400 jumps to
	 * 1200 and ending at 1600 jumps to 0, the same picture dispatchDraw was showing, so the jump
	 * is invisible.
	 */
	@Override
	public void computeScroll() {

		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if(pendingPage != -2){
      if(pendingPage == -1) { // 前一页
        currentPage = getChildCount() - 1; // 到最后一页
        scrollTo(currentPage * getWidth(), getScrollY());
      }else if(pendingPage == getChildCount()) { // 后一页
        currentPage = 0;
        scrollTo(0, getScrollY());
      }else{
        currentPage = Math.max(0, Math.min(pendingPage, getChildCount() - 1));
      }
			pendingPage = -2;
		}

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// 静止且没有待滚动的页时只画当前页
		final boolean cheapRendering = touchState != TOUCH_STATE_SCROLLING && pendingPage == -2;

		if (cheapRendering) {
			if (canvas != null && getChildAt(currentPage) != null) {
				drawChild(canvas, getChildAt(currentPage), getDrawingTime());
			}
		} else {
			final long drawingTime = getDrawingTime();
			final int width = getWidth();
			final float pageFloat = (float) getScrollX() / width;
			final boolean circular = this.circular; // 是否循环滚动
			final int childCount = getChildCount();
			int leftScreen;
			int rightScreen;
			boolean isRight = false;
			// Left of page 0 in circular mode, the last page is drawn on the left and page 0 on
			// the right.
			if(pageFloat < 0 && circular){
				leftScreen = childCount - 1;
				rightScreen = 0;
			}else {
				// Otherwise the left page is pageFloat truncated and capped at the last child, and
				// in circular mode the right page wraps, e.g. 4 pages at 3.4 give 3 and 0.
				leftScreen = Math.min((int) pageFloat, childCount - 1);
				rightScreen = leftScreen + 1;

				if(circular && childCount > 0) {
					rightScreen = rightScreen % childCount;
					isRight = true;
				}
			}

				if (isValidPage(leftScreen)) {
					// The circular case from above: the last page, laid out at
					// (childCount-1)*width, is shifted left by childCount*width to sit just left
					// of page 0, then the canvas is restored.
					if(rightScreen == 0 && ! isRight){
						 canvas.translate(-childCount * width,0);
						 drawChild(canvas, getChildAt(leftScreen), drawingTime);
						 canvas.translate(childCount * width, 0);
					}else{
						drawChild(canvas, getChildAt(leftScreen), drawingTime);
					}
				}
				if (pageFloat != leftScreen && isValidPage(rightScreen)) {
					if(circular && rightScreen == 0 && isRight){
						canvas.translate(childCount * width,0);
						drawChild(canvas, getChildAt(rightScreen), drawingTime);
						canvas.translate(-childCount * width,0);
					}else{
						drawChild(canvas, getChildAt(rightScreen), drawingTime);
					}
				}


		}
	}

	/**
	 * Keyboard focus moving off the left or right edge turns one page, but not beyond the first or
	 * last page; otherwise the default handling applies.
	 */
	@Override
	public boolean dispatchUnhandledMove(View focused, int direction) {

		if (direction == View.FOCUS_LEFT) {
			if (getCurrentPage() > 0) {
				smoothScrollToPage(getCurrentPage() - 1);
				return true;
			}
		} else if (direction == View.FOCUS_RIGHT) {
			if (getCurrentPage() < getChildCount() - 1) {
				smoothScrollToPage(getCurrentPage() + 1);
				return true;
			}
		}

		return super.dispatchUnhandledMove(focused, direction);
	}

	/**
	 * Returns true, taking the gesture from children, while scrolling. A down during an unfinished
	 * scroll counts as scrolling, so a drag can take over the animation. Moves are measured from
	 * the down point because lastTouchX and lastTouchY are not updated here. Moves under 15 pixels
	 * on both axes keep the state, and beyond touchSlop on either axis scrolling starts.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = x;
			lastTouchY = y;
			touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;

		case MotionEvent.ACTION_UP:
			touchState = TOUCH_STATE_REST;
			break;

		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(x - lastTouchX);
			final int yDiff = (int) Math.abs(y - lastTouchY);
			// 移动距离太小时保持原状态
			if (xDiff < 15 && yDiff < 15) {
				break;
			}

			final int touchSlop = this.touchSlop;
			if( ((xDiff > touchSlop) || (yDiff > touchSlop ))
			) {
				touchState = TOUCH_STATE_SCROLLING;
			}else{
				touchState = TOUCH_STATE_REST;
			}
			break;
		default:
			break;
		}

		return touchState != TOUCH_STATE_REST;
	}

	/**
	 * Places each visible child one view width right of the previous one at full height; gone
	 * children take no slot.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth, getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

	}

	/**
	 * Always returns true, consuming every event it receives; deltaX below is positive when the
	 * finger moves left.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}

		velocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}

			lastTouchX = x;
			touchState = TOUCH_STATE_SCROLLING;
			break;

		case MotionEvent.ACTION_MOVE:
			if (touchState == TOUCH_STATE_SCROLLING) {
				final int deltaX = (int) (lastTouchX - x);
				lastTouchX = x;

				final int scrollX = getScrollX();
				// Dragging right scrolls at most one width before page 0: a positive scrollX stops
				// at 0 within one move, and later moves go no further than -width.
				if (deltaX < 0) {
					if (scrollX > 0) {
						scrollBy(Math.max(-scrollX, deltaX), 0);
					} else if(scrollX <= -getWidth()){
					}  else {
						scrollBy(Math.max(-getWidth() - scrollX, deltaX), 0);
					}
				} else if (deltaX > 0) {
					final View lastChild;
					final int count = getChildCount();
					lastChild = count > 0 ? getChildAt(count - 1) : null;
					// Dragging left stops at the last child's right edge, one width past the last
					// page, e.g. 1200 with 3 pages 400 wide.
					final int availableToScroll =
							lastChild != null ? lastChild.getRight() - scrollX : 0;

					if (availableToScroll > 0) {
						scrollBy(Math.min(availableToScroll, deltaX), 0);
					}
				}
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (touchState == TOUCH_STATE_SCROLLING) {
				final VelocityTracker velocityTracker = this.velocityTracker;
				// Velocity is in pixels per second. Beyond 500 rightward the previous page is
				// chosen, beyond 500 leftward the next one, and anything slower snaps to the
				// nearest page.
				velocityTracker.computeCurrentVelocity(1000);

				final int velocityX = (int) velocityTracker.getXVelocity();

				if (velocityX > 500 && currentPage > -1) {
					smoothScrollToPage(currentPage - 1);
				} else if (velocityX < -500 && currentPage < getChildCount()) {
					smoothScrollToPage(currentPage + 1);
				} else {
					snapToNearestPage();
				}

				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
			}

			touchState = TOUCH_STATE_REST;
		}

		return true;
	}

	/**
	 * Asking to show the focused view's rectangle reaches requestChildRectangleOnScreen below,
	 * which turns to the page holding it.
	 */
	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);

		final Rect rect = new Rect();
		focused.getDrawingRect(rect);

		focused.requestRectangleOnScreen(rect);
	}

	/**
	 * Returns false when the child's page is already current and idle; otherwise starts a scroll
	 * to it and returns true.
	 */
	@Override
	public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
		final int screenIndex = indexOfChild(child);

		final boolean ret;
		if (screenIndex == currentPage && scroller.isFinished()) {
			ret = false;
		} else {
			smoothScrollToPage(screenIndex);
			ret = true;
		}

		return ret;
	}


}
