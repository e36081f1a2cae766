/*
 * Feeds the same-book gallery from the activity's sameBooks JSON array. The count is the array
 * length, and each view shows one entry's cover image, addressed by its BookId, and its BookName.
 * Views are reused through a BookViewHolder kept in the tag.
 */
package com.jaltelio.SingleReader.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.SingleReader.B1343635.R;

import org.json.JSONException;
import org.json.JSONObject;

final class LastPageBookAdapter extends BaseAdapter {

	LastPageBookAdapter(LastPageActivity activity) {
		this.activity = activity;
	}

	final LastPageActivity activity;

	@Override
	public final int getCount() {
		// Stays 0 until LastPageHandler has filled sameBooks.
		int result = 0;
		if (activity.sameBooks != null) {
			result = activity.sameBooks.length();
		}
		return result;
	}

	/**
	 * Items and ids are unused; the item click listener reads sameBooks by position instead.
	 */
	@Override
	public final Object getItem(final int position) {
		return null;
	}

	@Override
	public final long getItemId(final int position) {
		return 0;
	}

	@Override
	public final View getView(final int position, View convertView,
			final ViewGroup parent) {

		JSONObject item = null;
		try {
			item = activity.sameBooks.getJSONObject(position);
		} catch (final Exception e1) {
			e1.printStackTrace();
		}

		// An unreadable entry yields a null view rather than a recycled one.
		if (item == null) {
			convertView = null;
		} else {
			BookViewHolder holder;
			// A view is inflated only when none is offered for reuse; its holder goes in the tag
			// so reused views skip the findViewById lookups.
			if (convertView == null) {
				convertView = activity.inflater.inflate(
						R.layout.last_gallery_item, null);
				holder = new BookViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.book_image);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.bookstore_coverimage_name);
				convertView.setTag(holder);
			}

			holder = (BookViewHolder) convertView.getTag();
			try {
				// The cover address uses BookId as both folder and file name, e.g. 42 gives
				// books/42/42.jpg.
				String iconUrl = "http://image.book-covers.example/books/"
						+ item.getInt("BookId") + "/" + item.getInt("BookId")
						+ ".jpg";
				activity.imageLoader.displayImage(iconUrl, holder.imageView);
				holder.titleView.setText(item.getString("BookName"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return convertView;
	}
}
