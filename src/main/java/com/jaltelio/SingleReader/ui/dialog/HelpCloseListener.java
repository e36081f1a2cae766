/*
 * Closing the help overlay stores ShowHelpReader as "1" in the activity's settings cache and then
 * hides the popup.
 */
package com.jaltelio.SingleReader.ui.dialog;

import android.view.View;

final class HelpCloseListener implements View.OnClickListener {
	HelpCloseListener(HelpView view) {
		this.view = view;
	}

	final HelpView view;

	@Override
	public final void onClick(final View v) {
		view.activity.getCache().putSetting("ShowHelpReader", "1");
		view.activity.hidePopup();
	}
}
