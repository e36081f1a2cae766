package com.jaltelio.SingleReader.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Base class for adapters used by {@link GroupListView}.
 */
public abstract class GroupAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	/** the group size. 1 by default */
	int groupSize = 1;

	/** the item span. 1 by default */
	int itemSpan = 1;

	/** the flag to enable footer. false by default */
	boolean footerEnabled = false;

	static final int HEADER_STATE_GONE = 0;
	static final int HEADER_STATE_VISIBLE = 1;
	static final int HEADER_STATE_COLLIDING = 2;

	GroupListHost host;

	/**
	 * Gets group index of the item.
	 */
	public abstract int getGroupIndex(int itemIndex);

	/**
	 * Gets start position of whole group.
	 */
	public abstract int getGroupStart(int groupIndex);

	/**
	 * Gets item view at specified position.
	 *
	 * @see Adapter#getView(int, View, ViewGroup)
	 */
	public abstract View getItemView(int itemIndex, View convertView);

	/** Binds existing view to specified item. Called for each item after calling {@link #getItemView(int, View)}. */
	protected abstract void bindItemView(View view, int itemIndex, boolean isHeader);

	/**
	 * Sets alpha for specified item handled by header view.
	 */
	public abstract void setHeaderAlpha(final View headerView, int groupIndex, final int alpha);

	/**
	 * Gets header state for specified first visible index of the ListView.
	 */
	public final int getHeaderState(int firstVisibleItem) {
		// A negative index or an empty adapter hides the header.
		if (firstVisibleItem < 0 || this.getCount() == 0) {
			return HEADER_STATE_GONE;
		}

		// getGroupStart must return -1 when there is no next group; then the header stays fully
		// visible.
		int nextGroupStart = this.getGroupStart(this.getGroupIndex(firstVisibleItem) + 1);
		int collidingItem = nextGroupStart - 1;
		// Colliding means the first visible item is the last one of its group.
		boolean notColliding = nextGroupStart == -1 || firstVisibleItem != collidingItem;
		return notColliding ? HEADER_STATE_VISIBLE : HEADER_STATE_COLLIDING;
	}

	final void setHost(GroupListHost groupListView) {
		this.host = groupListView;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		convertView = this.getItemView(position, convertView);
		if (position == this.getCount() - 1 && this.footerEnabled) {
			int footerGroup = this.groupSize;
		}
		// An item is a header when it is the first position of its group.
		boolean isHeader = this.getGroupStart(this.getGroupIndex(position)) == position;
		this.bindItemView(convertView, position, isHeader);
		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Scrolling updates the header only when the list is a GroupListView.
		if (view instanceof GroupListView) {
			((GroupListView) view).updateHeader(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
