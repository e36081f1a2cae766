/*
 * Dims its area by filling the whole canvas with black at the alpha held in the package-visible
 * alpha field. Values outside 0 to 150, including the initial -1, draw nothing, and
 * super.dispatchDraw is not called.
 */
package com.jaltelio.SingleReader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class Darkness extends RelativeLayout {
	int alpha = -1;
	Paint paint = new Paint();
	public Darkness(android.content.Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		if(alpha>=0&&alpha<=150){
			paint.setAlpha(alpha);
			canvas.drawPaint(paint);
		}
	}
}
