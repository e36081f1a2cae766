/*
 * Moves the current and next page vertically together with the drag, one page height apart, as the
 * horizontal scroll view does along x. shouldTurnPage tests for a press in the top half. On
 * ACTION_UP the Scroller animates y, and computeScroll copies getCurrY into touchPos each frame
 * until onDraw sees a page settle and clears animating.
 */
package com.jaltelio.SingleReader.ui.pageturn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.Scroller;

public final class VerticalScrollPageView extends PageTurnView {

	float touchDownPos = 0.0f;
	float touchPos = 0.0f;
	boolean animating = false;
	Scroller scroller = new Scroller(getContext());

	public VerticalScrollPageView(Context context) {
		super(context);
	}


	private void startAutoScroll() {
		if (shouldTurnPage()) {
			// The scroll ends at touchDownPos + pageHeight. For example, with height 800, a press
			// at 200 and a release at 350, dy = 800 - 350 + 200 = 650, so the scroll ends at 1000
			// and the drag is 800.
			scroller.startScroll(0
					, (int)touchPos
					, 0
					, pageHeight - (int)(touchPos) + (int)(touchDownPos)
					, 500);
		} else {
			// The scroll ends at touchDownPos - pageHeight + 1, so the drag reaches 1 - pageHeight
			// and both stop tests in onDraw are met.
			scroller.startScroll(0
					, (int)touchPos
					, 0
					, 0 - (int)(touchPos) + (int)(touchDownPos) - pageHeight + 1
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
		// Integer division: a height of 800 gives a threshold of 400.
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
		touchDownPos = pageHeight;
		touchPos = pageHeight;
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
			// The next page sits one height below the current page and rises into view as the drag
			// goes negative.
			f = (0.0f - touchDownPos) + touchPos + pageHeight; //onmove screen pos - down screen pos;
			if (f <= 1.0f) {
				animating = false;
			}
		} else {
			// The next page sits one height above and settles when its y reaches 0.
			f = touchPos - touchDownPos - pageHeight;
			if (f >= 0) {
				animating = false;
			}
		}
		canvas.save();
		if (v != null && !v.isRecycled()) {
			canvas.drawBitmap(v, 0, f, null);
		}
		canvas.restore();

		v = currentPage;
		if (!shouldTurnPage()) {
			f = (0.0f - touchDownPos) + touchPos;//onmove screen pos - down screen pos;
			if (f <= 1 - pageHeight) {
				animating = false;
			}
		} else {
			f = touchPos - touchDownPos;
			if (f >= pageHeight - 1) {
				animating = false;
			}
		}
		canvas.save();
		if (v != null && !v.isRecycled()) {
			canvas.drawBitmap(v, 0, f, null);
		}
		canvas.restore();
	}




}
