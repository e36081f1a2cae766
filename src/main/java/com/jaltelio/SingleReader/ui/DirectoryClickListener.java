/*
 * Routes clicks on the directory screen by view id. btnBack finishes the activity. btnDir switches
 * to tab 0 and loads the directory. btnBookMark switches to tab 1 and shows the bookmarks. Other
 * ids are ignored.
 */
package com.jaltelio.SingleReader.ui;

import android.view.View;

import com.jaltelio.SingleReader.B1343635.R;

final class DirectoryClickListener implements View.OnClickListener {
	final DirectoryActivity activity;
	
	DirectoryClickListener(DirectoryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if(v.getId() == R.id.btnBack) {
			activity.finish();
		} else if(v.getId() == R.id.btnDir) {
			DirectoryActivity.showTab(activity, 0);
            activity.loadDirectory();
		} else if(v.getId() == R.id.btnBookMark) {
			DirectoryActivity.showTab(activity, 1);
			DirectoryActivity.showBookmarks(activity);
		}
	}
}
