/*
 * Preference row that shows an optional image in the bound layout's pref_current_img view and
 * never stores a value. Each setter records a resource id or a bitmap and calls notifyChanged so
 * the row is rebound, and onBindView then chooses what to show.
 */
package com.jaltelio.SingleReader.ui.preference;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltelio.SingleReader.B1343635.R;

public class ImagePreference extends Preference {
	private Context context;
	private Bitmap imageBitmap;
	private int imageResId;
	private ImageView currentImage;
	LinearLayout.LayoutParams layoutParams;

	public ImagePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public ImagePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setImageResource(int imageResId) {
		this.imageResId = imageResId;
		notifyChanged();
	}

	public void setImageBitmap(Bitmap imageBitmap) {
		this.imageBitmap = imageBitmap;
		notifyChanged();
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		currentImage = (ImageView) view.findViewById(R.id.pref_current_img);
		// With neither a resource nor a bitmap the image view is hidden; when both are set, a
		// non-zero resource id wins over the bitmap.
		if (imageResId == 0 && imageBitmap == null)
			currentImage.setVisibility(View.GONE);
		else {
			if (imageResId == 0)
				currentImage.setImageBitmap(imageBitmap);
			else
				currentImage.setImageResource(imageResId);

			// Applied only when layoutParams has been assigned from elsewhere in this package.
			if (layoutParams != null)
				currentImage.setLayoutParams(layoutParams);
		}
	}

	@Override
	public boolean isPersistent() {
		return false;
	}

}
