/*
 * Fetches JSON from the book-store web service. Each public fetch builds a query URL, and
 * fetchJson downloads it through NetworkUtil.fetchString and parses it. An empty reply or a parse
 * failure becomes null. The ad request first loads the bundled book's description to take its id.
 */
package com.jaltelio.SingleReader.net;

import android.content.Context;

import com.jaltelio.SingleReader.model.BookInfo;
import com.jaltelio.SingleReader.model.BookInfoLoader;

import org.json.JSONObject;

/**
 * 书城数据接口
 *
 * Each fetch answers the parsed reply, or null when nothing usable came back.
 */
public final class ContentApi
{
	private Context context;

	public ContentApi(Context context)
	{
		this.context = context;
	}

	/**
	 * 获取广告信息
	 */
	public final JSONObject fetchAd()
	{
		// Without a book description there is no id to ask about, so no request is sent.
		BookInfo bookInfo = BookInfoLoader.loadBookInfo(context);
		if (bookInfo == null)
			return null;
		return fetchJson("http://3g.reader.example/api/ad.ashx?bookid=" + bookInfo.bookId);
	}

	/**
	 * 获取相关书籍列表
	 */
	public final JSONObject fetchBooks(int id)
	{
		return fetchJson("http://3g.reader.example/api/booklist.ashx?id=" + id);
	}

	/**
	 * 获取分类书籍列表
	 */
	public final JSONObject fetchCategoryBooks(int categoryId)
	{
		return fetchJson("http://3g.reader.example/api/category.ashx?categoryid=" + categoryId);
	}

	private JSONObject fetchJson(String url)
	{
		String result = NetworkUtil.fetchString(context, url);
		if (result == null || result.length() == 0)
			return null;
		try
		{
			return new JSONObject(result);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
