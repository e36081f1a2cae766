/*
 * Caches one gallery item's cover and title views, stored as the item view's tag for reuse.
 */
package com.jaltelio.SingleReader.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class BookViewHolder {
	public ImageView imageView;
	public TextView titleView;
}
