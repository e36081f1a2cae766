package com.jaltelio.SingleReader.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Android ListView with group headers. You must use an adapter which inherits
 * {@link GroupAdapter}.
 */
public class GroupListView extends ListView implements GroupListHost {

	/**
	 * The header view is drawn over the list, pinned to the current group, and pushed up when the
	 * next group arrives.
	 */
	private GroupAdapter groupAdapter; //the group adapter managed by this ListView
	private View headerView; //the header-view used as group header
	private int headerWidth; //the measured width of the header-view
	private int headerHeight; //the measured height of the header-view
	private boolean headerVisible; //the flag indicates whether the header-view should be drawn

	public GroupListView(Context context) {
		super(context);
	}
	boolean initialized = false;

	public GroupListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GroupListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (this.headerVisible) {
			// The header is drawn after the children so it sits above the list rows.
			this.drawChild(canvas, this.headerView, this.getDrawingTime());
		}
	}

	@Override
	public ListAdapter getAdapter() {
		return this.groupAdapter;
	}

	public final GroupAdapter getGroupAdapter() {
		return this.groupAdapter;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (this.headerView != null) {
			this.headerView.layout(0, 0, this.headerWidth, this.headerHeight);
			// Header position is recomputed on every layout because the first visible row may have
			// changed.
			this.updateHeader(this.getFirstVisiblePosition());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (this.headerView != null) {
			this.measureChild(this.headerView, widthMeasureSpec, heightMeasureSpec);
			this.headerWidth = this.headerView.getMeasuredWidth();
			this.headerHeight = this.headerView.getMeasuredHeight();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Only a GroupAdapter is accepted; it becomes both the header source and the scroll
		// listener.
		if (!(adapter instanceof GroupAdapter)) {
			throw new IllegalArgumentException(GroupAdapter.class.getSimpleName() + " must use adapter of type "
					+ GroupAdapter.class.getSimpleName());
		}
		// The old adapter's host and scroll listener are detached before swapping.
		if (this.groupAdapter != null) {
			this.groupAdapter.setHost(null);
			this.setOnScrollListener(null);
		}
		this.groupAdapter = (GroupAdapter) adapter;
		this.groupAdapter.setHost(this);
		this.setOnScrollListener(this.groupAdapter);

		// add a placeholder footer while setting the adapter, then remove it
		View footer = new View(this.getContext());
		// Adding a footer before super.setAdapter makes ListView wrap the adapter for header and
		// footer support; removing it afterwards leaves no visible footer.
		super.addFooterView(footer);
		super.setAdapter(adapter);
		super.removeFooterView(footer);
	}

	/**
	 * Sets header-view managed by {@link GroupAdapter#setHeaderAlpha(View, int, int)}.
	 */
	public final void setHeaderView(View headerView) {
		this.headerView = headerView;
		if (this.headerView != null) {
			// Fading edges are turned off so they don't fade the pinned header.
			this.setFadingEdgeLength(0);
		}
		this.requestLayout();
	}

	/**
	 * Hides the pinned group header until the next layout places it again.
	 */
	public final void reset() {
		this.headerVisible = false;
	}

	/**
	 * Calculate header-view settings of specified group.
	 */
	public final void updateHeader(int firstVisible) {
		View headerView = this.headerView;
		GroupAdapter adapter = this.groupAdapter;
		if (headerView == null) {
			return;
		}

		int headerAlpha;
		int translateY;
		// A null adapter here throws, so the adapter must be set before the header.
		switch (adapter.getHeaderState(firstVisible)) {
		case GroupAdapter.HEADER_STATE_GONE:
			this.headerVisible = false;
			break;

		case GroupAdapter.HEADER_STATE_VISIBLE:
			headerAlpha = 255;
			translateY = 0;
			adapter.setHeaderAlpha(headerView, firstVisible, headerAlpha);
			if (headerView.getTop() != translateY) {
				headerView.layout(0, translateY, this.headerWidth, translateY + this.headerHeight);
			}
			this.headerVisible = true;
			break;

		case GroupAdapter.HEADER_STATE_COLLIDING:
			View firstView = this.getChildAt(0);
			// With no children yet, visibility and position keep their last values.
			if (firstView == null) {
				break;
			}

			int bottomRelative = firstView.getBottom();
			int currentHeight = headerView.getHeight();
			if (bottomRelative < currentHeight) {
				// Once the last row of the group rises above the header's height, the header
				// slides up and fades. E.g. height 40, bottom 10 gives translateY -30 and alpha
				// 10*255/40 = 63.
				translateY = bottomRelative - currentHeight;
				headerAlpha = (currentHeight + translateY) * 255 / currentHeight;
			} else {
				headerAlpha = 255;
				translateY = 0;
			}
			adapter.setHeaderAlpha(headerView, firstVisible, headerAlpha);
			if (headerView.getTop() != translateY) {
				headerView.layout(0, translateY, this.headerWidth, translateY + this.headerHeight);
			}
			this.headerVisible = true;
			break;
		}
	}
}
