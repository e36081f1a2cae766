package com.jaltelio.SingleReader.ui.pageturn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.Scroller;

/**
 * Translate turn: the page on top moves horizontally with the finger over the page beneath, which
 * stays in place and is dimmed by as much as the moving page still covers of it.
 */
public final class TranslatePageView extends PageTurnView {

	float touchDownPos = 0.1f;
	float touchPos = 0.1f;
	/**
	 * Set on touch down and by the animated turns; getMovingPos clears it once the moving page
	 * reaches its end.
	 */
	boolean animating = false;
	Scroller scroller = new Scroller(getContext());
	Paint shadePaint = new Paint();

	public TranslatePageView(Context context) {
		super(context);
		shadePaint.setColor(0xff000000);
	}

	/**
	 * Left edge of the page on top: the current page leaving to the left, or the next page coming
	 * in from the left when shouldTurnPage is true.
	 */
	private float getMovingPos() {
		float posX;
		if (shouldTurnPage()) {
			// touchPos of 0 places the incoming page at -pageWidth, and pageWidth places it at 0.
			posX = 0 - pageWidth + touchPos;
			// The cast counts anything within a pixel of 0 as arrived, and the clamp keeps the
			// incoming page from passing the left edge.
			if ((int)posX >= 0) {
				posX = 0;
				animating = false;
			}
		} else {
			// Down at 400 and now at 250 draws the leaving page at -150; it never moves right.
			posX = Math.min(0, touchPos - touchDownPos);
			// Ends once the leaving page is a full width off screen; this side is not clamped.
			if ((int)posX <= 0 - pageWidth) {
				animating = false;
			}
		}
		return posX;
	}

	private void drawPage(Canvas canvas, Bitmap page, float posX) {
		canvas.save();
		// A missing or recycled bitmap is skipped, leaving the background colour showing.
		if (page != null && !page.isRecycled()) {
			canvas.drawBitmap(page, posX, 0, null);
		}
		canvas.restore();
	}

	/**
	 * The page beneath is shaded by how much of it the moving page covers: alpha 128 when covered,
	 * 0 when fully shown.
	 */
	private void drawShade(Canvas canvas, float posX) {
		// Clamped to 0..1: posX 0 gives alpha 128, and with width 480 a posX of -240 gives 0.5,
		// alpha 64.
		float covered = 1 + posX / pageWidth;
		shadePaint.setAlpha((int)(128 * Math.max(0, Math.min(1, covered))));
		canvas.drawRect(0, 0, pageWidth, pageHeight, shadePaint);
	}

	/**
	 * Both scrolls last 500 ms; computeScroll feeds the scroller position back into touchPos.
	 */
	private void startAutoScroll() {
		if (shouldTurnPage()) {
			// Runs touchPos up to pageWidth, so the incoming page ends at 0; a release at 100 of
			// 480 scrolls 380.
			scroller.startScroll((int)touchPos
					, 0
					, pageWidth - (int)touchPos
					, 0, 500);
		} else {
			// Ends at touchDownPos - pageWidth, so the leaving page ends a width off: down 400, up
			// 250, width 480 scrolls from 250 to -80.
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
		// The touch-down point fixes the direction, through shouldTurnPage, for the whole gesture.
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
		// Every event is consumed, including ones with no effect here.
		return true;
	}

	@Override
	public final boolean shouldTurnPage() {
		// Integer division: with width 480, a touch down left of x = 160 brings the page in from
		// the left.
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
			// touchPos follows the scroller so onDraw, through getMovingPos, draws the animated
			// position.
			touchPos = scroller.getCurrX();
			postInvalidate();
		}
	}

	@Override
	public final void animateToEnd() {
		animating = true;
		// With touchDownPos equal to the width, shouldTurnPage is false, so the current page moves
		// off to the left.
		touchDownPos = pageWidth;
		touchPos = pageWidth;
		startAutoScroll();
		postInvalidate();
	}

	@Override
	public final void animateToStart() {
		animating = true;
		// With touchDownPos 0, shouldTurnPage is true, so the next page comes in from the left.
		touchDownPos = 0;
		touchPos = 0;
		startAutoScroll();
		postInvalidate();
	}
	@Override
	protected final void onDraw(Canvas canvas) {

		canvas.drawColor(backgroundColor);
		float posX = getMovingPos();
		// The moving page is drawn last so that it lies on top of the shaded one.
		if (shouldTurnPage()) {
			drawPage(canvas, currentPage, 0);
			drawShade(canvas, posX);
			drawPage(canvas, nextPage, posX);
		} else {
			drawPage(canvas, nextPage, 0);
			drawShade(canvas, posX);
			drawPage(canvas, currentPage, posX);
		}
	}
}
