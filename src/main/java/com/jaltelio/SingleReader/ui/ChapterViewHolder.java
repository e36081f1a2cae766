/*
 * Caches a directory row's child views, stored as the row's tag so recycled rows skip the view
 * lookups.
 */
package com.jaltelio.SingleReader.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

final class ChapterViewHolder {
	TextView groupView;
    LinearLayout itemLayout;
    TextView statusView;
    TextView timeView;
    TextView titleView;
}
