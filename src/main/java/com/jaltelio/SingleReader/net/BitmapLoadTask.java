/*
 * Downloads one image off the UI thread and gives it back to the view that asked for it. The URL
 * comes in as the first execute argument and ImageLoader.downloadBitmap runs in the background. On
 * the UI thread the result is cached, then shown or replaced by a fallback image when it is null.
 */
package com.jaltelio.SingleReader.net;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.jaltelio.SingleReader.B1343635.R;

import java.lang.ref.WeakReference;

/**
 * 后台加载任务
 */
final class BitmapLoadTask extends AsyncTask
{
	final ImageLoader imageLoader;
	
	/**
	 * Weak, so a pending download does not keep a discarded view alive; get() may return null by
	 * the time the result arrives.
	 */
	private final WeakReference imageViewRef;

	/**
	 * 图片的URL地址
	 */
	String url;

	public BitmapLoadTask(ImageLoader imageLoader, ImageView imageView)
	{
		this.imageLoader = imageLoader;
		this.imageViewRef = new WeakReference(imageView);
	}

	protected final Object doInBackground(Object[] objects)
	{
		// Kept so cancelPotentialDownload can compare it with a later request for the same view.
		url = ((String[]) objects)[0];
		return imageLoader.downloadBitmap(url);
	}

	protected final void onPostExecute(Object result)
	{
		Bitmap bitmap = (Bitmap) result;
		if (isCancelled()) {
			bitmap = null;
		}
		imageLoader.putInMemoryCache(url, bitmap);
		if (imageViewRef != null) {
			ImageView imageView = (ImageView) imageViewRef.get();
			BitmapLoadTask task = ImageLoader.getTaskFromView(imageView);
			// In CORRECT mode the view must still hold this task's LoadingDrawable, so a view
			// since rebound to another URL keeps the newer request's image.
			if (((this == task) || (imageLoader.mode != DisplayMode.CORRECT)) && bitmap != null && imageView != null) {
				imageView.setImageBitmap(bitmap);
			}
			if((bitmap == null) && (imageView != null))
			{
				if(imageLoader.fallbackResId <= 0)
					imageView.setImageResource(R.drawable.defaultcover);
				else
					imageView.setImageResource(imageLoader.fallbackResId);
			}
		}
	}
}
