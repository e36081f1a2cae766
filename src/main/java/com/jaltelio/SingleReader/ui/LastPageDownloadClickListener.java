/*
 * On click, opens a fixed download address for the reader package through the activity's openUrl.
 */
package com.jaltelio.SingleReader.ui;

import android.view.View;

final class LastPageDownloadClickListener implements View.OnClickListener {
	LastPageDownloadClickListener(LastPageActivity activity) {
		this.activity = activity;
	}

	final LastPageActivity activity;

	@Override
	public final void onClick(View v) {
		String url = "http://download.reader-books.example/apk/reader.apk";
		activity.openUrl(url);
	}
}
