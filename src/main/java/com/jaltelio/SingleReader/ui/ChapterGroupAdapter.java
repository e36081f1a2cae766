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
    SimpleDateFormat dateFormat;
    Drawable checkIcon;
    final DirectoryActivity activity;

    public ChapterGroupAdapter(DirectoryActivity activity) {
        this.activity = activity;
        
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        inflater = LayoutInflater.from(activity);
        checkIcon = activity.getResources().getDrawable(R.drawable.icon_v);
    }

    private String[] getGroupNames() {
        // Header titles come from each volume's value and are indexed the same as volumes.
        String[] as = new String[activity.volumes.size()];
        for(int i = 0; i < activity.volumes.size(); i++) {
            NameValue namevalue = activity.volumes.get(i);
            as[i] = namevalue.value;
        }

        return as;
    }

    private BookSummary getChapter(int i) {
        return activity.directoryItems.get(i);
    }

    @Override
    public final int getGroupStart(int i) {
        int j = 0;
        // The group index is clamped into range; if volumes is empty, the get below still fails.
        if(i < 0) i = 0;
        if(i >= activity.volumes.size()) i = activity.volumes.size() - 1;
        NameValue namevalue = activity.volumes.get(i);
        for(; j < activity.directoryItems.size(); j++)
        {
            BookSummary booksummary = activity.directoryItems.get(j);
            if(namevalue.name.equalsIgnoreCase(booksummary.volumeCode)) return j;
        }

        // With no matching item the group starts at row 0.
        return 0;
    }

    @Override
    public final View getItemView(int i, View view) {
        View view1 = view;
        if(view1 == null)
        {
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
        BookSummary booksummary = getChapter(i);
        chapterviewholder1.titleView.setText(booksummary.bookName);
        
        // Only a chapterCount of exactly 1 shows the check icon, and it is cleared otherwise
        // because rows are reused.
        if(booksummary.chapterCount == 1) {
            chapterviewholder1.titleView.setCompoundDrawablesWithIntrinsicBounds(checkIcon, null, null, null);
            chapterviewholder1.titleView.setCompoundDrawablePadding(6);
        } else {
        	chapterviewholder1.titleView.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, null, null, null);
        }
        
        if(booksummary.status == 1) {
            chapterviewholder1.statusView.setText("已下载");
        } else {
            chapterviewholder1.statusView.setText("未下载");
        }
        
        // An update time of 0 means none, and the text is blanked so a reused row keeps no old
        // date.
        if(booksummary.updateTime == 0L) {
            chapterviewholder1.timeView.setText("");
        } else {
            Date date = new Date(booksummary.updateTime);
            chapterviewholder1.timeView.setText((new StringBuilder("更新时间:")).append(dateFormat.format(date)).toString());
        }
        
        // The current chapter's row is disabled, and other rows are re-enabled since views are
        // recycled.
        if(i == activity.currentIndex) {
            chapterviewholder1.itemLayout.setEnabled(false);
        } else {
            chapterviewholder1.itemLayout.setEnabled(true);
        }
        
        return view1;
    }

    @Override
    public final void setHeaderAlpha(View view, int i, int j) {
        TextView textview = (TextView)view;
        textview.setText(getGroupNames()[getGroupIndex(i)]);
        textview.getBackground().setAlpha(j);
        textview.setTextColor(j << 24);
    }

    @Override
    protected final void bindItemView(View view, int i, boolean flag) {
        if(flag) {
            view.findViewById(R.id.bookdirectory_qd_group).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.bookdirectory_qd_group)).setText(getGroupNames()[getGroupIndex(i)]);
        } else {
            view.findViewById(R.id.bookdirectory_qd_group).setVisibility(View.GONE);
        }
    }

    @Override
    public final int getGroupIndex(int i) {
        BookSummary booksummary = (BookSummary)activity.directoryItems.get(i);
        int j = 0;
        for(; j < activity.volumes.size(); j++)
        {
            NameValue namevalue = activity.volumes.get(j);
            if(namevalue.name.equalsIgnoreCase(booksummary.volumeCode)) return j;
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

    @Override
    public final long getItemId(int i) {
        return (long)i;
    }
}
