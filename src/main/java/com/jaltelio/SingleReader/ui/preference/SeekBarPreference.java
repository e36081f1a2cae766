/*
 * Dialog preference that edits an int with a seek bar, a text label and an optional check box.
 * onCreateDialogView inflates the layout and registers this class and a PreferenceCheckListener as
 * listeners, and onBindDialogView then applies the stored value. The seekBar and valueText fields
 * are package-visible so that listener can toggle them. Each progress change updates the label,
 * persists the int when persistence is on and notifies the change listener.
 */
package com.jaltelio.SingleReader.ui.preference;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltelio.SingleReader.B1343635.R;

public class SeekBarPreference extends DialogPreference implements
		SeekBar.OnSeekBarChangeListener {

	private int value = 0;
	private Context context;

	SeekBar seekBar;
	TextView valueText;
	private CheckBox checkBox;

	private String text;
	private String dialogMessage;
	private int maxValue;
	private int defaultValue;

	public boolean showCheckBox = false;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		// Attributes are read from the android namespace, so attrs must be non-null; a missing max
		// gives 100 and a missing defaultValue gives 0.
		this.dialogMessage = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "dialogMessage");
		this.text = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text");
		this.defaultValue = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "defaultValue",
				0);
		this.maxValue = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "max", 100);

	}

	/**
	 * Only updates the field; a dialog that is already open shows the new value only after it is
	 * bound again.
	 */
	public final void setValue(int value) {
		this.value = value;
	}

	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);
		seekBar.setMax(this.maxValue);
		if (showCheckBox) {
			checkBox.setVisibility(View.VISIBLE);
			// A negative value stands for the checked state: the bar and label are hidden and the
			// box starts checked.
			if (value < 0) {
				seekBar.setVisibility(View.GONE);
				valueText.setVisibility(View.GONE);
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
				seekBar.setVisibility(View.VISIBLE);
				valueText.setVisibility(View.VISIBLE);
			}
		} else
			checkBox.setVisibility(View.GONE);
		seekBar.setProgress(this.value);
	}

	@Override
	protected View onCreateDialogView() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.preference_seekbar, null);

		valueText = (TextView) layout.findViewById(R.id.mSplashText);

		seekBar = (SeekBar) layout.findViewById(R.id.mSeekBar);
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setMax(this.maxValue);
		seekBar.setProgress(value);

		checkBox = (CheckBox) layout.findViewById(R.id.mCheckBox);
		checkBox.setOnCheckedChangeListener(new PreferenceCheckListener(this));
		return layout;
	}

	@Override
	public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
		String t = String.valueOf(value);
		valueText.setText(this.dialogMessage + t);
		// Runs for user drags and for calls from PreferenceCheckListener; the value field itself
		// is not changed here.
		if (shouldPersist())
			persistInt(value);
		callChangeListener(new Integer(value));
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		super.onSetInitialValue(restore, defaultValue);
		// When restoring, the persisted int is read with the XML default as the fallback, so
		// defaultValue 0 with nothing saved gives 0; otherwise the supplied default object is cast
		// to Integer.
		if (restore)
			value = shouldPersist() ? getPersistedInt(this.defaultValue) : 0;
		else
			value = (Integer) defaultValue;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seek) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seek) {
	}

	// Redeclared here so that classes in this package may call it.
	@Override
	protected boolean callChangeListener(Object newValue) {
		return super.callChangeListener(newValue);
	}
}
