package com.jaltelio.SingleReader.ui.readermenu;

import android.view.View;
import android.widget.PopupWindow;

/*
 * Popup whose dismiss() is routed through the owning menu view, so that every
 * way of closing the popup goes through one place.
 */
public final class ReaderPopupWindow extends PopupWindow {

	/**
	 * Set from the content view, which must be a ReaderMenuView or the constructor throws
	 * ClassCastException.
	 */
	ReaderMenuView owner;

    public ReaderPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        this.owner = (ReaderMenuView) contentView;
    }

    // Closes the popup directly, without going through the owner.
    public final void dismissWithoutCallback() {
		super.dismiss();
	}

	@Override
	public final void dismiss() {
		// Does not close the popup itself; the owner decides when to call dismissWithoutCallback.
		owner.hideMenu();
	}

	@Override
	public final void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// The owner is told after the popup is shown, so showMenu runs with the window already on
		// screen.
		owner.showMenu();
	}
}
