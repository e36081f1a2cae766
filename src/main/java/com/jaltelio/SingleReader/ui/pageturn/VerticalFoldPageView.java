/*
 * Draws the next page over the current one, from the top down to a y position set through
 * setOffset, with a 20-pixel shadow below that line. The touch and animation hooks are empty.
 * handleTouch reports every event as unhandled, shouldTurnPage is always false and isAnimating is
 * always true. The fold position must be driven from outside by calling setOffset and then
 * requesting a redraw.
 */
package com.jaltelio.SingleReader.ui.pageturn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;

public final class VerticalFoldPageView extends PageTurnView {
	/**
	 * With TOP_BOTTOM the first, half-opaque color is at the top, so the shadow is darkest at the
	 * fold line and fades downward.
	 */
	int[] shadowColors = {0x80111111, 0x00111111};
	GradientDrawable shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
	private float offset;
	public VerticalFoldPageView(Context context) {
		super(context);
		shadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	}
	@Override
	public final void stopAnimation() {

	}

	@Override
	public final void setTouchDown(float x, float y) {

	}
	/**
	 * This only stores the value; the caller must invalidate for it to show.
	 */
	public final void setOffset(float top) {
		offset = top;
	}
	@Override
	public final boolean handleTouch(MotionEvent ev) {
		return false;
	}

	@Override
	public final boolean shouldTurnPage() {
		return false;
	}

	@Override
	public final boolean isAnimating() {
		return true;
	}

	@Override
	public final void animateToEnd() {

	}

	@Override
	public final void animateToStart() {

	}
	public final float getOffset() {
		return offset;
	}
	@Override
	protected final void onDraw(Canvas canvas) {
		canvas.drawColor(backgroundColor);

		canvas.save();
		Bitmap bitmap = currentPage;
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, 0, 0, null);
		}
		// the next page covers the area above the offset
		canvas.clipRect(0, 0, pageWidth, offset);
		bitmap = nextPage;
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, 0, 0, null);
		}
		canvas.restore();

		canvas.save();
		// The shadow is drawn after the clip is restored, so it falls on the current page from
		// offset to offset + 20.
		shadowDrawable.setBounds(0,(int)offset, pageWidth, (int)offset + 20);
		shadowDrawable.draw(canvas);
		canvas.restore();
	}

}
