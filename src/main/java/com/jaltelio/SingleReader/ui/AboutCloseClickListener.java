/*
 * Click handler that closes the about screen it was built with by finishing that activity.
 */
package com.jaltelio.SingleReader.ui;

import android.view.View;

final class AboutCloseClickListener implements View.OnClickListener {
	final AboutActivity activity;
	AboutCloseClickListener(AboutActivity the) {
		activity = the;
	}
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
