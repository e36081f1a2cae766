/*
 * Moves only one page vertically. A press in the top half slides the next page down from above,
 * over the resting current page. Any other press slides the current page up and off, uncovering
 * the next page. The moving page is drawn last, with a gradient strip below its bottom edge while
 * animating. The touch, Scroller and computeScroll flow matches the other views but works on y
 * values.
 */
package com.jaltelio.SingleReader.ui.pageturn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.Scroller;

public final class VerticalSlidePageView extends PageTurnView {


	float touchDownPos = 0.1f;
	float touchPos = 0.1f;
	boolean animating = false;
	Scroller scroller = new Scroller(getContext());
	/**
	 * The half-opaque color comes first, at the top of the strip, so the shadow is darkest against
	 * the page's bottom edge.
	 */
	int[] shadowColors = {0x80111111, 0x00111111};
	GradientDrawable shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);

	public VerticalSlidePageView(Context context) {
		super(context);
		shadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	}

	private void drawCurrentPage(Canvas canvas, Bitmap page) {

		float posY = 0.1f;
		if (!shouldTurnPage()) {
			posY = touchPos - touchDownPos;
			// The cast to int means the page counts as gone once it is a full height above the
			// top.
			if ((int)posY <= 0 - pageHeight) {
				animating = false;
			}
		}
		canvas.save();
		if (page != null && !page.isRecycled()) {
			canvas.drawBitmap(page, 0, posY, null);
		}

		if (!shouldTurnPage() && animating) {
			// The strip spans from one pixel inside the page's bottom edge to 20 pixels below it.
			shadowDrawable.setBounds(0, (int)posY + pageHeight - 1
					, pageWidth, pageHeight + (int)posY + 20);
			shadowDrawable.draw(canvas);
		}
		canvas.restore();
	}

	private void drawNextPage(Canvas canvas, Bitmap page) {

		float posY = 0.1f;
		if (shouldTurnPage()) {
			// The next page's bottom edge follows the absolute touch y, not the drag.
			posY = 0 - pageHeight + touchPos;
			if ((int)posY >= 0) {
				animating = false;
			}
		}
		canvas.save();
		if (page != null && !page.isRecycled()) {
			canvas.drawBitmap(page, 0, posY, null);
		}
		if (shouldTurnPage() && animating) {
			shadowDrawable.setBounds(0, (int)posY + pageHeight - 1
					, pageWidth, pageHeight + (int)posY + 20);
			shadowDrawable.draw(canvas);
		}
		canvas.restore();
	}
	private void startAutoScroll() {
		if (shouldTurnPage()) {
			// The scroll ends at y = pageHeight, which puts the next page at posY 0. For example,
			// with touchPos 300 and height 800, dy is 500.
			scroller.startScroll(0
					, (int)touchPos
					, 0
					, pageHeight - (int)touchPos
					, 500);
		} else {
			// The scroll ends at touchDownPos - pageHeight, which makes posY = -pageHeight, the
			// value drawCurrentPage tests to stop.
			scroller.startScroll(0
					, (int)touchPos
					, 0
					, 0 - (int)(touchPos) + (int)(touchDownPos) - pageHeight
					, 500);
		}
	}
	@Override
	public final void stopAnimation() {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
	}
	@Override
	public final void setTouchDown(float x, float y) {
		touchDownPos = y;
	}
	@Override
	public final boolean handleTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			touchPos = event.getY();
			postInvalidate();
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			animating = true;
			touchPos = event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			startAutoScroll();
			postInvalidate();
		}
		return true;
	}

	@Override
	public final boolean shouldTurnPage() {
		return touchDownPos < pageHeight / 2;
	}

	@Override
	public final boolean isAnimating() {
		return animating;
	}

	@Override
	public final void computeScroll() {
		super.computeScroll();
		if (scroller.computeScrollOffset()) {
			touchPos = scroller.getCurrY();
			postInvalidate();
		}
	}

	@Override
	public final void animateToEnd() {
		animating = true;
		// With touchDownPos equal to the height, shouldTurnPage is false, so the current page slides
		// up and away.
		touchDownPos = pageHeight;
		touchPos = pageHeight;
		startAutoScroll();
		postInvalidate();
	}

	@Override
	public final void animateToStart() {
		animating = true;
		// With touchDownPos 0, shouldTurnPage is true, so the next page slides down into view.
		touchDownPos = 0;
		touchPos = 0;
		startAutoScroll();
		postInvalidate();
	}
	@Override
	protected final void onDraw(Canvas canvas) {

		canvas.drawColor(backgroundColor);
		// The moving page is drawn second so that it lies on top of the resting one.
		if (shouldTurnPage()) {
			drawCurrentPage(canvas, currentPage);
			drawNextPage(canvas, nextPage);
		} else {
			drawNextPage(canvas, nextPage);
			drawCurrentPage(canvas, currentPage);
		}
	}
}
