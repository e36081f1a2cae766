/*
 * Turns pages with no motion. onDraw paints only nextPage at the origin over the background, and
 * ACTION_UP or either animate call only requests a redraw. isAnimating always reports false, and
 * stopAnimation does nothing. The press position is still stored so that shouldTurnPage gives the
 * same left-third test as the horizontal views.
 */
package com.jaltelio.SingleReader.ui.pageturn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

public final class NoAnimationPageView extends PageTurnView {

	float touchDownX = 0.1f;
	float touchDownY = 0.1f;
	public NoAnimationPageView(Context context) {
		super(context);
	}

	@Override
	public final void stopAnimation() {

	}
	@Override
	public final void setTouchDown(float x, float y) {
		touchDownX = x;
		touchDownY = y;
	}
	@Override
	public final boolean handleTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			postInvalidate();
		}
		return true;
	}

	@Override
	public final boolean shouldTurnPage() {
		return touchDownX < pageWidth / 3;
	}

	@Override
	public final boolean isAnimating() {
		return false;
	}

	@Override
	public final void animateToEnd() {
		postInvalidate();
	}

	@Override
	public final void animateToStart() {
		postInvalidate();
	}
	@Override
	protected final void onDraw(Canvas canvas) {
		canvas.drawColor(backgroundColor);
		// currentPage is never read here; nextPage is the only page shown.
		Bitmap page = nextPage;
		canvas.save();
		if (page != null && !page.isRecycled()) {
			canvas.drawBitmap(page, 0, 0, null);
		}
		canvas.restore();
	}




}
