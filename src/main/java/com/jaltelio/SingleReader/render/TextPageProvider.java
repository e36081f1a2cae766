/*
 * Pages through a book one chapter at a time: loadChapter encodes the chapter title plus text into
 * textBytes, and every position is a byte offset into that array. A page runs from charOffset up
 * to pageOffset; layoutLines scans forward from pageOffset, wrapping each source line to
 * contentWidth until linesPerPage rows fill nextLines, while layoutPrevLines walks backward from
 * charOffset to find the previous page start. pageForward and pageBack load the neighbouring
 * chapter at a boundary, and getProgress and setProgress map chapter index plus offset fraction to
 * one 0..1 value.
 */
package com.jaltelio.SingleReader.render;

import android.graphics.Canvas;

import com.jaltelio.SingleReader.model.BookInfo;
import com.jaltelio.SingleReader.model.BookSummary;
import com.jaltelio.SingleReader.ui.TextReadActivity;
import com.jaltelio.SingleReader.util.GbkCharMap;
import a.b;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Vector;

public final class TextPageProvider extends PageRenderer
{
	/* 书的所有子的信息 */
	public ArrayList<BookSummary> chapters;
	/* 当前要显示的章节在列表中的序号 */
	public int chapterIndex = 0;
	private int textLength = 0;
	private String charset ="GB2312";
	private byte[] textBytes = null;
	
	/**
	 * Byte offset of the first byte on the current page; getLineOffsets saves it and getProgress
	 * measures from it.
	 */
	public int charOffset = 0;
	/**
	 * Byte offset just past the last character laid out, where the next forward layout starts.
	 */
	public int pageOffset = 0;
	private String prevTail = "";
	private String tail = "";
	private Vector<String> lines = new Vector<String>();
	private Vector<String> nextLines = new Vector<String>();

	public TextPageProvider(int screenWidth, int screenHeight, int fontSize,	int textColor, int bgColor, BookInfo book, TextReadActivity activity) {
		super(screenWidth, screenHeight, fontSize, textColor, bgColor, book, activity);
	}
	
	/* 标记为1的章节需解密并按UTF-8读取，其余章节按GB2312读取 */
	private boolean loadChapter(int index) {
		// Returns false with every field unchanged when the list is missing or index is past its
		// end, so callers move chapterIndex only on success.
		if(chapters == null) {
			return false;
		}
		if(chapters.size() <= index) {
			return false;
		}
		
		String text = null;
		BookSummary chapter = chapters.get(index);
		if(chapter.chapterCount==1){
			// The key comes from the record store by the chapter's id; a null result from b.b
			// aborts the load and leaves the previous chapter's text and charset in place.
			byte[] baDecrpKey=activity.readingRecordStore.getVipChapterContent(chapter.bookId);
			byte[] out=b.b(bookInfo.bookId, chapter.bookId, baDecrpKey, chapter.bookId, "DECRYPT_KEY_PLACEHOLDER");  
			if (out==null) return false;
			charset= "UTF-8";
			try {
				text= new String(out, charset);
				// The title is prepended with CRLF, so it becomes the first laid-out line and
				// offset 0 points at it.
				String title = chapter.bookName + "\r\n";
				textBytes = (title + text).getBytes(charset);
			} catch (Exception e) {				
				e.printStackTrace();
			}
			textLength= textBytes.length;
		}
		else{
			
			charset= "GB2312";
			text= activity.readingRecordStore.getChapterContent(chapter.bookId);
			
			if(text == null) {
				return false;
			}
			
			String title = chapter.bookName + "\r\n";
			try {
				textBytes = (title + text).getBytes(charset);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			textLength= textBytes.length;
		}		
		return true;
	}
	
	/**
	 * Returns the line ending just before endPos, newline included, by scanning back for the
	 * previous line's newline; the newline at endPos - 1 closes this same line and is passed over.
	 * For "ab\ncd\n" and endPos 6, index 2 matches and "cd\n" comes back.
	 */
	private byte[] previousLineBytes( int endPos)
	{
		byte[] bs;
		if(textBytes == null || charset == null)
		{
			bs = new byte[0];
			return bs;
		}
		
		int topPos = 0;	
		int beginPos = 0;
		if(charset.equals("UTF-16LE"))
		{
			beginPos = endPos -2;
			for (topPos = beginPos ; topPos > 0;topPos--) {
				byte ch1 = textBytes[topPos];
				byte ch2 = textBytes[topPos +1];
				if ((ch1 == 0x0A) && (ch2 == 0x00)) {
					if(topPos != beginPos) {
						topPos += 2;
						break;
					}
				}
			}				
		}
		else if(charset.equals("UTF-16BE"))
		{
			beginPos = endPos - 2;
			for (topPos = beginPos; topPos > 0; topPos--) {
				byte ch1 = textBytes[topPos];
				byte ch2 = textBytes[topPos +1];
				if ((ch1 == 0x00) && (ch2 == 0x0A)) {
					if(topPos != beginPos) {
						topPos += 2;
						break;
					}
				}
			}				
		}
		else
		{
			beginPos = endPos - 1;
			for (topPos = beginPos; topPos > 0; topPos--) {
				if (textBytes[topPos] == 0x0A) {
					if(topPos != beginPos) {
						topPos += 1;
						break;
					}
				}
			}				
		}
		
		// With endPos 0 the scan never runs and topPos stays at -1, so it is clamped and an empty
		// array is returned.
		if(topPos < 0) {
			topPos = 0;
		}
		bs = new byte[endPos - topPos];
		for (int i = 0; i < bs.length; i++) {
			bs[i] = textBytes[i + topPos];
		}
		return bs;
	}

	/**
	 * Returns the bytes from pos through the next newline inclusive, or to the end of the text;
	 * for "ab\ncd", pos 0 gives "ab\n" and pos 3 gives "cd". The UTF-16 branches step two bytes at
	 * a time and stop before a lone trailing byte.
	 */
	private byte[] lineBytesAt(int pos) {
		byte[] lineBytes = null;
		if(textBytes == null || charset == null)
		{
			lineBytes = new byte[0];
			return lineBytes;
		}
		int index = pos;
		if(charset.equals("UTF-16LE"))
		{
			for (index = pos; index < textLength - 1;) {
				byte ch1 = textBytes[index++];
				byte ch2 = textBytes[index++];
				if ((ch1 == 0x0A) && (ch2 == 0x00))
					break;
			}
		}
		else if(charset.equals("UTF-16BE"))
		{
			for (index = pos; index < textLength - 1;) {
				byte ch1 = textBytes[index++];
				byte ch2 = textBytes[index++];
				if ((ch1 == 0x00) && (ch2 == 0x0A))
					break;
			}
		}
		else
		{
			for (index = pos; index < textLength;) {
				if (textBytes[index++] == 0x0A)
					break;
			}
		}
		
		lineBytes = new byte[index - pos];
		for (int i = 0; i < lineBytes.length; i++) {
			lineBytes[i] = textBytes[i + pos];
		}
		return lineBytes;
	}
	
	private int layoutLines() {
		prevTail = tail;
		String text = "";
		int topPos = pageOffset;
		nextLines = new Vector<String>();
		
		while (nextLines.size() < linesPerPage && topPos < textLength) {
			byte lineBytes[] = lineBytesAt(topPos);
			topPos += lineBytes.length; 
			try {
				text = new String(lineBytes, charset);
			} catch (UnsupportedEncodingException e) {				
				e.printStackTrace();
			}
		
			String ret = "\r\n";
			// CRLF is tested before LF so a Windows ending is stripped whole rather than leaving a
			// stray carriage return; ret records the removed ending, empty for a last line without
			// one.
			if(text.indexOf("\r\n")!= -1)
			{
				ret = "\r\n";
				text = text.replaceAll("\r\n", "");
			}
			else if (text.indexOf("\n")!= -1)
			{
				ret = "\n";
				text = text.replaceAll("\n", "");	
			}
			else
			{
				ret ="";
			}
			if (text.length() == 0) {
				nextLines.add(text);
			}
			while (text.length() > 0) {
				int nSize = textPaint.breakText(text, true, contentWidth, null);
				nextLines.add(text.substring(0, nSize));
				text = text.substring(nSize);
				if (nextLines.size() >= linesPerPage) {
					break;
				}
			}
			// Leftover text means the page filled mid-line, so its bytes plus the removed ending
			// are subtracted and the next page begins there. For "abcdef\n" with only "abcd"
			// fitting, topPos goes back 3 bytes to the "e".
			if (text.length() != 0)
			{
				try {
					topPos -=  (text + ret).getBytes(charset).length;
				} catch (UnsupportedEncodingException e) {					
					e.printStackTrace();
				}
			}
		}
		tail = text;
		for(int i = 0; i < tail.length() ; i++)
		{
			char c= tail.charAt(i);
				if(c == '，' || c=='。'|| c == '：'|| c == '？' || c == '！')
				{
					tail= tail.substring(0,i+1);
					break;
				}	
		}
		return topPos;
	}
	/**
	 * Takes whole source lines backward from charOffset, wrapping each and prepending its rows,
	 * until linesPerPage rows exist or offset 0 is reached. Surplus top rows are then dropped and
	 * topPos advances by each one's encoded length; with 3 rows per page and one line wrapping
	 * into 5, two rows go.
	 */
	private int layoutPrevLines() {
		Vector<String> allLines = new Vector<String>();
		Vector<String> temp;
		byte[] bytes;
		String text = "";
		int topPos = charOffset;
		while (allLines.size() < linesPerPage && topPos > 0) {
			temp = new Vector<String>();
			bytes = previousLineBytes(topPos);
			topPos -= bytes.length;			
			try {
				text = new String(bytes, charset);
			} catch (UnsupportedEncodingException e) {				
				e.printStackTrace();
			}
			text = text.replaceAll("\r\n", "");
			text = text.replaceAll("\n", "");
			if (text.length() == 0) {
				temp.add(text);
			}
			while (text.length() > 0) {
				int nSize = textPaint.breakText(text, true, contentWidth, null);
				temp.add(text.substring(0, nSize));
				text = text.substring(nSize);
			}
			allLines.addAll(0, temp);
		}


		while (allLines.size() > linesPerPage) {
			try {
				topPos += allLines.get(0).getBytes(charset).length;
				allLines.remove(0);
			} catch (UnsupportedEncodingException e) {				
				e.printStackTrace();
			}
		}
		
		return topPos;
	}


	@Override
	public void setProgress(float progress) {
		if (chapters == null) {
			return ;
		}

		// For 5 chapters and progress 0.5, this gives chapter (5*0.5) = 2, as getProgress reads it;
		// 100% gives the last chapter. The page starts at the line that holds the offset.
		int index = Math.min((int) (chapters.size() * progress), chapters.size() - 1);
		if (loadChapter(index)) {
			chapterIndex = index;
			// The fractional part scales the chapter's byte length: with 5 chapters and progress
			// 0.5, 2.5 - 2 = 0.5, so the offset is half of textLength.
			charOffset = (int) ((chapters.size() * progress - index)*textLength);
			// Steps back until the previous byte is a newline or offset 0, which also pulls an
			// offset at or past textLength back inside the text.
			while (charOffset > 0 && (charOffset >= textLength || textBytes[charOffset - 1] != 0x0A)) {
				charOffset--;
			}
			pageOffset = charOffset;
			try {
				pageForward();
			} catch (Exception e) {				
				e.printStackTrace();
			}
		}
	}
	@Override
	public void openChapter(int index) {		
		
		if(loadChapter(index)) {
			chapterIndex = index;
			charOffset = 0;
			pageOffset = 0;
			try {
				pageForward();
			} catch (Exception e) {				
				e.printStackTrace();
			}
		}
		
		
	}
	/**
	 * Only records the position: picks the last chapter whose bookId matches, keeping chapterIndex
	 * when none does, and sets both offsets without loading text or laying out a page.
	 */
	@Override
	public void setPosition(int chapterId, int offset) {
		if (chapters == null) {
			chapters = activity.readingRecordStore.getChapters();
		}

		for (int i = 0; i < chapters.size(); i++) {
			BookSummary chapter = chapters.get(i);
			if (chapter.bookId == chapterId) {
				chapterIndex = i;
			}
		}

		pageOffset = offset;
		charOffset = offset;
	}

	
	@Override
	public void drawPage(Canvas canvas) {
		if (lines.size() == 0) {
			pageOffset = layoutLines();
			lines = nextLines;
		}
		if (lines.size() > 0) {
			if(background == null) {
				canvas.drawColor(backgroundColor);
			}
			else if(!background.isRecycled()){
				canvas.drawBitmap(background, 0, 0, null);
			}
			
			int top = this.paddingY;
			for (String line : lines)
			{
				top = (int) (top + fontSize * lineSpacing);
				// When convertToTraditional is set, each character found in the mapping is replaced
				// before it is drawn.
				if(convertToTraditional){
					/*如果简繁转换*/
					int length = line.length();
					char[] chars = line.toCharArray();
					for (int i = 0; i < length; i++) {
						Character character = new Character(chars[i]);
						if (charMap.encodeMap.containsKey(character)) {
							chars[i] = (Character) charMap.encodeMap.get(character);
						}
					}
					line = String.valueOf(chars);
					canvas.drawText(line, paddingX, top, textPaint);
				}
				else{
					canvas.drawText(line, paddingX, top, textPaint);
				}
			}
		}
		
		drawStatusBar(canvas);
	}

	@Override
	public boolean pageBack() {		
		// At a chapter start with an earlier chapter, that chapter is loaded and both offsets set
		// to its last byte so the backward layout ends there; a failed load returns false.
		if(chapterIndex >= 0 && charOffset <= 0 ) {
			if((chapterIndex - 1) >= 0) {
				if(loadChapter(chapterIndex - 1))
				{					
					chapterIndex -=1;		
					charOffset = textLength - 1;	
					pageOffset = textLength - 1;
				}
				else
				{					
					return false;
				}
					
			}
		}
		
		// layoutPrevLines finds the new page start, then layoutLines runs forward from it to
		// rebuild lines and pageOffset. At chapter 0, offset 0 only atFirstPage is set, yet true
		// is still returned.
		if(charOffset > 0 || chapterIndex > 0) {
			this.atFirstPage = false;
			lines = new Vector<String>();
			charOffset = layoutPrevLines();
			pageOffset = charOffset;
			pageOffset = layoutLines();
			lines = nextLines;
			return true;
		} else {
			this.atFirstPage = true;
		}
		return true;
	}
	/**
	 * Finds the chapter whose bookId equals chapterId, defaulting to index 0, and opens it at that byte
	 * offset.
	 */
	@Override
	public void goToPosition(int chapterId, int offset) {
		if (chapters == null) {
			return;
		}

		int index = 0;
		for (int i = 0; i < chapters.size(); i++) {
			BookSummary chapter = chapters.get(i);
			if (chapter.bookId == chapterId) {
				index = i;;
			}
		}
		if (loadChapter(index)) {

			chapterIndex = index;
			charOffset = offset;
			pageOffset = offset;
			try {
				pageForward();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * Moves forward one page. At the end of the text it loads the next chapter. On the last
	 * chapter's end it sets atLastPage and keeps the current lines.
	 */
	@Override
	public boolean pageForward() {
		if(chapters == null) {
			return false;
		}
		
		if(chapterIndex < chapters.size() - 1 && pageOffset >= textLength) {
			if((chapterIndex + 1) >= 0) {
				if(loadChapter(chapterIndex + 1))
				{
					chapterIndex +=1;
					charOffset = 0;
					pageOffset = 0;
				}
				else					
					return false;
			}
		}
		if(chapterIndex >= chapters.size() - 1 && pageOffset >= textLength) {
			this.atLastPage = true;
		} else {
			this.atLastPage = false;
			
			lines = new Vector<String>();
			charOffset = pageOffset;
			pageOffset = layoutLines();		
			lines = nextLines;
		}
		
		return true;
	}

	@Override
	public void refresh() {
		if (chapters == null) {
			chapters = activity.readingRecordStore.getChapters();
		}
		loadChapter(chapterIndex);		
	}

	/**
	 * Returns {bookId, byte offset}, the pair that goToPosition and setPosition accept. Returns {0,
	 * 0} when there is no valid chapter.
	 */
	@Override
	public int[] getLineOffsets() {
		
		if(chapters == null) {
			return new int[2];
		}
		if(chapters.size() <= chapterIndex) {
			return new int[2];
		}
		BookSummary chapter = chapters.get(chapterIndex);
		return new int[] { chapter.bookId, charOffset };
	}

	/**
	 * Chapter share plus offset fraction: 4 chapters, index 1, offset 250 of 1000 give 0.25 + 0.25
	 * × 0.25 = 0.3125, which setProgress maps back to chapter 1 near offset 250.
	 */
	@Override
	public float getProgress() {
		if(chapters == null || chapters.size() == 0) {
			return 0.0f;
		}
		if(textLength <= 0) {
			textLength = 1;
		}
		int length = textLength;
		int offset = charOffset;
		return ((chapterIndex) * 1.0f / (chapters.size())) + (1.0f / (chapters.size()) * ((offset * 1.0f)/length));
	}

	@Override
	public String[] getChapterTitles()
	{		
		if(chapters == null)
		{
			return new String[0];
		}
		String[] titles = new String[chapters.size()];
		for(int i = 0; i < chapters.size(); i++)
		{
			BookSummary chapter = chapters.get(i);
			String title = chapter.bookName;
			String prefix = "";
			// Names over 15 characters are cut to 15 plus "...", then a downloaded or
			// not-downloaded marker is appended, status 1 meaning downloaded.
			if(title.length() > 15) {
				prefix = title.substring(0, 15) + "...";
			} else {
				prefix = title;
			}
			if(chapter.status == 1)
				prefix += " (已下载)";
			else
				prefix += " (未下载)" ;
			titles[i] = prefix;
		}
		return titles;
	}

	/**
	 * Needs a laid-out page; with lines empty, Vector.get throws.
	 */
	@Override
	public String getFirstLine() {
			return lines.get(0);
	}

	@Override
	public int getChapterIndex() {
		return chapterIndex;
	}

	@Override
	public String getHeaderTitle() {
		
		if(chapters == null) {
			return null;
		}
		if(chapters.size() <= chapterIndex) {
			return null;
		}
		BookSummary chapter = chapters.get(chapterIndex);		
		return chapter.bookName;
	}
}
