package com.jaltelio.SingleReader.ui;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.SingleReader.model.ReadRecord;

/**
 * Builds the bookmark menu; each item id carries the value its delete handler passes on.
 */
final class BookmarkContextMenuListener implements android.view.View.OnCreateContextMenuListener {
	final DirectoryActivity activity;
	
	BookmarkContextMenuListener(DirectoryActivity activity)
	{
		this.activity = activity;
	}
	
    @Override
    public final void onCreateContextMenu(ContextMenu contextmenu, View view, ContextMenu.ContextMenuInfo contextmenuinfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)contextmenuinfo;
        ReadRecord bookmark = activity.bookmarks.get(info.position);
        contextmenu.setHeaderTitle("书签操作");
        // Group 3 deletes the selected bookmark, with bookmarkId as item id.
        contextmenu.add(3, bookmark.bookmarkId, 0, "删除选中书签");
        // Group 4 deletes all bookmarks, with bookId as item id.
        contextmenu.add(4, bookmark.bookId, 0, "删除所有书签");
    }
}
