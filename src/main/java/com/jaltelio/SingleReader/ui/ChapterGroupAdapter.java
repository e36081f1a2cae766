/*
 * Feeds the chapter directory list from the activity's directoryItems, split into the volumes held
 * in the activity's volumes list. getGroupIndex maps a row position to a volume index, and
 * getGroupStart maps a volume index back to its first row. setHeaderAlpha and bindItemView use
 * both to label the floating and inline headers with the volume's value. Rows reuse a
 * ChapterViewHolder stored as the view's tag.
 */
package com.jaltelio.SingleReader.ui;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.SingleReader.B1343635.R;
import com.jaltelio.SingleReader.model.BookSummary;
import com.jaltelio.SingleReader.model.NameValue;
import com.jaltelio.SingleReader.ui.view.GroupAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Chapter directory adapter that groups directoryItems by matching each item's volumeCode against
 * volumes' name, ignoring case.
 */
final class ChapterGroupAdapter extends GroupAdapter {
	LayoutInflater inflater;
    /**
     * A single formatter is shared by every row this adapter binds.
     */
    SimpleDateFormat dateFormat;
    /**
     * Loaded once in the constructor and drawn left of the title for chapters whose chapterCount
     * is 1.
     */
    Drawable checkIcon;
    final DirectoryActivity activity;

    public ChapterGroupAdapter(DirectoryActivity activity) {
        this.activity = activity;
        
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        inflater = LayoutInflater.from(activity);
        checkIcon = activity.getResources().getDrawable(R.drawable.icon_v);
    }

    /**
     * Builds a fresh array on each call, so every header lookup costs one pass over volumes.
     */
    private String[] getGroupNames() {
        // Header titles come from each volume's value and are indexed the same as volumes.
        String[] names = new String[activity.volumes.size()];
        for(int i = 0; i < activity.volumes.size(); i++) {
            NameValue volume = activity.volumes.get(i);
            names[i] = volume.value;
        }

        return names;
    }

    private BookSummary getChapter(int i) {
        return activity.directoryItems.get(i);
    }

    /**
     * Scans directoryItems from the top and returns the first row whose volumeCode matches the
     * chosen volume. For example, with volumes [A, B] and codes [a, a, b], group 1 gives position
     * 2. If no row matches, 0 is returned, the same as the start of the first group.
     */
    @Override
    public final int getGroupStart(int groupIndex) {
        int position = 0;
        // The group index is clamped into range; if volumes is empty, the get below still fails.
        if(groupIndex < 0) groupIndex = 0;
        if(groupIndex >= activity.volumes.size()) groupIndex = activity.volumes.size() - 1;
        NameValue volume = activity.volumes.get(groupIndex);
        for(; position < activity.directoryItems.size(); position++)
        {
            BookSummary chapter = activity.directoryItems.get(position);
            if(volume.name.equalsIgnoreCase(chapter.volumeCode)) return position;
        }

        return 0;
    }

    /**
     * Inflates a row only when there is no view to recycle, caching its child views in a
     * ChapterViewHolder tag. Later calls read that tag instead of searching the layout again.
     */
    @Override
    public final View getItemView(int position, View convertView) {
        if(convertView == null)
        {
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
        BookSummary chapter = getChapter(position);
        holder.titleView.setText(chapter.bookName);
        
        // Each branch either sets or clears the left drawable, so a recycled row never keeps the
        // icon from its previous chapter.
        if(chapter.chapterCount == 1) {
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(checkIcon, null, null, null);
            holder.titleView.setCompoundDrawablePadding(6);
        } else {
        	holder.titleView.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, null, null, null);
        }
        
        // A status of 1 shows one label, and every other status shows the other.
        if(chapter.status == 1) {
            holder.statusView.setText("已下载");
        } else {
            holder.statusView.setText("未下载");
        }
        
        // An updateTime of 0 blanks the time field. Any other value is read as epoch milliseconds
        // and formatted after the prefix.
        if(chapter.updateTime == 0L) {
            holder.timeView.setText("");
        } else {
            Date date = new Date(chapter.updateTime);
            holder.timeView.setText((new StringBuilder("更新时间:")).append(dateFormat.format(date)).toString());
        }
        
        // Only the row at currentIndex is disabled, and every other row is explicitly re-enabled
        // so a recycled view does not stay disabled.
        if(position == activity.currentIndex) {
            holder.itemLayout.setEnabled(false);
        } else {
            holder.itemLayout.setEnabled(true);
        }
        
        return convertView;
    }

    /**
     * Labels the floating header with the group of the first visible row and fades its background
     * by alpha. The text colour alpha << 24 is black with that alpha; for example, 128 gives
     * 0x80000000.
     */
    @Override
    public final void setHeaderAlpha(View headerView, int firstVisible, int alpha) {
        TextView titleView = (TextView)headerView;
        titleView.setText(getGroupNames()[getGroupIndex(firstVisible)]);
        titleView.getBackground().setAlpha(alpha);
        titleView.setTextColor(alpha << 24);
    }

    /**
     * Shows the inline group label only on header rows and hides it on all others, so recycled
     * rows don't carry a stale label.
     */
    @Override
    protected final void bindItemView(View view, int position, boolean isHeader) {
        if(isHeader) {
            view.findViewById(R.id.bookdirectory_qd_group).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.bookdirectory_qd_group)).setText(getGroupNames()[getGroupIndex(position)]);
        } else {
            view.findViewById(R.id.bookdirectory_qd_group).setVisibility(View.GONE);
        }
    }

    /**
     * Does a linear scan of volumes for the chapter at this position, so each call costs one pass
     * over the volume list.
     */
    @Override
    public final int getGroupIndex(int position) {
        BookSummary chapter = activity.directoryItems.get(position);
        int groupIndex = 0;
        for(; groupIndex < activity.volumes.size(); groupIndex++)
        {
            NameValue volume = activity.volumes.get(groupIndex);
            if(volume.name.equalsIgnoreCase(chapter.volumeCode)) return groupIndex;
        }

        // Items whose volumeCode matches no volume fall into group 0.
        return 0;
    }

    @Override
    public final int getCount() {
        return activity.directoryItems.size();
    }

    @Override
    public final Object getItem(int i) {
        return getChapter(i);
    }

    /**
     * The position doubles as the id, so ids shift whenever directoryItems changes.
     */
    @Override
    public final long getItemId(int i) {
        return i;
    }
}
