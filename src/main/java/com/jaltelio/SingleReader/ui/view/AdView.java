/*
 * Ad banner that stays hidden until showAds finds ads for its position mark in the app's config
 * JSON. It then fills itself with a ViewFlipper holding one image per matching ad, plus a close
 * button. All of these share one AdClickListener that reads the ads, positionMark and activity
 * fields. Both constructors require the context to be a BaseActivity.
 */
package com.jaltelio.SingleReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.jaltelio.SingleReader.B1343635.R;
import com.jaltelio.SingleReader.net.ImageLoader;
import com.jaltelio.SingleReader.ui.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdView extends RelativeLayout {
	ImageLoader imageLoader;
	JSONArray ads;

	BaseActivity activity;
	String positionMark;
	ImageView closeButton;
	OnClickListener clickListener = new AdClickListener(this);

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (BaseActivity) context;
		initView();
	}
	
	public AdView(Context context, String positionMark) {
		super(context);
		activity = (BaseActivity) context;
		this.positionMark = positionMark;
		initView();
	}

	private void initView() {
		this.setBackgroundColor(0xFFFFFFFF);
		this.setVisibility(View.GONE);
	}

	public final void showAds() {
		// Nothing is shown if ads are disabled, the mark is null or empty, or the app does not
		// report the mark as new.
		if (!activity.app.enabled || positionMark == null
				|| positionMark.length() == 0 || !activity.app.isNewUrl(positionMark))
			return;
		JSONObject json = activity.app.config;
		if (json == null)
			return;
		try {
			int result = json.getInt("Result");
			// A non-zero Result leaves the view hidden; entries from Data are matched against the
			// mark ignoring case.
			if (result != 0)
				return;

			JSONArray dataArray = json.getJSONArray("Data");
			ads = new JSONArray();
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject ad = dataArray.getJSONObject(i);
				if (positionMark.equalsIgnoreCase(ad.getString("PositionMark")))
					ads.put(ad);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// With no match the view stays GONE, as initView set it.
		if (ads == null || ads.length() == 0)
			return;

		ViewFlipper flipper = new ViewFlipper(activity);
		addView(flipper, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, activity.dpToPx()));

		// 关闭图标
		closeButton = new ImageView(activity);
		// Id 999 is how AdClickListener tells the close button apart from the ad images.
		closeButton.setId(999);
		closeButton.setImageResource(R.drawable.icon_ad_close);
		LayoutParams closeIconLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeIconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		closeIconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		closeIconLayoutParams.setMargins(0, 0, 10, 0);
		addView(closeButton, closeIconLayoutParams);
		closeButton.setOnClickListener(clickListener);

		imageLoader = new ImageLoader(activity);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
				activity.dpToPx());
		for (int i = 0; i < ads.length(); i++) {
			try {
				ImageView img = new ImageView(activity);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				flipper.addView(img, lp);
				// The image id is the ad's index in ads, so a click can look up its entry.
				img.setId(i);
				img.setOnClickListener(clickListener);

				String imageURL = "http://picture.example/Picture/"
						+ ads.getJSONObject(i).getString("ADImage");
				imageLoader.displayImage(imageURL, img);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.setVisibility(View.VISIBLE);

		// A single ad is shown without rotation; two or more rotate every 5000 ms.
		if (ads.length() > 1) {
			flipper.setFlipInterval(5000);
			flipper.setInAnimation(activity, R.anim.push_next_in);
			flipper.setOutAnimation(activity, R.anim.push_next_out);
			flipper.startFlipping();
		}

	}

	public final void setPositionMark(String positionMark) {
		this.positionMark = positionMark;
	}

}
