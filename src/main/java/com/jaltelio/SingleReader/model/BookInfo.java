package com.jaltelio.SingleReader.model;

/**
 * Holds the description of the bundled book, read from bookinfo.json.
 */
public final class BookInfo {
	/**
	 * Used by ContentApi.fetchAd as the bookid query parameter.
	 */
	public int bookId;
	public String bookName;
	public int status;
	public String fileName;
	public String format;
	public long updateTime;
	public String author;
	public int type;
	public String description;
	public String channelId;
	public int wordCount;
	public int clickCount;
	public int categoryId;
	public int relatedId;
}
