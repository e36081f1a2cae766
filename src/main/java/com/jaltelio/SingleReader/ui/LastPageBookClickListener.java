/*
 * On click, reloads the stored book info into the activity's historyStore and opens that book's
 * page with its bookId as the query value.
 */
package com.jaltelio.SingleReader.ui;

import android.view.View;

import com.jaltelio.SingleReader.model.BookInfoLoader;

final class LastPageBookClickListener implements View.OnClickListener {
	LastPageBookClickListener(LastPageActivity activity) {
		this.activity = activity;
	}

	final LastPageActivity activity;

	@Override
	public final void onClick(View v) {
		// Reloaded on each click, not cached, so the id comes from the info stored at click time.
		activity.historyStore = BookInfoLoader.loadBookInfo(activity);
		String url = "http://m.reader-books.example/book/showbook.aspx?bookid="
				+ activity.historyStore.bookId;
		activity.openUrl(url);
	}
}
