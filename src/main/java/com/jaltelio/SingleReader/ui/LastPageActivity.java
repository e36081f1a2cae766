/*
 * Shows two galleries of books and two image buttons. onCreate loads book info and starts
 * LastPageLoadTask on a background thread when either data object is missing. It then finds the
 * views and attaches listeners to both buttons and both galleries. setupGalleries later installs
 * the two adapters, hides the progress bars and selects the second item of each gallery. The JSON
 * fields hold the data for the two lists.
 */
package com.jaltelio.SingleReader.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jaltelio.SingleReader.B1343635.R;
import com.jaltelio.SingleReader.model.BookInfo;
import com.jaltelio.SingleReader.model.BookInfoLoader;
import com.jaltelio.SingleReader.net.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class LastPageActivity extends BaseActivity {

	/**
	 * Uses the gallery and progress-bar fields set in onCreate, so it can run only after onCreate,
	 * and on the UI thread since it changes views.
	 */
	final protected void setupGalleries() {

		this.sameAdapter = new LastPageBookAdapter(this);
		sameGallery.setAdapter(sameAdapter);
		this.recommendAdapter = new LastPageRecommendAdapter(this);
		recommendGallery.setAdapter(recommendAdapter);
		sameProgress.setVisibility(View.INVISIBLE);
		recommendProgress.setVisibility(View.INVISIBLE);
		// Index 1 starts each gallery on its second item.
		sameGallery.setSelection(1);
		recommendGallery.setSelection(1);
	}

	LayoutInflater inflater;

	JSONObject sameData;

	JSONObject recommendData;

	JSONArray sameBooks;

	JSONArray recommendBooks;

	Thread loadThread;

	LastPageBookAdapter sameAdapter;

	JSONObject sameBook;

	JSONObject recommendBook;

	LastPageRecommendAdapter recommendAdapter;

	public BookInfo bookStore;

	BookInfo historyStore;

	int selectedBookId;

	private ProgressBar sameProgress;

	private ProgressBar recommendProgress;

	Gallery sameGallery;

	MainActivity mainActivity;

	Gallery recommendGallery;

	private ImageView webButton;
	
	private ImageView appButton;

	ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.last_page_layout);
		mainActivity = new MainActivity();
		this.bookStore = BookInfoLoader.loadBookInfo(this);
		inflater = LayoutInflater.from(this);

		this.imageLoader = new ImageLoader(this);
		// On a new instance both fields are still null here, so the load thread starts.
		if (this.sameData == null || this.recommendData == null) {
			loadThread = new Thread(new LastPageLoadTask(this));
			loadThread.start();
		}
		sameProgress = (ProgressBar) findViewById(R.id.progressbar_same);
		recommendProgress = (ProgressBar) findViewById(R.id.progressbar_tuijian);
		sameGallery = (Gallery) findViewById(R.id.last_same);
		recommendGallery = (Gallery) findViewById(R.id.last_tuijian);
		webButton = (ImageView) findViewById(R.id.last_web);
		appButton = (ImageView) findViewById(R.id.last_app);
		webButton.setOnClickListener(new LastPageBookClickListener(this));
		appButton.setOnClickListener(new LastPageDownloadClickListener(this));
		this.sameGallery.setOnItemClickListener(new LastPageBookItemClickListener(
				this));
		this.recommendGallery
				.setOnItemClickListener(new LastPageRecommendItemClickListener(
						this));
		// Gallery scroll animations last 230 ms.
		sameGallery.setAnimationDuration(230);
		recommendGallery.setAnimationDuration(230);
	}

	/**
	 * Created with the activity object, before onCreate runs.
	 */
	Handler handler = new LastPageHandler(this);
}
