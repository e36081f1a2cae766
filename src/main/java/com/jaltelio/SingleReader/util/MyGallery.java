/*
 * A Gallery that turns each fling into a single one-item step. onFling sends a left or right
 * directional key press depending on whether the finger moved right or left, and each step
 * animates over 1000 ms.
 */
package com.jaltelio.SingleReader.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MyGallery extends Gallery
{
	public MyGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setAnimationDuration(1000);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		boolean returnValue;
		int kEvent;
		if (e2.getX() > e1.getX())// left
		{
			kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
			returnValue = false;
		}
		else
		{
			kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
			returnValue = false;
		}
		// The fling velocity is not used, so fast and slow flings alike move one item; false is
		// returned in both directions.
		onKeyDown(kEvent, null);
		return returnValue;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY)
	{
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
}
