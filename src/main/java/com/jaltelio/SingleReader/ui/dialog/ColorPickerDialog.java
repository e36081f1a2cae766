/*
 * Dialog wrapping a ColorWheelView that reports a chosen color to a listener. A color confirmed on
 * the wheel's center reaches the listener through a forwarder. The OK button sends the wheel's
 * current color, reset restores the initial color on the wheel, and cancel does nothing.
 */
package com.jaltelio.SingleReader.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;

public final class ColorPickerDialog extends AlertDialog {
	private Context context;
	OnColorChangedListener listener;
	int initialColor;

	ColorWheelView colorWheel;

	public ColorPickerDialog(final Context context,
			final OnColorChangedListener listener, final int initialColor) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.initialColor = initialColor;
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		final OnColorChangedListener colorForwarder = new ColorChangeForwarder(
				this);

		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setPadding(5, 5, 5, 5);
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.CENTER;
		// colorWheel is assigned only here, so the OK and reset listeners depend on onCreate
		// having run before a button is pressed.
		colorWheel = new ColorWheelView(context, colorForwarder, initialColor);
		colorWheel.setLayoutParams(param);
		mainLayout.addView(colorWheel);

		setView(mainLayout);

		setTitle("请选择颜色：");
		setButton("确定", new PositiveClickListener(this));
		setButton2("重置", new ResetClickListener(this));
		setButton3("取消", new CancelClickListener(this));
		// Views and buttons are set before super.onCreate, which builds the alert layout from
		// them.
		super.onCreate(savedInstanceState);
	}

}
