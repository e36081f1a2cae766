/*
 * Confirms deleting every bookmark of one book. BookmarkContextMenuListener sets the menu item's
 * id to the bookId, and that id goes to deleteBookmarksByBook. Then clearBookmarks and
 * showBookmarks run on the activity.
 */
package com.jaltelio.SingleReader.ui;

import android.content.DialogInterface;
import android.view.MenuItem;

final class DeleteAllBookmarksListener implements DialogInterface.OnClickListener {
    private final MenuItem menuItem;
	final DirectoryActivity activity;
	
    DeleteAllBookmarksListener(DirectoryActivity activity,MenuItem menuitem) {
        this.activity = activity;
    	menuItem = menuitem;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.getCache().deleteBookmarksByBook(menuItem.getItemId());
        DirectoryActivity.clearBookmarks(activity);
        DirectoryActivity.showBookmarks(activity);
    }
}
