/*
 * Shows a book's chapter directory and its bookmarks in one GroupListView switched by two tab
 * buttons. onCreate reads the order setting, inflates the layout and a group header, and wires the
 * buttons to one click listener. It then selects the directory tab and calls loadDirectory, which
 * loads book info, chapters and volumes and scrolls near the saved chapter. showBookmarks swaps
 * the same list to a bookmark adapter and listeners. Context-menu groups 3 and 4 ask for
 * confirmation before deleting one or all bookmarks. Adapters and listeners receive this activity,
 * whose fields carry the shared lists and position.
 */
package com.jaltelio.SingleReader.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jaltelio.SingleReader.B1343635.R;
import com.jaltelio.SingleReader.db.ChapterDatabase;
import com.jaltelio.SingleReader.db.SettingUtils;
import com.jaltelio.SingleReader.model.BookInfo;
import com.jaltelio.SingleReader.model.BookInfoLoader;
import com.jaltelio.SingleReader.model.BookSummary;
import com.jaltelio.SingleReader.model.KeyValue;
import com.jaltelio.SingleReader.model.NameValue;
import com.jaltelio.SingleReader.model.ReadRecord;
import com.jaltelio.SingleReader.ui.view.GroupListView;

import java.util.ArrayList;
import java.util.Collections;

public class DirectoryActivity extends BaseActivity {

    public GroupListView groupListView;

    public Button backButton;

    public Button dirButton;

    public Button bookmarkButton;

    /**
     * Row in directoryItems of the chapter whose bookId matches the saved position; it stays 0
     * when none matches.
     */
    public int currentIndex;

    public TextView emptyView;

    /**
     * True when the IsDirectoryDesc setting is "1"; the chapter list is then shown in reverse
     * order.
     */
    public boolean reversed;

    /**
     * Loaded once by loadDirectory and kept across later calls.
     */
    ArrayList<BookSummary> directoryItems;

    ArrayList<NameValue> volumes;

    ArrayList<ReadRecord> bookmarks;

    BookInfo readerState;

    ChapterGroupAdapter directoryAdapter;

    ChapterListAdapter bookmarkAdapter;

    Handler handler = new DirectoryMessageHandler(this);

    /**
     * The button of the shown tab is disabled so it can't be pressed again; 0 means the directory
     * tab, and any other value means bookmarks.
     */
    private void switchTab(int index) {
        if (index == 0) {
            dirButton.setEnabled(false);
            bookmarkButton.setEnabled(true);
        } else {
            dirButton.setEnabled(true);
            bookmarkButton.setEnabled(false);
        }
    }

    /**
     * Static entry point so other classes can reach the private switchTab.
     */
    static void showTab(DirectoryActivity activity, int index) {
        activity.switchTab(index);
    }

    private void showConfirmDialog(String title, String msg,
                                   DialogInterface.OnClickListener listener) {
        if (!this.isFinishing()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            // The negative button has no listener, so it only closes the dialog.
            dialog.setTitle(title).setIcon(
                    android.R.drawable.ic_dialog_info).setMessage(msg)
                    .setPositiveButton("确认", listener).setNegativeButton(
                            "取消", null).show();
        }
    }

    static void showBookmarks(DirectoryActivity activity) {
        // The cache is read only when the list is null or empty, so a non-empty list from an
        // earlier call is reused.
        if (activity.bookmarks == null || activity.bookmarks.size() == 0) {
            activity.bookmarks = activity.getCache().getBookmarks();
        }
        activity.bookmarkAdapter = new ChapterListAdapter(activity);
        activity.groupListView.setAdapter(activity.bookmarkAdapter);
        activity.groupListView.setOnItemClickListener(new BookmarkItemClickListener(activity));
        activity.groupListView.setOnCreateContextMenuListener(new BookmarkContextMenuListener(activity));
        if (activity.bookmarks != null && activity.bookmarks.size() > 0) {
            activity.emptyView.setVisibility(View.GONE);
        } else {
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.emptyView.setText("暂无书签");
        }
    }

    /**
     * Clears only the in-memory list; bookmarks is null until showBookmarks has loaded it.
     */
    static void clearBookmarks(DirectoryActivity activity) {
        activity.bookmarks.clear();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Group ids 3 and 4 must match those used when the bookmark context menu is built. Both
        // checks run, and super's result is returned either way.
        if (item.getGroupId() == 3) {// 删除
            showConfirmDialog("删除当前书签", "真的要删除当前书签吗？",
                    new DeleteSelectedBookmarkListener(this, item));
        }
        if (item.getGroupId() == 4) {// 全部删除
            showConfirmDialog("删除所有书签", "真的要删除所有书签吗？",
                    new DeleteAllBookmarksListener(this, item));
        }
        return super.onContextItemSelected(item);
    }

    final void loadDirectory() {
        // Nothing is loaded or shown when no book info is returned.
        readerState = BookInfoLoader.loadBookInfo(this);
        if (readerState != null) {
            ChapterDatabase chapterDb = new ChapterDatabase(this);
            // Chapters are read, located and reversed only on the first call, so repeated calls
            // don't flip the order back.
            if (directoryItems == null) {
                directoryItems = chapterDb.getChapters();

                String savedPosition = SettingUtils.getSettingOrDefault(this.getCache(),
                        "SettingPosition1", "0");
                for (int i = 0; i < directoryItems.size(); i++) {
                    BookSummary chapter = directoryItems.get(i);
                    // The saved setting holds a bookId and is parsed on each pass. With "42" and
                    // chapters of bookId 40, 41 and 42, currentIndex becomes 2; a non-numeric
                    // value throws NumberFormatException.
                    if (chapter.bookId == Integer.valueOf(savedPosition).intValue()) {
                        currentIndex = i;
                        break;
                    }
                }

                // The index is mirrored, e.g. with 10 items, index 2 becomes 7.
                if (reversed) {
                    Collections.reverse(directoryItems);
                    currentIndex = directoryItems.size() - currentIndex - 1;
                }
            }

            volumes = chapterDb.getVolumes();
            // Without volumes, a single placeholder with an empty name is used so the list still
            // has one group.
            if (volumes == null || volumes.size() == 0) {
                NameValue volume = new NameValue();
                volume.name = "";
                volume.value = "正文";
                volumes = new ArrayList();
                volumes.add(volume);
            }
            if (directoryAdapter != null)
                directoryAdapter.notifyDataSetChanged();
            directoryAdapter = new ChapterGroupAdapter(this);
            groupListView.setAdapter(directoryAdapter);
            groupListView
                    .setOnItemClickListener(new DirectoryItemClickListener(
                            this));
            // Scrolls so the current chapter sits three rows below the top: currentIndex 10
            // selects row 7.
            groupListView.setSelection(currentIndex - 3);
            if (directoryItems != null && directoryItems.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText("暂无目录");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        KeyValue kv = this.getCache().getSetting("IsDirectoryDesc");
        if (kv != null) {
            // A missing setting leaves reversed false.
            reversed = kv.value.equalsIgnoreCase("1") ? true : false;
        }
        setContentView(R.layout.bookdirectory_qd);
        DirectoryClickListener cl = new DirectoryClickListener(this);
        dirButton = (Button) findViewById(R.id.btnDir);
        bookmarkButton = (Button) findViewById(R.id.btnBookMark);
        backButton = (Button) findViewById(R.id.btnBack);
        groupListView = (GroupListView) findViewById(R.id.bookdirectorylist);
        emptyView = (TextView) findViewById(R.id.txtEmpty);
        LayoutInflater mInflater = LayoutInflater
                .from(DirectoryActivity.this);
        // Passing the list as parent with attachToRoot false gives the header its layout params
        // without adding it; setHeaderView then receives it.
        View headView = mInflater.inflate(
                R.layout.bookdirectory_qd_group, groupListView, false);
        groupListView.setHeaderView(headView);
        backButton.setOnClickListener(cl);
        dirButton.setOnClickListener(cl);
        bookmarkButton.setOnClickListener(cl);
        this.switchTab(0);
        loadDirectory();
    }

}
