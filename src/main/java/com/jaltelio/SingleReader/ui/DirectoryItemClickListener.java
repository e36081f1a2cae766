/*
 * Sends the tapped chapter index back to the caller under the GoToChapter extra with RESULT_OK,
 * then closes the directory screen.
 */
package com.jaltelio.SingleReader.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class DirectoryItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final DirectoryActivity activity;
	
    DirectoryItemClickListener(DirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int position, long l) {
        int gotoChapter = position;
        // When reversed is set, the position is mirrored: with 10 items, row 0 maps to chapter 9
        // and row 9 maps to chapter 0.
        if(activity.reversed) gotoChapter = activity.directoryItems.size() - position - 1;

        Intent intent = activity.getIntent();
        intent.putExtra("GoToChapter", gotoChapter);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
