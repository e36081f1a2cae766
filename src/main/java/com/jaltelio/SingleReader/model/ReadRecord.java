package com.jaltelio.SingleReader.model;

/**
 * Holds a saved reading position and progress.
 */
public final class ReadRecord {
	public int chapterIndex;
	public int pageIndex;
	public String chapterName;
	public int startOffset;
	public int endOffset;
	public long timestamp;
	public float progress;
}
