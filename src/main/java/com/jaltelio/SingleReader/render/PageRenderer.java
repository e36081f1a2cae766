/*
 * Base for drawing the reader's pages: it holds the layout sizes, paints, colors and first- or
 * last-page flags, while subclasses supply paging, chapter navigation, progress and the page
 * drawing itself. The constructor sizes the content area as the view minus padding, applies the
 * stored font and line-height settings, and works out how many lines fit on a page; setTextSize
 * works that count out again. drawStatusBar draws the footer, with progress and time on the right,
 * the title on the left and a battery icon at the far right.
 */
package com.jaltelio.SingleReader.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.jaltelio.SingleReader.db.SettingUtils;
import com.jaltelio.SingleReader.model.BookInfo;
import com.jaltelio.SingleReader.ui.TextReadActivity;
import com.jaltelio.SingleReader.util.GbkCharMap;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class PageRenderer {
	protected int fontSize = 26;
	protected int textColor = Color.BLACK;
	protected int backgroundColor = 0xFFFF9E85;
	protected float lineSpacing = 1.5f;
	protected boolean atFirstPage;
	protected int viewWidth;
	protected int viewHeight;
	protected Paint textPaint;
	protected Paint underlinePaint;
	protected float contentWidth;
	protected float contentHeight;
	protected boolean atLastPage;
	protected int linesPerPage;
	public int paddingX = 15;
	public int paddingY = 20;
	/**
	 * Turning this on through setConvertToTraditional also creates the character map; setting the
	 * field directly does not.
	 */
	public boolean convertToTraditional = false;
	TextReadActivity activity;
	/**
	 * drawStatusBar reads this as a percentage when it sizes the battery fill.
	 */
	public int batteryLevel;
	GbkCharMap charMap;
	public Bitmap background = null;
	public BookInfo bookInfo;

	public abstract int[] getLineOffsets();

	public abstract String getHeaderTitle();

	public abstract void goToPosition(int chapterId, int offset);

	public abstract void openChapter(int chapterIndex);

	public abstract void setPosition(int chapterId, int offset);

	public abstract void refresh();

	public abstract String getFirstLine();

	public abstract int getChapterIndex();

	public abstract float getProgress();

	public abstract void setProgress(float progress);

	public PageRenderer(int width, int height, int textSize, int textColor,
			int bgColor, BookInfo bookInfo, TextReadActivity activity) {
		this.activity = activity;
		this.viewWidth = width;
		this.viewHeight = height;
		this.fontSize = textSize;
		this.textColor = textColor;
		this.backgroundColor = bgColor;
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(this.fontSize);
		textPaint.setColor(this.textColor);
		underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		underlinePaint.setTextAlign(Paint.Align.LEFT);
		underlinePaint.setTextSize(this.fontSize);
		underlinePaint.setUnderlineText(true);
		underlinePaint.setColor(Color.BLUE);
		// Padding is read at its field defaults here, so changing paddingX or paddingY later does
		// not resize the content area.
		contentWidth = (this.viewWidth - this.paddingX * 2);
		contentHeight = (this.viewHeight - this.paddingY * 2);
		this.bookInfo = bookInfo;
		// An empty font path keeps the default typeface, and a font file that fails to load is
		// printed and also leaves the default in place.
		String fontPath = SettingUtils.getSettingOrDefault(this.activity.getCache(),
				"SettingFont", "");
		if (fontPath != null && fontPath.length() > 0) {
			try {
				Typeface globalFont = Typeface.createFromFile(fontPath);
				this.textPaint.setTypeface(globalFont);
				this.underlinePaint.setTypeface(globalFont);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String lineHeightSetting = SettingUtils.getSettingOrDefault(this.activity.getCache(),
				"SettingLineHeight", "1");
		// Setting values 0 to 4 map to spacings from 1.2 to 2.5; any other value keeps the field
		// default of 1.5.
		if (lineHeightSetting.equalsIgnoreCase("0")) {
			this.lineSpacing = 1.2F;
		} else if (lineHeightSetting.equalsIgnoreCase("1")) {
			this.lineSpacing = 1.5F;
		} else if (lineHeightSetting.equalsIgnoreCase("2")) {
			this.lineSpacing = 1.8F;
		} else if (lineHeightSetting.equalsIgnoreCase("3")) {
			this.lineSpacing = 2.0F;
		} else if (lineHeightSetting.equalsIgnoreCase("4")) {
			this.lineSpacing = 2.5F;
		}
		// Example: an 800-pixel view gives a contentHeight of 760; at size 26 and spacing 1.5 a
		// line takes 39 pixels, so 760 / 39 rounds down to 19 lines.
		this.linesPerPage = (int) (this.contentHeight / (this.fontSize * this.lineSpacing));
	}

	public abstract void drawPage(Canvas canvas);

	public final void setConvertToTraditional(boolean enabled) {
		this.convertToTraditional = enabled;
		// The character map is made once, the first time the conversion is turned on.
		if (this.convertToTraditional && charMap == null) {
			charMap = new GbkCharMap(this.activity);
		}
	}

	public abstract boolean pageBack();

	public final void setTextSize(int size) {
		this.fontSize = size;
		this.textPaint.setTextSize(this.fontSize);
		this.underlinePaint.setTextSize(this.fontSize);
		// The current line spacing is used, so the page holds fewer lines as the text size grows.
		this.linesPerPage = (int) (this.contentHeight / (this.fontSize * this.lineSpacing));
	}

	protected final void drawStatusBar(Canvas canvas) {
		Date date = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
		String timeText = simpleDateFormat.format(date);
		DecimalFormat decimalFormat = new DecimalFormat("#0.0");
		// A progress of 0.4567 shows as 45.7%, and the HH:mm time is then appended.
		String progressText = decimalFormat.format(this.getProgress() * 100.0F) + "%";
		progressText = progressText + " " + timeText;
		Paint paint = new Paint();
		paint.set(this.textPaint);
		// Copying textPaint keeps its typeface and color but sets a fixed 16-pixel size for the
		// footer.
		paint.setTextSize(16);
		int dateTextWidth = (int) paint.measureText(progressText) + 1;
		// The 30-pixel gap leaves room for the battery icon, which starts 20 pixels in from the
		// right padding.
		int right = this.viewWidth - this.paddingX - dateTextWidth - 30;
		canvas.drawText(progressText, right, this.viewHeight - 5, paint);
		String borderText = bookInfo.bookName;
		// A non-empty header title replaces the book name.
		if (this.getHeaderTitle() != null && this.getHeaderTitle().length() > 0) {
			borderText = this.getHeaderTitle();
		}
		// This also reduces right, so the title may use only the space left of the progress text,
		// less one padding.
		int borderMaxWidth = right -= this.paddingX;
		if ((int) paint.measureText(borderText) > borderMaxWidth) {
			// A title too wide for that space is cut to its first four characters plus an
			// ellipsis, however much room is left.
			canvas.drawText(borderText.substring(0, 4) + "...", this.paddingX, this.viewHeight - 5,
					paint);
		} else {
			canvas.drawText(borderText, this.paddingX, this.viewHeight - 5, paint);
		}
		Paint powerPaint = new Paint();
		powerPaint.setColor(this.textColor);
		// The icon is a box 20 pixels wide and about 13 high, with a small nub on its left side at
		// mid-height.
		float xStart = this.viewWidth - this.paddingX - 20;
		float y0 = this.viewHeight - 18;
		// battery outline
		float[] points = {xStart + 2, y0, xStart + 20, y0, xStart + 20, y0, xStart + 20, y0 + 13,
				xStart + 20, y0 + 12, xStart + 2, y0 + 12, xStart + 2, y0 + 12, xStart + 2,
				y0 + 8, xStart + 2, y0 + 8, xStart, y0 + 8, xStart, y0 + 8, xStart, y0 + 4,
				xStart, y0 + 4, xStart + 3, y0 + 4, xStart + 2, y0 + 4, xStart + 2, y0};
		// Each group of four floats is one segment, eight in all. The fill below spans up to 15
		// pixels and grows leftward from xStart + 19, so a level of 60 fills 9 pixels.
		canvas.drawLines(points, powerPaint);
		// fill grows from the right with the battery level
		canvas.drawRect(xStart + 4 + 15 - this.batteryLevel * 1.0F * 15.0F / 100, y0 + 2, xStart
				+ 19, y0 + 11, powerPaint);
	}

	public abstract boolean pageForward();

	public final void setTextColor(int color) {
		this.textColor = color;
		this.textPaint.setColor(this.textColor);
	}

	public final void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	public abstract String[] getChapterTitles();

	public final boolean isAtFirstPage() {
		return atFirstPage;
	}

	public final boolean isAtLastPage() {
		return atLastPage;
	}
}
