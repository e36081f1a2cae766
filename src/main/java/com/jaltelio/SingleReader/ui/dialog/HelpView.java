/*
 * Full-screen help overlay for the text reader. It inflates the helpwin2 layout to fill the view
 * and wires its close button to a HelpCloseListener.
 */
package com.jaltelio.SingleReader.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaltelio.SingleReader.B1343635.R;
import com.jaltelio.SingleReader.ui.TextReadActivity;

public final class HelpView extends LinearLayout {
	TextReadActivity activity;
	public ImageView closeButton;
	public RelativeLayout contentView;

	public HelpView(final Context context) {
		super(context);

		// The cast requires a TextReadActivity context; any other context throws
		// ClassCastException here.
		activity = (TextReadActivity) context;

		setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));

		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = (RelativeLayout) inflater.inflate(
				R.layout.helpwin2, null);
		addView(contentView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));

		// The close listener reaches the activity through this view's activity field.
		closeButton = (ImageView) contentView.findViewById(R.id.help2_close);
		closeButton.setOnClickListener(new HelpCloseListener(this));
	}
}
