/*
 * Builds the main book screen from the main layout. It shows the bundled cover image, the title,
 * author, description, and word and click counts from the activity's app config, plus an ad view
 * marked for this screen. All the action buttons share one BookShowClickListener, which reads this
 * view's activity and bookInfo fields. releaseCover frees the decoded cover bitmap when the caller
 * no longer needs it.
 */
package com.jaltelio.SingleReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.SingleReader.B1343635.R;
import com.jaltelio.SingleReader.model.BookInfo;
import com.jaltelio.SingleReader.ui.MainActivity;
import com.jaltelio.SingleReader.util.FileUtils;

public final class BookShowView extends LinearLayout {
	MainActivity activity;
	RelativeLayout rootView;
	ImageView coverView;
	TextView nameView;
	TextView authorView;
	TextView otherView;
	Button directoryButton;
	Button moreButton;
	Button openButton;
	Button webButton;
	Button downloadButton;
	TextView descriptionView;
	BookInfo bookInfo;
	Bitmap cover;
	public AdView adView;
	/**
	 * Created during field initialisation, before the constructor body runs; the listener only
	 * reads this view's fields when a click arrives.
	 */
	OnClickListener clickListener = new BookShowClickListener(this);

	public BookShowView(Context context) {
		super(context);
		// The context must be a MainActivity; any other context fails this cast.
		activity = (MainActivity) context;
		rootView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.main, null);
		coverView = (ImageView) rootView.findViewById(R.id.main_showbook_img);
		nameView = (TextView) rootView.findViewById(R.id.main_showbook_bookname);
		authorView = (TextView) rootView.findViewById(R.id.main_showbook_author);
		otherView = (TextView) rootView.findViewById(R.id.main_showbook_other);
		directoryButton = (Button) rootView.findViewById(R.id.main_showbook_dir);
		moreButton = (Button) rootView.findViewById(R.id.main_showbook_more);
		openButton = (Button) rootView.findViewById(R.id.main_showbook_open);
		webButton = (Button) rootView.findViewById(R.id.main_showbook_gotoweb);
		downloadButton = (Button) rootView.findViewById(R.id.main_showbook_download);
		descriptionView = (TextView) rootView.findViewById(R.id.main_showbook_description);
		adView = (AdView) rootView.findViewById(R.id.ad);
		adView.setPositionMark("showbook");
		try {
			// If the asset fails to open, cover stays null and the image view is left empty.
			// readAsset closes the asset stream once it is read.
			byte[] coverBytes = FileUtils.readAsset(activity, "bookcover.jpg");
			cover = BitmapFactory.decodeByteArray(coverBytes, 0, coverBytes.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		coverView.setImageBitmap(cover);
		nameView.setText(activity.appConfig.bookName);
		authorView.setText(activity.appConfig.author);
		// Each occurrence of the marker sequence in the configured description becomes a line
		// break before display.
		String description = activity.appConfig.description.replaceAll("003cbr003e", "\n");
		descriptionView.setText(description);
		directoryButton.setOnClickListener(clickListener);
		openButton.setOnClickListener(clickListener);
		moreButton.setOnClickListener(clickListener);
		webButton.setOnClickListener(clickListener);
		downloadButton.setOnClickListener(clickListener);
		descriptionView.setOnClickListener(clickListener);
		otherView.setText("总字数:" + activity.appConfig.wordCount
				+ "\n总点击:" + activity.appConfig.clickCount);
		// The layout was inflated without a parent, so it appears only once it is added here as
		// this view's child.
		addView(rootView);
	}

	/**
	 * Recycles the cover bitmap and clears the field, so a second call does nothing; the recycled
	 * bitmap must not be drawn again.
	 */
	public final void releaseCover() {
		if (cover != null) {
			cover.recycle();
			cover = null;
		}
	}
}
