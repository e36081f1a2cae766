/*
 * Draws a page-indicator strip: a translucent black rounded bar at the bottom edge that holds one
 * white dot per item. The dot at selectedIndex is fully opaque and the others are dimmed to alpha
 * 100. Nothing is drawn while count is 1 or less.
 */
package com.jaltelio.SingleReader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class DragableCircle extends View {
	private int count;
	private int selectedIndex;
	Paint dotPaint = new Paint();
	Paint backgroundPaint;
	
	public DragableCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		dotPaint.setColor(Color.WHITE);
		dotPaint.setAntiAlias(true);
		backgroundPaint = new Paint();
		backgroundPaint.setColor(Color.BLACK);
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setAlpha(100);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if(count>1){
			// Dot centres are 14 px apart, so width spans the first centre to the last. With count
			// 4, width is 42, and on a 320-wide view x starts at 139, giving centres at 139, 153,
			// 167 and 181.
			int width = (count - 1)*14;
			int viewWidth = getWidth();
			int x = (viewWidth-width)/2;
			int y = this.getHeight() - 10;
			RectF rect = new RectF();
			// The bar reaches 10 px past the outer centres and 10 px above and below y. Because y
			// is 10 px above the bottom, the bar's lower edge meets the bottom of the view.
			rect.top = y-10;
			rect.bottom = y+10;
			rect.left = x-10;
			rect.right = x+width+10;
			canvas.drawRoundRect(rect, 8, 8, backgroundPaint);
			for (int i = 0; i < count; i++) {
				if(i==selectedIndex){
					dotPaint.setAlpha(255);
				}else{
					dotPaint.setAlpha(100);
				}
				canvas.drawCircle(x, y, 4, dotPaint);
				x+=14;
			}
		}
	}

}
