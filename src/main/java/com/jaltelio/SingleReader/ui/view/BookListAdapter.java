/*
 * Supplies rows for the recommendation list from the owner's books array, which RecommendHandler
 * fills with two groups of books. Each row shows the author, the name, the cover loaded by id, and
 * the newer of the regular and VIP latest chapters. The rows at position 0 and at the owner's
 * separatorIndex also show a group header with its own icon and title. Row views are reused
 * through a view holder kept in the view's tag.
 */
package com.jaltelio.SingleReader.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.SingleReader.B1343635.R;

import java.util.Date;

import org.json.JSONObject;

final class BookListAdapter extends BaseAdapter {
	final RecommendView owner;

	BookListAdapter(RecommendView owner) {
		this.owner = owner;
	}

	@Override
	public final int getCount() {
		// Reports zero rows until the handler has built the books array.
		return owner.books == null ? 0 : owner.books.length();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {

		JSONObject book = null;

		try {
			book = owner.books.getJSONObject(position);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (book == null) {
			return null;
		}

		// A row is inflated only when the list offers no recycled view; otherwise the holder
		// cached in the recycled view's tag is reused, so every field below is set again on each
		// call.
		if (view == null) {
			view = owner.inflater.inflate(R.layout.recommend_item, null);
			BookListViewHolder viewHolder = new BookListViewHolder();
			viewHolder.cover =
					(ImageView) view.findViewById(R.id.bookstore_booklist_item_cover);
			viewHolder.name = (TextView) view.findViewById(R.id.bookstore_booklist_item_name);
			viewHolder.author = (TextView) view.findViewById(R.id.bookstore_booklist_item_author);
			viewHolder.chapter =
					(TextView) view.findViewById(R.id.bookstore_booklist_item_chapter);
			viewHolder.time = (TextView) view.findViewById(R.id.bookstore_booklist_item_time);
			viewHolder.extra = (TextView) view.findViewById(R.id.bookstore_booklist_item_extra);
			viewHolder.index = (TextView) view.findViewById(R.id.bookstore_booklist_item_index);
			viewHolder.categoryImg = (ImageView) view.findViewById(R.id.recommend_category_img);
			viewHolder.title = (TextView) view.findViewById(R.id.recommend_item_title);
			viewHolder.scrollLeft = (ImageView) view.findViewById(R.id.recommend_item_scroleft);
			viewHolder.top = (RelativeLayout) view.findViewById(R.id.recommend_item_top);
			view.setTag(viewHolder);
		}
		BookListViewHolder holder = (BookListViewHolder) view.getTag();

		try {
			holder.author.setText("小说作者：" + book.getString("AuthorName"));
			// A missing LastUpdateChapterID counts as 0, so the VIP chapter is then shown whenever
			// the VIP id is 0 or more. With ids 120 and 118 the regular chapter is shown; with 118
			// and 120 the VIP one is.
			int lastChapterId =
					book.has("LastUpdateChapterID") ? book.getInt("LastUpdateChapterID") : 0;
			if (lastChapterId > book.getInt("LastVipUpdateChapterId")) {
				holder.chapter.setText("最新章节："
						+ book.getString("LastUpdateChapterName"));
				// The stored number is read as milliseconds since the epoch and printed with the
				// owner's date pattern.
				Date updateTime = new Date(book.getLong("LastChapterUpdateTime"));
				holder.time.setText("更新时间：" + owner.dateFormat.format(updateTime));
			} else {
				holder.chapter.setText("最新章节："
						+ book.getString("LastVipUpdateChapterName"));
				Date updateTime = new Date(book.getLong("LastVipChapterUpdateTime"));
				holder.time.setText("更新时间：" + owner.dateFormat.format(updateTime));
			}
			holder.name.setText(book.getString("BookName"));
			String coverUrl =
					"http://image.bookportal.example/books/" + book.getInt("BookId") + "/" + book
							.getInt("BookId") + ".jpg";
			owner.imageLoader.displayImage(coverUrl, holder.cover);
			holder.extra.setVisibility(View.GONE);
			holder.index.setVisibility(View.GONE);

			// separatorIndex equals the size of the first group, so with 5 books in the first
			// group position 5 opens the second group. It is tested before position 0, so when
			// separatorIndex is 0 row 0 gets the second group's header.
			if (position == owner.separatorIndex) {
				holder.categoryImg.setVisibility(View.VISIBLE);
				holder.top.setVisibility(View.VISIBLE);
				holder.title.setVisibility(View.VISIBLE);
				holder.categoryImg.setImageResource(R.drawable.recommend_category2);
				holder.title.setText("同类作品推荐");
			} else if (position == 0) {
				holder.top.setVisibility(View.VISIBLE);
				holder.categoryImg.setVisibility(View.VISIBLE);
				holder.title.setVisibility(View.VISIBLE);
				holder.categoryImg.setImageResource(R.drawable.recommend_category1);
				holder.title.setText("同好作品推荐");
			} else {
				// A recycled row may have been a header row, so the header parts are hidden again
				// here.
				holder.categoryImg.setVisibility(View.GONE);
				holder.top.setVisibility(View.GONE);
			}

			holder.scrollLeft.setOnTouchListener(new ItemTouchListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}
}
