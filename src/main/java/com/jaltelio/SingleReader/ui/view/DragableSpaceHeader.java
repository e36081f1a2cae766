/*
 * Text view that draws a strip of page labels spaced one view width apart and shifted left by
 * scrollOffset. It highlights the label centred in the view and draws a base line with a centred
 * triangular marker. onDraw builds a rectangle for each label, keeps the selected label and its
 * neighbours inside the width, skips labels outside the view, and then draws. The labels list must
 * be set, and selectedIndex must be a valid index, before drawing.
 */
package com.jaltelio.SingleReader.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class DragableSpaceHeader extends TextView {
	ArrayList labels;
	private int scrollOffset = 0;
	private int selectedIndex = 0;
	private Paint textPaint;
	private Paint highlightPaint;
	private Paint linePaint;
	private Paint arrowPaint;
	private Path path;
	private int itemSpacing;
	private int underlineOffset;
	private int arrowSize;

	Context context;

	public DragableSpaceHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		this.textPaint = new Paint();
		this.textPaint.setColor(0xFFAAAAAA);
		this.textPaint.setTextSize(15);
		this.textPaint.setAntiAlias(true);

		this.highlightPaint = new Paint();
		this.highlightPaint.setColor(0xFFFFC445);
		this.highlightPaint.setTextSize(15);
		this.highlightPaint.setAntiAlias(true);

		this.linePaint = new Paint();
		this.linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		this.linePaint.setStrokeWidth(4);
		this.linePaint.setColor(0xFFFFC445);

		this.arrowPaint = new Paint();
		this.arrowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		this.arrowPaint.setColor(0xFFFFC445);
	}

	private String getLabel(int index) {
		return (String) this.labels.get(index);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = this.textPaint;
		ArrayList rects = new ArrayList();
		int size = this.labels.size();
		for (int i = 0; i < size; i++) {
			String label = getLabel(i);
			Rect rect = new Rect();
			rect.right = (int) paint.measureText(label);
			rect.bottom = (int) (paint.descent() - paint.ascent());
			int labelWidth = rect.right - rect.left;
			int labelHeight = rect.bottom - rect.top;
			// Each label is centred in its own page slot: with width 400, label width 60 and
			// scrollOffset 0, label 0 sits at 170..230 and label 1 at 570..630.
			rect.left = getWidth() / 2 - labelWidth / 2 - this.scrollOffset
					+ getWidth() * i;
			rect.right = (labelWidth + rect.left);
			rect.top = 0;
			rect.bottom = labelHeight;
			rects.add(rect);
		}

		int count = this.labels.size();
		Rect rect = (Rect) rects.get(this.selectedIndex);
		int selectedWidth = rect.right - rect.left;
		// If the selected label overhangs either edge, it is pushed back inside the view and keeps
		// its width.
		if (rect.left < 0) {
			rect.left = 0;
			rect.right = selectedWidth;
		}
		if (rect.right > getWidth()) {
			rect.right = getWidth();
			rect.left = (rect.right - selectedWidth);
		}
		if (this.selectedIndex > 0) {
			// Labels before the selection that overhang the left edge are pinned at 0. If that
			// brings one within 10 px of the next label, it is instead placed one label width plus
			// itemSpacing to that label's left.
			for (int i = this.selectedIndex - 1; i >= 0; i--) {
				Rect leftRect = (Rect) rects.get(i);
				int leftW = leftRect.right - leftRect.left;

				if (leftRect.left < 0) {
					leftRect.left = 0;
					leftRect.right = leftW;
					if (i < count - 1 && this.selectedIndex != i) {
						Rect rightRect = (Rect) rects.get(i + 1);
						int leftRight = leftRect.right;
						int rightLeft = rightRect.left;
						if (leftRight + 10 > rightLeft)
							leftRect.left = (rightRect.left - (leftW + this.itemSpacing));
					}
				}
			}
		}
		if (this.selectedIndex < count - 1) {
			// Mirror of the left pass: labels after the selection that overhang the right edge are
			// pinned to it and, when within 10 px of the previous label, placed itemSpacing after
			// it.
			for (int i = this.selectedIndex + 1; i < count; i++) {
				Rect rightRect = (Rect) rects.get(i);
				int rightW = rightRect.right - rightRect.left;
				if (rightRect.right > getWidth()) {
					rightRect.right = getWidth();
					rightRect.left = (rightRect.right - rightW);
					if (i > 0 && this.selectedIndex != i) {
						Rect leftRect = (Rect) rects.get(i - 1);
						if (rightRect.left - 10 < leftRect.right)
							rightRect.left = (leftRect.right + this.itemSpacing);
					}
				}
			}
		}

		for (int i = 0; i < count; i++) {
			String label = getLabel(i);
			Rect labelRect = (Rect) rects.get(i);
			// A label is skipped only when neither of its edges lies strictly inside the span from
			// getLeft() to getLeft() plus the width.
			if ((labelRect.left <= getLeft() || labelRect.left >= getLeft() + getWidth())
					&& (labelRect.right <= getLeft() || labelRect.right >= getLeft()
							+ getWidth()))
				continue;
			Paint labelPaint = textPaint;
			// Highlighting depends on position, not on selectedIndex: a label whose centre lies
			// within 20 px of the view centre, such as label 0 at 170..230 centred on 200, uses
			// highlightPaint.
			if (Math.abs((labelRect.left + labelRect.right) / 2 - getWidth() / 2) < 20)
				labelPaint = highlightPaint;
			// Text is drawn with its baseline at the rectangle bottom, which equals descent minus
			// ascent.
			canvas.drawText(label, labelRect.left, labelRect.bottom, labelPaint);
		}

		this.path = new Path();
		// Full-width line drawn underlineOffset above the bottom edge.
		this.path.moveTo(0.0F, getHeight() - this.underlineOffset);
		this.path.lineTo(getWidth(), getHeight() - this.underlineOffset);
		this.path.close();
		canvas.drawPath(this.path, this.linePaint);

		this.path = new Path();
		// Triangle whose apex sits arrowSize above the line at the centre, with a base 2 ×
		// arrowSize wide lying on the line.
		this.path.moveTo(getWidth() / 2, getHeight() - this.underlineOffset
				- this.arrowSize);
		this.path.lineTo(getWidth() / 2 + this.arrowSize, getHeight()
				- this.underlineOffset);
		this.path.lineTo(getWidth() / 2 - this.arrowSize, getHeight()
				- this.underlineOffset);
		this.path.close();
		canvas.drawPath(this.path, this.arrowPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mode = View.MeasureSpec.getMode(widthMeasureSpec);
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		// The width must be exact because page spacing uses getWidth().
		if (mode != View.MeasureSpec.EXACTLY)
			throw new IllegalStateException(
					"ViewFlow can only be used in EXACTLY mode.");
		mode = View.MeasureSpec.getMode(heightMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		// When the height is not exact, it becomes one text line plus arrowSize, underlineOffset
		// and 10 px of padding.
		if (mode != View.MeasureSpec.EXACTLY) {
			Rect rect = new Rect();
			rect.bottom = (int) (this.textPaint.descent() - this.textPaint
					.ascent());
			height = rect.bottom - rect.top + this.arrowSize
					+ this.underlineOffset + 10;
		}
		setMeasuredDimension(width, height);
	}
}
