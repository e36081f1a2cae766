/*
 * Slides the current and next page horizontally together so that they follow the finger. onDraw
 * places the next page one page width beside the current one and shifts both by the drag distance
 * touchPos - touchDownPos. setTouchDown must record the press x before the drag, because
 * shouldTurnPage reads it to pick the direction. On ACTION_UP, startAutoScroll starts a Scroller.
 * computeScroll copies the scroller's x into touchPos on each frame, and onDraw clears animating
 * once a page reaches its end position.
 */
package com.jaltelio.SingleReader.ui.pageturn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.Scroller;

public final class HorizontalScrollPageView extends PageTurnView {

	float touchDownPos = 0.0f;
	float touchPos = 0.0f;
	boolean animating = false;
	Scroller scroller = new Scroller(getContext());

	public HorizontalScrollPageView(Context context) {
		super(context);
	}

	private void startAutoScroll() {
		if (shouldTurnPage()) {
			// The scroll ends at touchDownPos + pageWidth, where the drag is exactly one width.
			// For example, with width 480, a press at 100 and a release at 250, dx = 480 - 250 +
			// 100 = 330, so the scroll ends at 580 and the drag is 480.
			scroller.startScroll((int)touchPos, 0, pageWidth - (int)(touchPos) + (int)(touchDownPos), 0, 500);
		} else {
			// The scroll ends at touchDownPos - pageWidth + 1, a drag of 1 - pageWidth. That is
			// exactly the value at which both stop tests in onDraw clear animating.
			scroller.startScroll((int)touchPos, 0, 0 - (int)(touchPos) + (int)(touchDownPos) - pageWidth + 1, 0, 500);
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
		// Integer division: a width of 480 gives a left-third threshold of 160.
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
		touchDownPos = pageWidth;
		touchPos = pageWidth;
		startAutoScroll();
		postInvalidate();
	}

	@Override
	public final void animateToStart() {
		animating = true;
		touchDownPos = 0;
		touchPos = 0;
		startAutoScroll();
		postInvalidate();
	}
	@Override
	protected final void onDraw(Canvas canvas) {

		canvas.drawColor(backgroundColor);
		float f = 0;
		Bitmap v = nextPage;
		if (!shouldTurnPage()) {
			// The next page sits one width to the right of the current page, so it slides in as
			// the drag goes negative. It is settled at x <= 1.
			f = (0.0f - touchDownPos) + touchPos + pageWidth; //onmove screen pos - down screen pos;
			if (f <= 1.0f) {
				animating = false;
			}
		} else {
			// The next page sits one width to the left and settles when its x reaches 0.
			f = touchPos - touchDownPos - pageWidth;
			if (f >= 0) {
				animating = false;
			}
		}
		canvas.save();
		if (v != null && !v.isRecycled()) {
			canvas.drawBitmap(v, f, 0, null);
		}
		canvas.restore();

		v = currentPage;
		if (!shouldTurnPage()) {
			f = (0.0f - touchDownPos) + touchPos;//onmove screen pos - down screen pos;
			if (f <= 1 - pageWidth) {
				animating = false;
			}
		} else {
			f = touchPos - touchDownPos;
			if (f >= pageWidth - 1) {
				animating = false;
			}
		}
		canvas.save();
		if (v != null && !v.isRecycled()) {
			canvas.drawBitmap(v, f, 0, null);
		}
		canvas.restore();
	}




}
