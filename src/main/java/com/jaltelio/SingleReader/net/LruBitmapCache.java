/*
 * Access-ordered map serving as ImageLoader's strong bitmap cache. When an insert takes it past
 * ten entries, the least recently used bitmap moves into the shared soft-reference cache and is
 * removed here.
 */
package com.jaltelio.SingleReader.net;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 最近最少使用列表
 */
final class LruBitmapCache extends LinkedHashMap
{
	final ImageLoader imageLoader;

	LruBitmapCache(ImageLoader imageLoader)
	{
		// The true third argument turns on access order, so get moves an entry to the newest end.
		super(5, 0.75F, true);
		this.imageLoader = imageLoader;
	}

	/**
	 * 当列表元素数量大于10的时候，把队列中最早的Bitmap对象放入软引用列表中去
	 */
	protected final boolean removeEldestEntry(Map.Entry eldest)
	{
		boolean ret = false;
		if (size() > 10) {
			ImageLoader.softCache.put((String) eldest.getKey(),
					new SoftReference((Bitmap) eldest.getValue()));
			ret = true;
		}
		return ret;
	}
}
