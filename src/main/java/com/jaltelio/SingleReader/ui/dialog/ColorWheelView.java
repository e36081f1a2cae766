/*
 * Draws a hue ring, a center swatch in the current color and a black-to-color-to-white bar below
 * it, and turns touches into colors. A ring touch sets the swatch to the hue at that angle, and a
 * bar touch blends along the bar. Pressing and releasing inside the center reports the swatch
 * color to the listener. The geometry is fixed, with the center at (100,100) in a 200 by 250 view.
 */
package com.jaltelio.SingleReader.ui.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

final class ColorWheelView extends View {

	ColorWheelView(Context context, OnColorChangedListener listener,
			int initialColor) {
		super(context);
		this.listener = listener;

		// The hues run red, magenta, blue, cyan, green, yellow and back to red, so the ring closes
		// without a seam.
		hues = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF,
				0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };
		// The sweep is centered at the origin, which matches onDraw's translation to the wheel
		// center.
		final Shader s = new SweepGradient(0, 0, hues, null);

		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setShader(s);
		ringPaint.setStyle(Paint.Style.STROKE);
		// onDraw insets the ring radius by half this width so the stroke stays within radius 100.
		ringPaint.setStrokeWidth(55);

		centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		centerPaint.setColor(initialColor);
		centerPaint.setStrokeWidth(5);

		// Bar stops are black, the current color and white; the middle entry is refreshed in
		// onDraw.
		alphaColors = new int[] { 0xff000000, initialColor, 0xffffffff };
		rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		rectPaint.setStrokeWidth(10);
		gradientDirty = true;
	}

	private Paint ringPaint;
	private Paint centerPaint;
	private Paint rectPaint;
	private OnColorChangedListener listener;
	private final int[] hues;
	/**
	 * True while a touch that began inside the center is held.
	 */
	private boolean dragging;
	/**
	 * When true, onDraw rebuilds the bar shader from the swatch color.
	 */
	private boolean gradientDirty;
	/**
	 * Whether the held touch is inside the center now; it sets the halo's alpha.
	 */
	private boolean centerPressed;

	private int[] alphaColors;

	/**
	 * Blends one channel linearly and rounds; e.g. 0 to 255 at 0.5 gives 128.
	 */
	private static int interpolate(final int source1, final int source2,
			final float progress) {
		return source1 + Math.round(progress * (source2 - source1));
	}

	public final int getColor() {
		return centerPaint.getColor();
	}

	public final void setColor(final int color) {
		centerPaint.setColor(color);
		invalidate();
	}

	@Override
	protected final void onDraw(final Canvas canvas) {

		// With the 55 stroke, r is 72.5, so the ring covers radii 45 to 100.
		float r = 100 - ringPaint.getStrokeWidth() * 0.5f;
		canvas.translate(100, 100);
		final int color = centerPaint.getColor();
		if (gradientDirty) {
			alphaColors[1] = color;
			final Shader s = new LinearGradient(-100, 0, 100, 0, alphaColors,
					null, Shader.TileMode.CLAMP);
			rectPaint.setShader(s);
		}

		canvas.drawOval(new RectF(-r, -r, r, r), ringPaint);
		canvas.drawCircle(0, 0, 30, centerPaint);
		canvas.drawRect(new RectF(-100, 150, 100, 110), rectPaint);

		// During a center drag a halo is drawn around the swatch, opaque while the finger is
		// inside and half transparent outside. Afterwards the paint returns to fill with the saved
		// color, which also restores its alpha.
		if (dragging) {
			centerPaint.setStyle(Paint.Style.STROKE);

			if (centerPressed) {
				centerPaint.setAlpha(0xFF);
			} else {
				centerPaint.setAlpha(0x80);
			}
			canvas.drawCircle(0, 0, 30 + centerPaint.getStrokeWidth(),
					centerPaint);
			centerPaint.setStyle(Paint.Style.FILL);
			centerPaint.setColor(color);
		}
		// Reset so the next draw rebuilds the bar unless a bar touch clears the flag again.
		gradientDirty = true;
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size ignores the parent's constraints: 200 wide for the ring and 250 tall to fit the
		// bar.
		setMeasuredDimension(200, 250);
	}

	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		// Offsets from the wheel center at (100,100).
		final float dx = event.getX() - 100;
		final float dy = event.getY() - 100;
		// Inside the 30 pixel swatch radius.
		boolean inCenter = Math.sqrt(dx * dx + dy * dy) <= 30;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press that starts in the center begins a drag and only highlights the swatch.
			dragging = inCenter;
			if (inCenter) {
				centerPressed = true;
				invalidate();
				break;
			}
			// a touch outside the center picks a color right away
		case MotionEvent.ACTION_MOVE:
			// During a drag, only the highlight changes as the finger leaves or re-enters the
			// center.
			if (dragging) {
				if (centerPressed != inCenter) {
					centerPressed = inCenter;
					invalidate();
				}
			} else if (dx < -100 || dx > 100) {

			} else if (dy > 150 || dy < 110) {
				// Touches outside the bar's y band of 110 to 150 count as the ring. The angle is
				// converted to turns, e.g. straight below gives 0.25, and straight above gives
				// -0.25, which becomes 0.75.
				float angle = (float) Math.atan2(dy, dx) / 6.283185f;
				if (angle < 0) {
					angle = angle + 1;
				}

				centerPaint.setColor(interpolColor(hues, angle));
				invalidate();
			} else {

				int color0;
				int color1;
				float p;
				// The left half blends black into the middle color and the right half blends the
				// middle color into white; e.g. dx -50 gives p 0.5, halfway from black to the
				// current color.
				if (dx < 0.0f) {
					color0 = alphaColors[0];
					color1 = alphaColors[1];
					p = (dx + 100.0f) / 100.0f;
				} else {
					color0 = alphaColors[1];
					color1 = alphaColors[2];
					p = dx / 100.0f;
				}

				final int a = interpolate(Color.alpha(color0),
						Color.alpha(color1), p);
				final int r = interpolate(Color.red(color0),
						Color.red(color1), p);
				final int g = interpolate(Color.green(color0),
						Color.green(color1), p);
				final int b = interpolate(Color.blue(color0),
						Color.blue(color1), p);
				centerPaint.setColor(Color.argb(a, r, g, b));
				// Keeps the bar's old middle color through the redraw, so picking from the bar
				// doesn't shift the bar itself.
				gradientDirty = false;
				invalidate();
			}

			break;
		case MotionEvent.ACTION_UP:
			// Releasing a center drag reports the color only if the finger is still inside, so
			// sliding out first cancels.
			if (dragging) {
				if (inCenter) {
					listener.onColorChanged(centerPaint.getColor());
				}
				dragging = false;
				invalidate();
			}
			break;
		default:
		}

		// Every event is consumed, so the view keeps receiving the later MOVE and UP events.
		return true;
	}

	/**
	 * Maps a fraction from 0 to 1 onto the color list by blending neighboring entries, and values
	 * at or beyond the ends clamp to the first or last color. With 7 hues, 0.25 gives p 1.5, so
	 * entries 1 and 2 are mixed half and half.
	 */
	private static int interpolColor(final int[] colors, final float unit) {
		if (unit <= 0) {
			return colors[0];
		}
		if (unit >= 1) {
			return colors[colors.length - 1];
		}
		float p = unit * (colors.length - 1);
		final int i = (int) p;
		p -= i;

		final int c0 = colors[i];
		final int c1 = colors[i + 1];
		final int a = interpolate(Color.alpha(c0), Color.alpha(c1), p);
		final int r = interpolate(Color.red(c0), Color.red(c1), p);
		final int g = interpolate(Color.green(c0), Color.green(c1), p);
		final int b = interpolate(Color.blue(c0), Color.blue(c1), p);

		return Color.argb(a, r, g, b);
	}
}
