/*
 * Lays its children side by side and tracks which one fills the view. onInterceptTouchEvent
 * decides when a gesture becomes a horizontal drag. onTouchEvent moves the scroll offset with the
 * finger and, on release, picks a page from the fling velocity or the position. snapToPage starts
 * the Scroller, and computeScroll applies its offsets frame by frame. currentPage changes when a
 * snap starts, before its animation ends.
 */
package com.jaltelio.SingleReader.ui.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal page container: the children sit side by side, one view width each, and a drag or
 * fling moves to the neighbouring page, which then snaps into place.
 */
public class DragableSpace extends ViewGroup {
	// 快速滑动翻页的最小速度(像素/秒)
	private static final int SNAP_VELOCITY = 1000;
	private static final int TOUCH_STATE_REST = 0;
	/**
	 * touchState links intercepting and handling: SCROLLING makes the container take the gesture
	 * from its children.
	 */
	private static final int TOUCH_STATE_SCROLLING = 1;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchState = TOUCH_STATE_REST;
	private int touchSlop;
	private float lastMotionX;
	private float lastMotionY;
	private int currentPage = 0;
	private OnPositionChangedListener positionChangedListener;

	public DragableSpace(Context context) {
		super(context);
		this.scroller = new Scroller(context);
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public final int getCurrentPage() {
		return this.currentPage;
	}

	/**
	 * Scrolls to the given page; the listener is told if the page changes.
	 */
	public final void setCurrentPage(int page) {
		snapToPage(page);
	}

	public final void setOnPositionChangedListener(OnPositionChangedListener listener) {
		this.positionChangedListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child is forced to the container's own size, which keeps every page exactly one
		// view width wide.
		int width = View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.EXACTLY);
		int height = View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), View.MeasureSpec.EXACTLY);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 子页面从左到右依次排列
		int childLeft = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
		// A new size (e.g. after rotation) keeps the current page in view.
		if (this.scroller.isFinished()) {
			// Example: page 2 in a 480-pixel wide view scrolls to x = 960. While a snap is
			// running, the Scroller keeps control instead.
			scrollTo(this.currentPage * (r - l), 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_MOVE && this.touchState != TOUCH_STATE_REST) {
			return true;
		}
		float x = ev.getX();
		float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			this.lastMotionX = x;
			this.lastMotionY = y;
			// A touch during the snap takes the page over at once.
			this.touchState = this.scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;

		case MotionEvent.ACTION_MOVE:
			// Only a mostly horizontal move past the slop becomes a drag, so vertical lists still
			// scroll.
			int xDiff = (int) Math.abs(x - this.lastMotionX);
			int yDiff = (int) Math.abs(y - this.lastMotionY);
			if (xDiff > this.touchSlop && xDiff > yDiff) {
				this.touchState = TOUCH_STATE_SCROLLING;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			this.touchState = TOUCH_STATE_REST;
			break;
		}
		// True hands the rest of the gesture to onTouchEvent, and the child then receives a
		// cancel.
		return this.touchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.velocityTracker == null) {
			// One tracker serves one gesture: it is obtained lazily here and recycled and cleared
			// on up or cancel.
			this.velocityTracker = VelocityTracker.obtain();
		}
		this.velocityTracker.addMovement(event);

		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!this.scroller.isFinished()) {
				this.scroller.abortAnimation();
			}
			this.lastMotionX = x;
			break;

		case MotionEvent.ACTION_MOVE:
			// 跟随手指滑动，不超出首页和末页
			int deltaX = (int) (this.lastMotionX - x);
			this.lastMotionX = x;
			int scrollX = getScrollX();
			if (deltaX < 0) {
				if (scrollX > 0) {
					scrollBy(Math.max(-scrollX, deltaX), 0);
				}
			} else if (deltaX > 0) {
				int available = (getChildCount() - 1) * getWidth() - scrollX;
				if (available > 0) {
					scrollBy(Math.min(available, deltaX), 0);
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			this.velocityTracker.computeCurrentVelocity(1000);
			// Velocity is in pixels per second, because it is computed over 1000 ms; positive
			// means the finger moved right, toward the previous page. A fling moves one page only;
			// at the first or last page, the position decides instead.
			int velocityX = (int) this.velocityTracker.getXVelocity();
			if (velocityX > SNAP_VELOCITY && this.currentPage > 0) {
				snapToPage(this.currentPage - 1);
			} else if (velocityX < -SNAP_VELOCITY && this.currentPage < getChildCount() - 1) {
				snapToPage(this.currentPage + 1);
			} else {
				snapToDestination();
			}
			this.velocityTracker.recycle();
			this.velocityTracker = null;
			this.touchState = TOUCH_STATE_REST;
			break;

		case MotionEvent.ACTION_CANCEL:
			snapToDestination();
			this.velocityTracker.recycle();
			this.velocityTracker = null;
			this.touchState = TOUCH_STATE_REST;
			break;
		}
		return true;
	}

	/**
	 * Snaps to the page that covers more than half of the view.
	 */
	private void snapToDestination() {
		int width = getWidth();
		// Example: at width 480 and scrollX 700, (700 + 240) / 480 = 1; at scrollX 730 the result
		// is 2, so passing half a page selects the next one.
		snapToPage((getScrollX() + width / 2) / width);
	}

	private void snapToPage(int page) {
		// Clamping turns an index such as -1, or one past the end, into the nearest page.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		boolean changed = page != this.currentPage;
		this.currentPage = page;
		int delta = page * getWidth() - getScrollX();
		// The duration is two milliseconds per pixel, so a 480-pixel move takes 960 ms.
		this.scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
		if (changed && this.positionChangedListener != null) {
			// The listener fires when the snap starts, and only for a different page; re-snapping
			// to the same page stays silent.
			this.positionChangedListener.onPositionChanged(page);
		}
	}

	@Override
	public void computeScroll() {
		if (this.scroller.computeScrollOffset()) {
			scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
			postInvalidate();
		}
	}
}
