/*
 * Dispatches clicks from the book screen's buttons by view id. The choices are the directory
 * screen opened for a result, the reader, the settings screen, the book's web page, and the app
 * download page, with the last two opened through the activity's openUrl.
 */
package com.jaltelio.SingleReader.ui.view;

import android.content.Intent;
import android.view.View;

import com.jaltelio.SingleReader.B1343635.R;
import com.jaltelio.SingleReader.model.BookInfoLoader;
import com.jaltelio.SingleReader.ui.DirectoryActivity;
import com.jaltelio.SingleReader.ui.SettingActivity;

final class BookShowClickListener implements View.OnClickListener {
	final BookShowView owner;

	BookShowClickListener(BookShowView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == R.id.main_showbook_dir) {
			Intent intent = new Intent();
			intent.setClass(owner.activity, DirectoryActivity.class);
			// Request code 1 identifies this launch when the directory screen returns its result
			// to the activity.
			owner.activity.startActivityForResult(intent, 1);
		} else if (view.getId() == R.id.main_showbook_open) {
            // Opens the reader at its saved position.
            owner.activity.openReader(-1);
		} else if (view.getId() == R.id.main_showbook_more) {
			Intent intent = new Intent();
			intent.setClass(owner.activity, SettingActivity.class);
			owner.activity.startActivity(intent);
		} else if (view.getId() == R.id.main_showbook_gotoweb) {
			// Book info is reloaded on every click and kept on the owner view, so the URL uses the
			// book id stored at that moment.
			owner.bookInfo = BookInfoLoader.loadBookInfo(owner.activity);
			String url =
					"http://m.bookportal.example/book/showbook.aspx?bookid=" + owner.bookInfo.bookId;
			owner.activity.openUrl(url);
		} else if (view.getId() == R.id.main_showbook_download) {
			owner.activity.openUrl("http://download.bookportal.example/apk/singlereader.apk");
		}
	}
}
