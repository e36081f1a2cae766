package com.jaltelio.SingleReader.ui.view;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Caches the views of a recommendation list row so recycled rows skip lookups.
 */
final class BookListViewHolder {
	public ImageView cover;
	public ImageView categoryImg;
	public ImageView scrollLeft;
	public TextView name;
	public TextView author;
	public TextView chapter;
	public TextView time;
	public TextView extra;
	public TextView index;
	public TextView title;
	public RelativeLayout top;
}
