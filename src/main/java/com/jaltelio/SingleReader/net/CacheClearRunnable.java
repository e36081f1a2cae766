/*
 * When run, empties the given loader's memory and soft caches; displayImage posts it with a delay.
 */
package com.jaltelio.SingleReader.net;

/**
 * 缓存清理任务
 */
final class CacheClearRunnable implements Runnable
{
	final ImageLoader loader;

	CacheClearRunnable(ImageLoader imageLoader)
	{
		this.loader = imageLoader;
	}

	public final void run()
	{
		loader.clearCache();
	}
}
