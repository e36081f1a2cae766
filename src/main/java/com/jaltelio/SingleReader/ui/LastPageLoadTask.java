/*
 * Fetches two book lists, one by the current book's id and one by its category id, into the
 * activity's sameData and recommendData, then signals the handler with message 1.
 */
package com.jaltelio.SingleReader.ui;

final class LastPageLoadTask implements Runnable {
	LastPageLoadTask(LastPageActivity activity) {
		this.activity = activity;
	}

	final LastPageActivity activity;

	@Override
	public final void run() {
		com.jaltelio.SingleReader.net.ContentApi api = new com.jaltelio.SingleReader.net.ContentApi(
				activity);
		activity.sameData = api.fetchBooks(activity.bookStore.bookId);
		activity.recommendData = api
				.fetchBooks(activity.bookStore.categoryId);
		// Both fields are assigned before the signal, so the handler reads both replies.
		activity.handler.sendEmptyMessage(1);
	}
}
