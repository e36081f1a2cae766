/*
 * Plain holder for one reading position: the book, chapter, offsets, time and progress.
 */
package com.jaltelio.SingleReader.model;

public final class ReadRecord {
	public int bookmarkId;
	public int bookId;
	public String chapterName;
	public int startOffset;
	public int endOffset;
	public long timestamp;
	public float progress;
}
