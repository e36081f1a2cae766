/*
 * Receives message 1 once both fetches finish and merges the two responses into one books array.
 * Books from the first category come first, then the related ones, and the index where the second
 * group starts is recorded.
 */
package com.jaltelio.SingleReader.ui.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

final class RecommendHandler extends Handler {
	final RecommendView owner;

	RecommendHandler(RecommendView owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				// If either fetch returned nothing, only a toast is shown and showResults is
				// skipped, so the loading indicator stays visible.
				if (owner.secondResponse == null || owner.firstResponse == null) {
					Toast.makeText(owner.activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
				} else {
					owner.books = new JSONArray();
					try {
						int result = owner.firstResponse.getInt("Result");
						// A non-zero Result skips that response's books; for the first response it
						// also leaves separatorIndex at its previous value.
						if (result == 0) {
							JSONArray data = owner.firstResponse.getJSONArray("Data");
							for (int i = 0; i < data.length(); i++) {
								JSONObject book = data.getJSONObject(i);
								owner.books.put(book);
							}
							owner.separatorIndex = data.length();
						}
						result = owner.secondResponse.getInt("Result");
						if (result == 0) {
							JSONArray data = owner.secondResponse.getJSONArray("Data");
							for (int i = 0; i < data.length(); i++) {
								JSONObject book = data.getJSONObject(i);
								owner.books.put(book);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					owner.showResults();
				}
				break;
		}
	}
}
