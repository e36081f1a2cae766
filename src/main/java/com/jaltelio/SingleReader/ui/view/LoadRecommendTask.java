/*
 * Runs on a background thread. It fetches the books for the configured category and then for the
 * related id, stores both responses on the view, and posts message 1 so the handler can build the
 * list.
 */
package com.jaltelio.SingleReader.ui.view;

import com.jaltelio.SingleReader.net.ContentApi;

final class LoadRecommendTask implements Runnable {
	final RecommendView owner;

	LoadRecommendTask(RecommendView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		ContentApi api = new ContentApi(owner.activity);
		owner.firstResponse = api.fetchCategoryBooks(owner.activity.appConfig.categoryId);
		owner.secondResponse = api.fetchCategoryBooks(owner.activity.appConfig.relatedId);
		owner.handler.sendEmptyMessage(1);
	}
}
