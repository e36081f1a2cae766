/*
 * Moves only one page while the other stays at x 0.1. A press in the left third slides the next
 * page in from the left, covering the current page. Any other press slides the current page off to
 * the left, uncovering the next one. onDraw orders the draws so the moving page is painted last,
 * on top. While animating, a gradient strip about 20 pixels wide is drawn just right of the moving
 * page's edge. Touches flow as in the other views: setTouchDown stores the press x, handleTouch
 * tracks x, ACTION_UP starts the Scroller, and computeScroll feeds its x back into touchPos.
 */
package com.jaltelio.SingleReader.ui.pageturn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.Scroller;

public final class HorizontalSlidePageView extends PageTurnView {


	float touchDownPos = 0.1f;
	float touchPos = 0.1f;
	boolean animating = false;
	Scroller scroller = new Scroller(getContext());
	/**
	 * With RIGHT_LEFT orientation the first color is at the right, so the half-opaque end lies
	 * against the page edge and fades out to the right.
	 */
	int[] shadowColors = {0x00111111, 0x80111111};
	GradientDrawable shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, shadowColors);

	public HorizontalSlidePageView(Context context) {
		super(context);
		shadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	}

	private void drawCurrentPage(Canvas canvas, Bitmap page) {
		float posX = 0.1f;
		if (!shouldTurnPage()) {
			posX = touchPos - touchDownPos;
			// The cast to int means the current page counts as gone once it is a full width off
			// the left.
			if ((int)posX <= 0 - pageWidth) {
				animating = false;
			}
		}
		canvas.save();
		if (page != null && !page.isRecycled()) {
			canvas.drawBitmap(page, posX, 0, null);
		}

		if (!shouldTurnPage() && animating) {
			// The strip runs from one pixel inside the page's right edge to 20 pixels past it. For
			// example, with posX -100 and width 480, it spans 379 to 400.
			shadowDrawable.setBounds((int)posX + pageWidth - 1
					, 0, pageWidth + (int)posX + 20, pageHeight);
			shadowDrawable.draw(canvas);
		}
		canvas.restore();
	}

	private void drawNextPage(Canvas canvas, Bitmap page) {
		float posX = 0.1f;
		if (shouldTurnPage()) {
			// This uses the absolute touch x, not the drag, so the next page's right edge sits
			// under the finger.
			posX = 0 - pageWidth + touchPos;
			if ((int)posX >= 0) {
				animating = false;
			}
		}
		canvas.save();
		if (page != null && !page.isRecycled()) {
			canvas.drawBitmap(page, posX, 0, null);
		}
		if (shouldTurnPage() && animating) {
			shadowDrawable.setBounds((int)posX + pageWidth - 1
					, 0, pageWidth + (int)posX + 20, pageHeight);
			shadowDrawable.draw(canvas);
		}
		canvas.restore();
	}
	private void startAutoScroll() {
		if (shouldTurnPage()) {
			// The scroll ends at x = pageWidth, which puts the next page at posX 0.
			scroller.startScroll((int)touchPos
					, 0
					, pageWidth - (int)touchPos
					, 0, 500);
		} else {
			// The scroll ends at touchDownPos - pageWidth, which makes posX = -pageWidth, the
			// value drawCurrentPage tests to stop.
			scroller.startScroll((int)touchPos
					, 0
					, 0 - (int)(touchPos) + (int)(touchDownPos) - pageWidth
					, 0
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
		touchDownPos = x;
	}
	@Override
	public final boolean handleTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			touchPos = event.getX();
			postInvalidate();
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			animating = true;
			touchPos = event.getX();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			startAutoScroll();
			postInvalidate();
		}
		return true;
	}

	@Override
	public final boolean shouldTurnPage() {
		return touchDownPos < pageWidth / 3;
	}

	@Override
	public final boolean isAnimating() {
		return animating;
	}

	@Override
	public final void computeScroll() {
		super.computeScroll();
		if (scroller.computeScrollOffset()) {
			touchPos = scroller.getCurrX();
			postInvalidate();
		}
	}

	@Override
	public final void animateToEnd() {
		animating = true;
		// With touchDownPos equal to the width, shouldTurnPage is false, so this path slides the
		// current page off to the left.
		touchDownPos = pageWidth;
		touchPos = pageWidth;
		startAutoScroll();
		postInvalidate();
	}

	@Override
	public final void animateToStart() {
		animating = true;
		// With touchDownPos 0, shouldTurnPage is true, so the next page slides in from the left.
		touchDownPos = 0;
		touchPos = 0;
		startAutoScroll();
		postInvalidate();
	}
	@Override
	protected final void onDraw(Canvas canvas) {

		canvas.drawColor(backgroundColor);
		// The page that moves is drawn second so that it covers the resting one.
		if (shouldTurnPage()) {
			drawCurrentPage(canvas, currentPage);
			drawNextPage(canvas, nextPage);
		} else {
			drawNextPage(canvas, nextPage);
			drawCurrentPage(canvas, currentPage);
		}
	}
}
