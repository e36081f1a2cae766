/*
 * Shows the recommendation screen. loadData switches to the loading indicator and starts a
 * LoadRecommendTask thread, which stores two responses and signals the handler. The handler merges
 * them into books and calls showResults, which shows either the list with a fresh BookListAdapter
 * or the empty message. The adapter, the click listener and the handler all read and write this
 * view's package-private fields directly.
 */
package com.jaltelio.SingleReader.ui.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.SingleReader.B1343635.R;
import com.jaltelio.SingleReader.net.ImageLoader;
import com.jaltelio.SingleReader.ui.MainActivity;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RecommendView extends LinearLayout {
	JSONObject firstResponse;
	JSONObject secondResponse;
	/**
	 * The handler binds to the looper of the thread that constructs the view, so message handling
	 * and showResults run on that thread.
	 */
	Handler handler = new RecommendHandler(this);
	LinearLayout contentView;
	LinearLayout loadingView;
	TextView emptyView;
	ListView listView;
	LayoutInflater inflater;
	MainActivity activity;
	JSONArray books;
	BookListAdapter adapter;
	ImageLoader imageLoader;
	SimpleDateFormat dateFormat;
	Thread loadThread;
	JSONObject selectedBook;
	int separatorIndex;

	public RecommendView(Context context) {
		super(context);
		activity = (MainActivity) context;
		inflater = LayoutInflater.from(activity);
		imageLoader = new ImageLoader(activity);
		contentView = (LinearLayout) inflater.inflate(R.layout.recommend, null);
		LinearLayout.LayoutParams layoutParam =
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(contentView, layoutParam);

		loadingView = (LinearLayout) contentView.findViewById(R.id.bookstore_loading);
		listView = (ListView) contentView.findViewById(R.id.lstBooklist);
		emptyView = (TextView) contentView.findViewById(R.id.txtEmpty);

		// kk gives hours from 1 to 24, so midnight prints as 24.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm");
		listView.setOnItemClickListener(new BookItemClickListener(this));
	}

	public final void loadData() {
		// A fetch starts only while either response is missing; once both are stored, later calls
		// leave the screen as it is.
		if (firstResponse == null || secondResponse == null) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadThread = new Thread(new LoadRecommendTask(this));
			loadThread.start();
		}
	}

	public final void showResults() {
		loadingView.setVisibility(View.GONE);
		if (books == null || books.length() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			// A new adapter is built on every call and picks up the current books array.
			adapter = new BookListAdapter(this);
			listView.setAdapter(adapter);
		}
	}
}
