package com.jaltelio.SingleReader.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.SingleReader.B1343635.R;
import com.jaltelio.SingleReader.model.ReadRecord;
import com.jaltelio.SingleReader.ui.view.GroupAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Bookmark list adapter with a single group, so every row belongs to group 0 starting at row 0.
 */
final class ChapterListAdapter extends GroupAdapter {
	LayoutInflater inflater;
    SimpleDateFormat dateFormat;
    final DirectoryActivity activity;

    public ChapterListAdapter(DirectoryActivity activity) {
    	this.activity = activity;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        inflater = LayoutInflater.from(activity);
    }

    private static String[] getGroupNames() {
        return (new String[] {
            "\u5168\u90E8\u4E66\u7B7E"
        });
    }

    @Override
    public final int getGroupStart(int i) {
        return 0;
    }

    @Override
    public final View getItemView(int i, View view) {
        View view1 = view;
        if(view1 == null) {
            // A new row is inflated only when none is recycled; the holder saves later
            // findViewById lookups.
            view1 = inflater.inflate(R.layout.bookdirectory_qd_item, null);
            ChapterViewHolder chapterviewholder = new ChapterViewHolder();
            chapterviewholder.titleView = (TextView)view1.findViewById(R.id.txtChapterName);
            chapterviewholder.statusView = (TextView)view1.findViewById(R.id.txtIsDownload);
            chapterviewholder.timeView = (TextView)view1.findViewById(R.id.txtUpdateTime);
            chapterviewholder.groupView = (TextView)view1.findViewById(R.id.bookdirectory_qd_group);
            chapterviewholder.itemLayout = (LinearLayout)view1.findViewById(R.id.bookdirectory_qd_item);
            view1.setTag(chapterviewholder);
        }
        
        ChapterViewHolder chapterviewholder1 = (ChapterViewHolder)view1.getTag();
        ReadRecord readrecord = activity.bookmarks.get(i);
        chapterviewholder1.titleView.setText(readrecord.chapterName);
        // Bookmarks have no download state, so that field stays hidden.
        chapterviewholder1.statusView.setVisibility(View.GONE);
        Date date = new Date(readrecord.timestamp);
        chapterviewholder1.timeView.setText((new StringBuilder("更新时间:")).append(dateFormat.format(date)).toString());
        
        return view1;
    }

    @Override
    public final void setHeaderAlpha(View view, int i, int j) {
        TextView textview = (TextView)view;
        textview.setText(getGroupNames()[0]);
        textview.getBackground().setAlpha(j);
        // Shifting alpha into the top byte gives black text faded with the header; j=255 gives
        // opaque black.
        textview.setTextColor(j << 24);
    }

    @Override
    protected final void bindItemView(View view, int i, boolean flag) {
        if(flag) {
            view.findViewById(R.id.bookdirectory_qd_group).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.bookdirectory_qd_group)).setText(getGroupNames()[0]);
        } else {
            view.findViewById(R.id.bookdirectory_qd_group).setVisibility(View.GONE);
        }
    }

    @Override
    public final int getGroupIndex(int i) {
        return 0;
    }

    @Override
    public final int getCount() {
        // A null bookmark list counts as empty.
        return activity.bookmarks != null ? activity.bookmarks.size() : 0;
    }

    @Override
    public final Object getItem(int i) {
        return activity.bookmarks.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return (long)i;
    }
}
