/*
 * Confirms deleting one bookmark. BookmarkContextMenuListener sets the menu item's id to the
 * bookmarkId, and that id goes to deleteBookmark. Then clearBookmarks and showBookmarks run on the
 * activity, in that order.
 */
package com.jaltelio.SingleReader.ui;

import android.content.DialogInterface;
import android.view.MenuItem;

final class DeleteSelectedBookmarkListener implements android.content.DialogInterface.OnClickListener {
	private final MenuItem menuItem;
	final DirectoryActivity activity;
	
    DeleteSelectedBookmarkListener(DirectoryActivity activity,MenuItem menuitem) {
        this.activity = activity;
        menuItem = menuitem;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
		activity.getCache().deleteBookmark(menuItem.getItemId());
        DirectoryActivity.clearBookmarks(activity);
        DirectoryActivity.showBookmarks(activity);
    }
}
