/*
 * Handles a tap on a bookmark row. It resets the group list view, sends the bookmark's start and
 * end offsets back under the GoToToPosition extra with RESULT_OK, and closes the directory screen.
 */
package com.jaltelio.SingleReader.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.SingleReader.model.ReadRecord;

final class BookmarkItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final DirectoryActivity activity;
	
	BookmarkItemClickListener(DirectoryActivity activity)
	{
		this.activity = activity;
	}
	
    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int position, long l) {
        activity.groupListView.reset();
        
        ReadRecord record = activity.bookmarks.get(position);
        // The array holds startOffset at index 0 and endOffset at index 1, and the receiver must
        // read it in that order.
        int offset[] = new int[2];
        offset[0] = record.startOffset;
        offset[1] = record.endOffset;
        
        // The activity's own launching intent is reused as the result, so any extras it arrived
        // with go back along with the offsets.
        Intent intent = activity.getIntent();
        intent.putExtra("GoToToPosition", offset);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
