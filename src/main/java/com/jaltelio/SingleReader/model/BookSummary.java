/*
 * Plain holder of a book's summary fields, with no behavior of its own.
 */
package com.jaltelio.SingleReader.model;

public final class BookSummary {
	public int bookId;
	public String bookName;
	public String volumeCode;
	public int price;
	public int status;
	public int chapterCount;
	public long updateTime;
	public int wordCount;
}
