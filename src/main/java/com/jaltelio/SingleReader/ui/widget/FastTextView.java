/*
 * A TextView whose dispatchDraw and onMeasure overrides only delegate to the superclass, so it
 * measures and draws exactly like a plain TextView.
 */
package com.jaltelio.SingleReader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class FastTextView extends TextView {
	public FastTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
