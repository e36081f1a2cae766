/*
 * Loads bitmaps for image views through three tiers: a strong LRU map, a shared map of soft
 * references to bitmaps evicted from it, and files under the app cache's img directory, with an
 * HTTP download as the last resort. displayImage checks the two maps on the UI thread. On a miss
 * it usually starts a BitmapLoadTask, which calls downloadBitmap in the background and then
 * putInMemoryCache. In CORRECT mode a LoadingDrawable in the view links it to its running task, so
 * a later request can cancel or keep that task. Each display call also pushes a full cache clear
 * back to ten seconds after the latest call.
 */
package com.jaltelio.SingleReader.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.jaltelio.SingleReader.util.Encoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 图片加载器
 * 
 * 本地缓存+网络下载
 */
public final class ImageLoader
{

	/** 软引用图片缓存 */
	final static ConcurrentHashMap softCache = new ConcurrentHashMap(5);

	/** LRU图片缓存 */
	private final HashMap memoryCache = new LruBitmapCache(this);

	/**
	 * CORRECT shows a LoadingDrawable while loading, and a task may then only set the image on a
	 * view still bound to it; the other modes skip that binding.
	 */
	DisplayMode mode = DisplayMode.CORRECT;
	
	/**
	 * Resource shown when a load yields no bitmap; zero or negative selects the default cover.
	 */
	public int fallbackResId;

	private Context context;
	/**
	 * Bound to the looper of the constructing thread, where the delayed clear runs.
	 */
	private final Handler handler = new Handler();
	private final Runnable clearCacheRunnable = new CacheClearRunnable(this);

	public ImageLoader(Context context)
	{
		this.context = context;
	}

	/** 把图片放入memoryCache */
	void putInMemoryCache(String url, Bitmap bitmap)
	{
		// Null bitmaps are dropped, so a failed download never takes a cache slot and is retried
		// on the next request.
		if (bitmap != null)
			synchronized (memoryCache) {
				memoryCache.put(url, bitmap);
			}
	}

	/** 从memoryCache中取出图片,若没有则从softCache中取出,都没有则返回null */
	private Bitmap getFromCache(String url)
	{
		Bitmap bitmap;
		// The LRU map is access-ordered, so even get changes it; the lock covers that as well as
		// puts from task callbacks.
		synchronized (memoryCache) {
			bitmap = (Bitmap) memoryCache.get(url);
			if (bitmap != null)
			{
				// 把图片移到队列的尾，标记为最近使用
				memoryCache.remove(url);
				memoryCache.put(url, bitmap);
				return bitmap;
			}
		}
		// A hit in the soft cache is returned without being moved back into the strong map.
		SoftReference bitmapReference = (SoftReference) softCache.get(url);
		if (bitmapReference != null)
		{
			bitmap = (Bitmap) bitmapReference.get();
			if (bitmap != null)
				return bitmap;
			// 软引用被回收之后，去掉已经失效的键
			softCache.remove(url);
		}
		return null;
	}

	/** 清空缓存 */
	public final void clearCache()
	{
		memoryCache.clear();
		softCache.clear();
	}

	/**
	 * 清除超过 2 天的磁盘缓存
	 */
	public static void clearExpiredDiskCache(Context context)
	{
		// This is the directory downloadBitmap writes into; listFiles gives null if it does not
		// exist yet, hence the check.
		File cacheDir = context.getCacheDir().getAbsoluteFile();
		File imgCacheDir = new File(cacheDir + "/img");
		File[] files = imgCacheDir.listFiles(new ExpiredFileFilter());
		if (files != null)
		{
			for (File file : files)
				file.delete();
		}
	}

	/**
	 * 显示来自url的图片在imageview中
	 * 
	 * */
	public final void displayImage(String url, ImageView imageView)
	{
		// Removing and then reposting moves the clear back, so caches empty only 10 s after the
		// last display call.
		handler.removeCallbacks(clearCacheRunnable);
		handler.postDelayed(clearCacheRunnable, 10000);
		Bitmap bitmap = getFromCache(url);
		if (bitmap == null)
		{
			// A null URL just blanks the view and starts no download.
			if (url == null)
				imageView.setImageDrawable(null);
			else if (cancelPotentialDownload(url, imageView))
				switch (mode)
				{
				// Downloads on the calling thread, so this mode blocks the caller for the whole
				// fetch.
				case NO_ASYNC_TASK:
					bitmap = downloadBitmap(url);
					putInMemoryCache(url, bitmap);
					imageView.setImageBitmap(bitmap);
					break;

				// Without a LoadingDrawable, getTaskFromView cannot find this task, and
				// BitmapLoadTask then sets the image whichever task the view belongs to.
				case NO_DOWNLOADED_DRAWABLE:
					imageView.setMinimumHeight(156);
					BitmapLoadTask task = new BitmapLoadTask(this, imageView);
					task.execute(new String[] { url });
					break;

				case CORRECT:
					task = new BitmapLoadTask(this, imageView);
					// The drawable is set before execute, so the view already maps to this task
					// when onPostExecute checks.
					LoadingDrawable loadingDrawable = new LoadingDrawable(task);
					imageView.setImageDrawable(loadingDrawable);
					imageView.setMinimumHeight(156);
					task.execute(new String[] { url });
				}
		}
		else
		{
			// On a cache hit, a running task for a different URL is cancelled; the return value
			// does not matter because the cached bitmap is shown either way.
			cancelPotentialDownload(url, imageView);
			imageView.setImageBitmap(bitmap);
		}
	}

	/** 从网络下载图片 */
	final Bitmap downloadBitmap(String url)
	{
		// The file name is Encoder.encode of the URL bytes, so the same URL maps to the same file,
		// and an existing file skips the network entirely.
		String localfile_name = Encoder.encode(url.getBytes());
		File cacheDir = context.getCacheDir().getAbsoluteFile();
		File imgCacheDir = new File(cacheDir + "/img");
		if (!imgCacheDir.exists())
			imgCacheDir.mkdirs();
		File localFile = new File(imgCacheDir, localfile_name);
		
		if(!localFile.exists())
		{
			final HttpClient client = NetworkUtil.createHttpClient(context);
			final HttpGet getRequest = new HttpGet(url);
	
			try
			{
				HttpResponse response = client.execute(getRequest);
				final int statusCode = response.getStatusLine().getStatusCode();
				// A non-200 status returns null before anything is written, so no file is left for
				// the URL.
				if (statusCode != HttpStatus.SC_OK)
				{
					Log.w("ImageDownloader", "Error " + statusCode + " while retrieving bitmap from " + url);
					return null;
				}
	
				final HttpEntity entity = response.getEntity();
				if (entity != null)
				{
					InputStream inputStream = null;
					FileOutputStream out = null;
					try
					{
						inputStream = entity.getContent();
						out = new FileOutputStream(localFile);
						int c = 0;
						// The body is copied in 32 KB chunks straight to the cache file; the
						// bitmap is decoded from that file afterwards, not from the network
						// stream.
						byte[] buffer = new byte[32768];
						while( (c = inputStream.read(buffer)) > 0 )
							out.write(buffer, 0, c);
					}
					finally
					{
						if (inputStream != null)
						{
							inputStream.close();
						}
						if (out != null)
						{
							out.close();
						}
					}
				}
			}
			catch (IOException e)
			{
				// A partly written file is deleted, so the decode below yields null and a later call
				// downloads again.
				getRequest.abort();
				localFile.delete();
				Log.w("QDReader", "I/O error while retrieving bitmap from " + url, e);
			}
			catch (IllegalStateException e)
			{
				getRequest.abort();
				Log.w("QDReader", "Incorrect URL: " + url);
			}
			catch (Exception e)
			{
				getRequest.abort();
				Log.w("QDReader", "Error while retrieving bitmap from " + url, e);
			}
		}
		
		// Runs both for a fresh download and for a file already on disk; a missing file makes
		// FileInputStream throw, which is caught, so null is returned.
		FileInputStream inputStream = null;
		try
		{
			inputStream = new FileInputStream(localFile);
			// 解码图片
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			return bitmap;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	/** 获取指定view相关联的BitmapLoadTask */
	static BitmapLoadTask getTaskFromView(ImageView imageView)
	{
		// Only a LoadingDrawable carries a task link; a null view, any other drawable or a cleared
		// weak reference gives null.
		if (imageView != null)
		{
			Drawable drawable = imageView.getDrawable();
			if ((drawable instanceof LoadingDrawable))
			{
				LoadingDrawable loadingDrawable = (LoadingDrawable) drawable;
				return loadingDrawable.getTask();
			}
		}
		return null;
	}

	/**
	 * @return false if the download is already started, true otherwise
	 */
	private static boolean cancelPotentialDownload(String url, ImageView imageView)
	{
		BitmapLoadTask bitmapLoadTask = ImageLoader.getTaskFromView(imageView);
		boolean ret = true;
		// Example: the view is bound to a task for URL A. A request for B cancels that task and
		// returns true, so a new download starts; a request for A returns false and displayImage
		// starts nothing.
		if (bitmapLoadTask != null)
		{
			String bitmapUrl = bitmapLoadTask.url;
			if ((bitmapUrl == null) || (!bitmapUrl.equals(url)))
			{
				bitmapLoadTask.cancel(true);
			}
			else
				// The same URL is already being downloaded.
				ret = false;
		}
		return ret;
	}
}
