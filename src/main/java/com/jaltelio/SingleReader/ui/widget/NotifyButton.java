/*
 * A Button that adds only the XML-inflation constructor and otherwise behaves as a plain Button.
 */
package com.jaltelio.SingleReader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 通用Button
 */
public class NotifyButton extends Button {

	public NotifyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
