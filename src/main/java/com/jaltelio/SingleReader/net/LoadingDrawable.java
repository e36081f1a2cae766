/*
 * Placeholder that an ImageView shows while a BitmapLoadTask runs, and the view's link back to
 * that task. It holds the task only weakly, so getTask can return null, and it draws a light grey
 * box with a white border and a text label.
 */
package com.jaltelio.SingleReader.net;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

import java.lang.ref.WeakReference;

/**
 * 下载过程中显示的图片
 */
final class LoadingDrawable extends ColorDrawable
{
	private final WeakReference taskRef;
	Paint paint;

	public LoadingDrawable(BitmapLoadTask bitmapLoadTask)
	{
		super(Color.WHITE);
		taskRef = new WeakReference(bitmapLoadTask);
		paint = new Paint();
		paint.setColor(0xffeeeeee);
	}

	public final BitmapLoadTask getTask()
	{
		return ((BitmapLoadTask) taskRef.get());
	}

	public final void draw(Canvas canvas)
	{
		Rect rect = new Rect(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom);
		paint.setColor(Color.WHITE);
		canvas.drawRect(rect, paint);
		// Each side is inset by 2 px: bounds 0,0,100,100 give an inner box of 2,2,98,98, and the
		// white strip left around it forms the border.
		rect.top += 2;
		rect.left += 2;
		rect.right -= 2;
		rect.bottom -= 2;
		paint.setColor(0xffeeeeee);
		canvas.drawRect(rect, paint);
		paint.setColor(0xff666666);
		paint.setTextSize(14);
		canvas.drawText("加载中...", 20f, 60f, paint);
	}
}
