/*
 * Handles message 1, which LastPageLoadTask posts once both fetches finish, on the UI thread. It
 * rebuilds sameBooks and recommendBooks from the two JSON replies and then sets up the galleries.
 */
package com.jaltelio.SingleReader.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONArray;

final class LastPageHandler extends Handler {
	LastPageHandler(LastPageActivity activity) {
		this.activity = activity;
	}

	final LastPageActivity activity;

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
			// A null reply means a fetch failed; a toast is shown and the lists and galleries are
			// left as they were.
			if (activity.recommendData == null || activity.sameData == null) {
				Toast.makeText(activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
			} else {
				// Fresh arrays replace the old ones, so a reply whose Result isn't 0 leaves that
				// gallery empty.
				activity.sameBooks = new JSONArray();
				activity.recommendBooks = new JSONArray();
				try {
					if (activity.sameData.getInt("Result") == 0) {
						final JSONArray sameJsonArray = activity.sameData
								.getJSONArray("Data");
						for (int i = 0; i < sameJsonArray.length(); ++i) {
							activity.sameBooks.put(sameJsonArray
									.getJSONObject(i));
						}
					}
					if (activity.recommendData.getInt("Result") == 0) {
						final JSONArray recJsonArray = activity.recommendData
								.getJSONArray("Data");
						for (int i = 0; i < recJsonArray.length(); ++i) {
							activity.recommendBooks.put(recJsonArray
									.getJSONObject(i));
						}
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}

				activity.setupGalleries();
			}
			break;
		}
	}

}
