/*
 * Handles taps on the recommendation list by storing the tapped row's book object as the owner's
 * selected book and opening that book's portal page, built from its BookId, through the main
 * activity.
 */
package com.jaltelio.SingleReader.ui.view;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;

final class BookItemClickListener implements AdapterView.OnItemClickListener {
	final RecommendView owner;

	BookItemClickListener(RecommendView owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		try {
			owner.selectedBook = owner.books.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (owner.selectedBook != null) {
			// Stays 0 when BookId is missing or not an integer, so the page is then opened with
			// book id 0.
			int bookId = 0;
			try {
				bookId = owner.selectedBook.getInt("BookId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = "http://3g.bookportal.example/ad/gobook.ashx?bookid=" + bookId;
			owner.activity.openUrl(url);
		}
	}
}
