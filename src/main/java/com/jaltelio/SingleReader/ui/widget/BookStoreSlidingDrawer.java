/*
 * Extends the platform SlidingDrawer so that the handle sits against the right edge and the
 * content is pinned at the top-left corner, after the parent's own layout has run. onMeasure
 * measures the handle with the incoming specs and forces the content to exactly the drawer's size.
 * onLayout then reads those measured sizes, so a measure pass must come before layout. Width or
 * height specs that are UNSPECIFIED are rejected.
 */
package com.jaltelio.SingleReader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * 此处重载了相应的Measure及Layout代码
 */
public class BookStoreSlidingDrawer extends SlidingDrawer{

	public BookStoreSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BookStoreSlidingDrawer(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
	
	@Override
	public boolean isInEditMode() {
		return false;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The parent's layout runs first, so the handle keeps the top and bottom it set there;
		// only its horizontal position and the content bounds are replaced below.
		super.onLayout(changed, l, t, r, b);
		int handleW = 0;
		int handleH = 0;
		int contentW = 0;
		int contentH = 0;
		View handle = getHandle();
		View content = getContent();
		handleW = handle.getMeasuredWidth();
		handleH = handle.getMeasuredHeight();
		contentW = content.getMeasuredWidth();
		contentH = content.getMeasuredHeight();
		// With a width (r - l) of 480 and a handle 40 wide, the handle spans 440 to 480.
		handle.layout(r-l-handleW, handle.getTop(), r-l, handle.getBottom());
		// onMeasure gave the content exactly the drawer's width and height, so placing it at the
		// origin with its measured size makes it cover the whole drawer.
		content.layout(0, 0, contentW, contentH);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both values stay 0, so the content height below equals the incoming height; for example,
		// a 480 by 800 spec gives content of 480 by 800.
		int onMeasureHandlerHeight=0;
		int onMeasureContentHeight=0;
		int myWidthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int myWidth = MeasureSpec.getSize(widthMeasureSpec);

		int myHeightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int myHeight = MeasureSpec.getSize(heightMeasureSpec);

		// An UNSPECIFIED spec carries no usable bound, so measuring fails with a RuntimeException
		// instead.
		if (myWidthSpecMode == MeasureSpec.UNSPECIFIED
				|| myHeightSpecMode == MeasureSpec.UNSPECIFIED) {
			throw new RuntimeException(
					"SlidingDrawer cannot have UNSPECIFIED dimensions");
		}

		final View handle = getHandle();
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		getContent().measure(MeasureSpec.makeMeasureSpec(myWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(myHeight+onMeasureHandlerHeight+onMeasureContentHeight, MeasureSpec.EXACTLY));
		setMeasuredDimension(myWidth, myHeight);
	}
}
