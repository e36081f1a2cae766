package com.jaltelio.SingleReader.ui;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;

/**
 * Opens the recommended entry at the clicked position.
 */
final class LastPageRecommendItemClickListener implements AdapterView.OnItemClickListener {
	LastPageRecommendItemClickListener(final LastPageActivity activity) {
		this.activity = activity;
	}

	final LastPageActivity activity;

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		try {
			// On a bad position, recommendBook keeps its previous value, so an earlier selection
			// may be opened.
			activity.recommendBook = activity.recommendBooks.getJSONObject(position);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		if (activity.recommendBook != null) {
			try {
				// If BookId is missing, selectedBookId keeps its previous value and that id goes
				// into the address.
				activity.selectedBookId = activity.recommendBook.getInt("BookId");
			} catch (final JSONException e) {
				e.printStackTrace();
			}

			String url = "http://3g.if.reader-books.example/ad/gobook.ashx?bookid="
					+ activity.selectedBookId;
			activity.openUrl(url);
		}
	}
}
