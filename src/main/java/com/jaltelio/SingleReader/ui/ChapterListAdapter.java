/*
 * Feeds the bookmark tab's list from the activity's bookmarks as a single group with one fixed
 * header title. Each row shows a bookmark's chapterName and timestamp, with the download status
 * hidden. All group lookups return group 0 starting at row 0, so the floating header text never
 * changes.
 */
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

final class ChapterListAdapter extends GroupAdapter {
	LayoutInflater inflater;
    SimpleDateFormat dateFormat;
    final DirectoryActivity activity;

    public ChapterListAdapter(DirectoryActivity activity) {
    	this.activity = activity;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        inflater = LayoutInflater.from(activity);
    }

    /**
     * The array has one element, so 0 is the only valid group index.
     */
    private static String[] getGroupNames() {
        return (new String[] {
            "\u5168\u90E8\u4E66\u7B7E"
        });
    }

    /**
     * Every row belongs to group 0, which starts at position 0.
     */
    @Override
    public final int getGroupStart(int i) {
        return 0;
    }

    @Override
    public final View getItemView(int position, View convertView) {
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.bookdirectory_qd_item, null);
            ChapterViewHolder newHolder = new ChapterViewHolder();
            newHolder.titleView = (TextView)convertView.findViewById(R.id.txtChapterName);
            newHolder.statusView = (TextView)convertView.findViewById(R.id.txtIsDownload);
            newHolder.timeView = (TextView)convertView.findViewById(R.id.txtUpdateTime);
            newHolder.groupView = (TextView)convertView.findViewById(R.id.bookdirectory_qd_group);
            newHolder.itemLayout = (LinearLayout)convertView.findViewById(R.id.bookdirectory_qd_item);
            convertView.setTag(newHolder);
        }
        
        ChapterViewHolder holder = (ChapterViewHolder)convertView.getTag();
        // Reads bookmarks directly; when the list is null, getCount returns 0, so no row is
        // requested and this get is not reached.
        ReadRecord bookmark = activity.bookmarks.get(position);
        holder.titleView.setText(bookmark.chapterName);
        // Hidden on every bind, and nothing in this adapter shows it again, so recycled rows stay
        // hidden too.
        holder.statusView.setVisibility(View.GONE);
        // The timestamp is read as epoch milliseconds. Unlike ChapterGroupAdapter, a zero value is
        // still formatted rather than blanked.
        Date date = new Date(bookmark.timestamp);
        holder.timeView.setText((new StringBuilder("更新时间:")).append(dateFormat.format(date)).toString());
        
        return convertView;
    }

    @Override
    public final void setHeaderAlpha(View headerView, int firstVisible, int alpha) {
        TextView titleView = (TextView)headerView;
        titleView.setText(getGroupNames()[0]);
        titleView.getBackground().setAlpha(alpha);
        // Shifting alpha into the top byte gives black text faded with the header; alpha=255
        // gives opaque black.
        titleView.setTextColor(alpha << 24);
    }

    @Override
    protected final void bindItemView(View view, int position, boolean isHeader) {
        // Only header rows show the group label, and the rest hide it so recycled rows don't keep
        // it.
        if(isHeader) {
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
        // A null bookmarks list counts as empty.
        return activity.bookmarks != null ? activity.bookmarks.size() : 0;
    }

    @Override
    public final Object getItem(int i) {
        return activity.bookmarks.get(i);
    }

    /**
     * The position doubles as the id.
     */
    @Override
    public final long getItemId(int i) {
        return i;
    }
}
