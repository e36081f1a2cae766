package com.jaltelio.SingleReader.ui;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;

/**
 * Opens the same-book entry at the clicked position.
 */
final class LastPageBookItemClickListener implements AdapterView.OnItemClickListener {
	LastPageBookItemClickListener(LastPageActivity activity) {
		this.activity = activity;
	}

	final LastPageActivity activity;

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		try {
			// On a bad position, sameBook keeps its previous value, so an earlier selection may be
			// opened.
			activity.sameBook = activity.sameBooks.getJSONObject(position);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		if (activity.sameBook != null) {
			try {
				// If BookId is missing, selectedBookId keeps its previous value and that id goes
				// into the address.
				activity.selectedBookId = activity.sameBook.getInt("BookId");
			} catch (final JSONException e) {
				e.printStackTrace();
			}

			String url = "http://3g.if.reader-books.example/ad/gobook.ashx?bookid="
					+ activity.selectedBookId;
			activity.openUrl(url);
		}
	}
}
