/*
 * Base view for the page-turn styles. It holds the page size, the current and next bitmaps and the
 * background color that each subclass reads in onDraw. It also declares the touch, direction and
 * animation hooks that each style fills in. The setters only store values; none of them requests a
 * redraw.
 */
package com.jaltelio.SingleReader.ui.pageturn;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

public abstract class PageTurnView extends View {
	public PageTurnView(Context context) {
		super(context);
	}
	/**
	 * These defaults stay until setPageSize is called. Subclasses divide them for their turn
	 * thresholds and use them as full scroll distances.
	 */
	protected int pageWidth = 480;
	protected int pageHeight = 800;
	protected Bitmap currentPage = null;
	protected Bitmap nextPage = null;
	protected int backgroundColor = 0xffaaaaaa;
	public abstract void stopAnimation();
	public abstract void setTouchDown(float x, float y);
	public final void setPageBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	public final void setPageSize(int pageWidth, int pageHeight) {
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
	}
	/**
	 * The bitmaps are held as given. Each subclass skips drawing a page that is null or recycled.
	 */
	public final void setPages(Bitmap current, Bitmap next) {
		this.currentPage = current;
		this.nextPage = next;
	}
	public abstract boolean handleTouch(MotionEvent event);
	public abstract boolean shouldTurnPage();
	public abstract boolean isAnimating();
	public abstract void animateToEnd();
	public abstract void animateToStart();
}
