/*
 * Switches a SeekBarPreference dialog between two states by calling the preference's
 * onProgressChanged directly: checked hides the bar and label and reports -1, unchecked shows them
 * and reports 4.
 */
package com.jaltelio.SingleReader.ui.preference;

import android.view.View;
import android.widget.CompoundButton;

final class PreferenceCheckListener implements CompoundButton.OnCheckedChangeListener {
	final SeekBarPreference preference;

	PreferenceCheckListener(SeekBarPreference preference) {
		this.preference = preference;
	}

	@Override
	public final void onCheckedChanged(CompoundButton checkBoxView,
			boolean checked) {

		if (checked) {
			preference.seekBar.setVisibility(View.GONE);
			preference.valueText.setVisibility(View.GONE);
			// A negative value is the same case onBindDialogView uses to open the dialog with the
			// box checked.
			preference.onProgressChanged(preference.seekBar, -1, false);
		} else {
			preference.seekBar.setVisibility(View.VISIBLE);
			preference.valueText.setVisibility(View.VISIBLE);
			preference.onProgressChanged(preference.seekBar, 4, false);
		}
	}
}
