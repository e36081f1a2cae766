/*
 * Handles clicks inside an AdView. Id 999, the close button, marks the position as visited and
 * empties and hides the banner. Any other id is used as an index into the ads array, whose AdId
 * and PublishId form the link the activity opens; JSON errors are printed and ignored.
 */
package com.jaltelio.SingleReader.ui.view;

import android.view.View;

import org.json.JSONObject;

final class AdClickListener implements View.OnClickListener {
	final AdView adView;

	AdClickListener(AdView adView) {
		this.adView = adView;
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == 999) {
			adView.activity.app.addVisited(adView.positionMark);
			adView.removeAllViews();
			adView.setVisibility(View.GONE);
		} else {
			try {
				JSONObject ad = adView.ads.getJSONObject(v.getId());
				int adId = ad.getInt("AdId");
				int publishId = ad.getInt("PublishId");
				String url = "http://ad.example/AD/Go.ashx?AdId=" + adId
						+ "&PubId=" + publishId;
				adView.activity.openUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
