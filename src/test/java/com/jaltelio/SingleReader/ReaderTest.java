/*
 * Robolectric tests for the text reader: opening a book from the home page or its directory,
 * turning pages by taps and keys, the six page-turn modes, the reader menu's settings,
 * auto-scroll, the status line, a locked VIP chapter, and TextPageProvider's pagination and
 * percent jumps. Tests drive TextReadActivity through helpers: home() starts StubServer and a
 * MainActivity, open() and openFromDirectory() start a reader from it and keep its controller in
 * reader, and touch, key and menu send input and let the main looper run. Results are checked
 * through the provider's chapterIndex, charOffset and pageOffset, the texts a page draws, bitmaps
 * and private fields read by reflection, and the settings stored in the app cache, which a later
 * open() reads back. Tests that call freeBook() do so before any open.
 */
package com.jaltelio.SingleReader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.jaltelio.SingleReader.B1343635.R;
import com.jaltelio.SingleReader.db.ChapterDatabase;
import com.jaltelio.SingleReader.render.TextPageProvider;
import com.jaltelio.SingleReader.ui.BaseApplication;
import com.jaltelio.SingleReader.ui.DirectoryActivity;
import com.jaltelio.SingleReader.ui.LastPageActivity;
import com.jaltelio.SingleReader.ui.MainActivity;
import com.jaltelio.SingleReader.ui.SettingActivity;
import com.jaltelio.SingleReader.ui.TextReadActivity;
import com.jaltelio.SingleReader.ui.dialog.ColorPickerDialog;
import com.jaltelio.SingleReader.ui.dialog.HelpView;
import com.jaltelio.SingleReader.ui.pageturn.*;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
	/**
	 * Toast texts the tests expect when turning back from the first page or forward from the last.
	 */
	static final String FIRST = "当前已经是第一页", LAST = "当前已经是最后一页";
	/**
	 * Controller of the current reader, kept so a test can pause, stop and destroy it.
	 */
	ActivityController<TextReadActivity> reader;
	/**
	 * Home activity; open() builds it only when it is still null and reuses it afterwards.
	 */
	MainActivity main;

	private void home() throws Exception {
		StubServer.start();
		StartApp.connectWifi();
		// hintShown is static, so it is reset here to let the help overlay appear on this test's
		// first open.
		TextReadActivity.hintShown = false;
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private TextReadActivity start(Intent intent) throws Exception {
		// Builds the reader through resume, then idles so the book load started in setup has run.
		reader = Robolectric.buildActivity(TextReadActivity.class, intent).setup();
		StartApp.idle(2);
		return reader.get();
	}

	/** Home page's "开始阅读", help overlay closed with its button when it shows. */
	private TextReadActivity open() throws Exception {
		if (main == null)
			home();
		main.findViewById(R.id.main_showbook_open).performClick();
		// The reader is started from the intent that the click queued on main.
		return closeHelp(start(shadowOf(main).getNextStartedActivity()));
	}

	private static TextReadActivity closeHelp(TextReadActivity a) {
		// The help overlay lives in popupWindow; its close button dismisses it, and nothing is
		// done when it is not showing.
		if (popup(a).isShowing())
			((HelpView) get(a, "helpView")).closeButton.performClick();
		return a;
	}

	/** Home page's directory, picking the row at index. */
	private TextReadActivity openFromDirectory(int index) throws Exception {
		home();
		main.findViewById(R.id.main_showbook_dir).performClick();
		// The directory is started for a result. Picking a row sets that result, which is handed
		// back to main with receiveResult, and main then starts the reader.
		IntentForResult dirIntent = shadowOf(main).getNextStartedActivityForResult();
		DirectoryActivity dir = Robolectric.buildActivity(DirectoryActivity.class, dirIntent.intent).setup().get();
		dir.groupListView.performItemClick(null, index, index);
		shadowOf(main).receiveResult(dirIntent.intent, shadowOf(dir).getResultCode(), shadowOf(dir).getResultIntent());
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Clears the queued intents so later getNextStartedActivity checks on main see only new
		// ones.
		shadowOf(main).clearNextStartedActivities();
		return start(intent);
	}

	/** A book whose chapters are all free: the sample with its VIP chapter row removed. */
	private static void freeBook() {
		new ChapterDatabase(RuntimeEnvironment.getApplication()).close();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
				.getDatabasePath("chapters.qd").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Removes every chapter row with IsVip=1, so no chapter is locked and paging can run to
		// the end of the book.
		db.execSQL("DELETE FROM chapter WHERE IsVip=1");
		db.close();
	}

	/**
	 * Reads a private field by reflection; the type of the caller's variable fixes T.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T get(Object o, String field) {
		return (T) ReflectionHelpers.getField(o, field);
	}

	private static PopupWindow popup(TextReadActivity a) {
		return get(a, "popupWindow");
	}

	private static TextPageProvider page(TextReadActivity a) {
		// Cast so the tests can reach the provider's position fields and paging methods.
		return (TextPageProvider) a.pageReader;
	}

	/**
	 * A tap: down and up at the same point 50 ms apart on pageView, then the main looper runs. On
	 * the 320×470 page, the tests use x 10 to turn back, x 300 to turn forward and the centre
	 * (160, 235) to open the menu.
	 */
	private static void touch(TextReadActivity a, float x, float y) {
		View v = get(a, "pageView");
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	private static void key(Activity a, int code) {
		// Sent to the decor view so the activity's own key handling receives both the down and the
		// up.
		View decor = a.getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		ShadowLooper.idleMainLooper();
	}

	/** Lifts the finger on a seek bar at the given fraction of its width. */
	private static void drag(View bar, float fraction) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// A point at the given fraction of the track inside the padding; for example, width 200,
		// padding 10 on each side and fraction 0.7 give 10 + 180 × 0.7 = 136.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, 5, 0));
	}

	/** The menu opened by a tap in the middle third of the page, with its reading-settings panel. */
	private static View menu(TextReadActivity a) {
		touch(a, 160, 235);
		View m = a.toolbarController.readerMenu;
		m.findViewById(R.id.readermenu_readsetting).performClick();
		return m;
	}

	/** The texts the reader draws for its current page, the status line's last. */
	private static List<String> texts(TextReadActivity a) {
		final List<String> drawn = new ArrayList<>();
		// A Canvas subclass that records each drawText string instead of drawing it. The tests
		// read the last two entries as the progress-and-time text and the chapter title.
		a.pageReader.drawPage(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}
		});
		return drawn;
	}

	private static String setting(String key) {
		// Expects the key to be stored; a missing key would leave getSetting returning null here.
		return ((BaseApplication) RuntimeEnvironment.getApplication()).getCache().getSetting(key).value;
	}

	/** Whether the drawn view is the page, in place or a pixel off (the scroll modes stop there). */
	private static boolean shows(Bitmap shown, Bitmap page) {
		// Crops a one-pixel border to 318×468 and compares it with the page taken at origins
		// (1,1), (0,1) and (1,0) for d = 0, 1 and 2: either in place, or off by one pixel in x or
		// in y.
		Bitmap inner = Bitmap.createBitmap(shown, 1, 1, 318, 468);
		for (int d = 0; d < 3; d++)
			if (inner.sameAs(Bitmap.createBitmap(page, 1 - d % 2, 1 - d / 2, 318, 468)))
				return true;
		return false;
	}

	@Test
	public void opensAtChapterStartWithStatusLineReturnsToPositionAndShowsHelpOnce() throws Exception {
		home();
		main.findViewById(R.id.main_showbook_open).performClick();
		TextReadActivity a = start(shadowOf(main).getNextStartedActivity());
		ProgressDialog loading = null;
		// Keeps the last ProgressDialog shown, the one used while the book loads.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog)
				loading = (ProgressDialog) d;
		// The loading message has a fixed first line and a second line taken from the mingju.txt
		// asset; the dialog is gone once loading ends.
		String[] message = shadowOf(loading).getMessage().toString().split("\n");
		assertEquals("正在打开书籍,请稍候...", message[0]);
		assertTrue(new String(com.jaltelio.SingleReader.util.FileUtils.readAsset(a, "mingju.txt"))
				.contains(message[1]));
		assertFalse(loading.isShowing());
		StartApp.show(a, "reader-1-open");
		List<String> t = texts(a);
		assertEquals("第一章 归乡", t.get(0));
		// The status line shows 0.0% progress and a clock time, followed by the chapter title.
		assertTrue(t.get(t.size() - 2).matches("0\\.0% \\d\\d:\\d\\d"));
		assertEquals("第一章 归乡", t.get(t.size() - 1));
		assertTrue(popup(a).isShowing());
		StartApp.save((View) get(a, "helpView"), "reader-1-help");
		((HelpView) get(a, "helpView")).closeButton.performClick();
		assertFalse(popup(a).isShowing());

		// Two forward taps move past the start. Destroying the reader and opening it again from
		// home must land on the same chapter and offset.
		touch(a, 300, 50);
		touch(a, 300, 50);
		int offset = page(a).charOffset;
		assertTrue(offset > 0);
		reader.pause().stop().destroy();
		TextReadActivity.hintShown = false;
		a = open();
		assertEquals(0, page(a).chapterIndex);
		assertEquals(offset, page(a).charOffset);
		assertFalse(popup(a).isShowing());

		// Directory row 2 opens chapter index 2 at its start.
		a = openFromDirectory(2);
		assertEquals("第三章 夹在书页里的信", texts(a).get(0));
		touch(a, 300, 300);
		offset = page(a).charOffset;
		// Toggling fullscreen must keep chapter 2 and the same offset.
		menu(a).findViewById(R.id.btnFullscreen).performClick();
		assertEquals(2, page(a).chapterIndex);
		assertEquals(offset, page(a).charOffset);
	}

	@Test
	public void turnsPagesByTouchAndKeysAcrossChapterEndsToTheEndOfBook() throws Exception {
		freeBook();
		TextReadActivity a = open();
		// Tapping back on the first page shows FIRST and stays at offset 0.
		touch(a, 10, 300);
		assertEquals(FIRST, ShadowToast.getTextOfLatestToast());
		assertEquals(0, page(a).charOffset);
		touch(a, 300, 300);
		assertEquals(0, page(a).chapterIndex);
		assertTrue(page(a).charOffset > 0);
		// Volume down turns forward, at most 20 times, until chapter 1 begins.
		for (int i = 0; i < 20 && page(a).chapterIndex == 0; i++)
			key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals("第二章 旧书店", texts(a).get(0));
		// Volume up from a chapter's first page lands on the previous chapter's last page, which
		// holds that chapter's closing text.
		key(a, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(0, page(a).chapterIndex);
		assertTrue(texts(a).contains("声。"));
		// D-pad down turns forward like volume down; right and left cancel each other out, and up
		// turns back into chapter 0.
		key(a, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("第二章 旧书店", texts(a).get(0));
		key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
		key(a, KeyEvent.KEYCODE_DPAD_LEFT);
		key(a, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(0, page(a).chapterIndex);
		touch(a, 300, 300);
		assertEquals("第二章 旧书店", texts(a).get(0));
		touch(a, 10, 300);
		assertEquals(0, page(a).chapterIndex);
		Intent next = null;
		// Forward taps, at most 60, until the reader starts LastPageActivity, which happens on
		// chapter index 4.
		for (int i = 0; i < 60 && next == null; i++) {
			touch(a, 300, 300);
			next = shadowOf(a).getNextStartedActivity();
		}
		assertEquals(LastPageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(4, page(a).chapterIndex);
	}

	@Test
	public void sixTurnModesFromTheMenuDrawAndTurn() throws Exception {
		TextReadActivity a = open();
		// flips[i] selects mode i, which is stored as SettingPageSwitch and shown by an instance
		// of views[i].
		int[] flips = { R.id.readermenu_pageflip, R.id.readermenu_pageflip1, R.id.readermenu_pageflip2,
				R.id.readermenu_pageflip3, R.id.readermenu_pageflip4, R.id.readermenu_pageflip5 };
		Class<?>[] views = { NoAnimationPageView.class, TranslatePageView.class, HorizontalSlidePageView.class,
				HorizontalScrollPageView.class, VerticalSlidePageView.class, VerticalScrollPageView.class };
		for (int mode = 0; mode < 6; mode++) {
			menu(a).findViewById(flips[mode]).performClick();
			assertEquals(String.valueOf(mode), setting("SettingPageSwitch"));
			PageTurnView view = get(a, "pageView");
			assertEquals(views[mode], view.getClass());
			int offset = page(a).charOffset;
			// A bottom-right tap turns forward. After one frame is drawn, every mode except 0 is
			// still mid-animation until the looper idles.
			touch(a, 300, 440);
			assertTrue(page(a).charOffset > offset);
			Bitmap frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
			a.getWindow().getDecorView().draw(new Canvas(frame));
			assertEquals(mode > 0, view.isAnimating());
			StartApp.idle(1);
			// Turning back by key animates the same way.
			key(a, KeyEvent.KEYCODE_VOLUME_UP);
			a.getWindow().getDecorView().draw(new Canvas(frame));
			assertEquals(mode > 0, view.isAnimating());
			StartApp.idle(1);
			StartApp.show(a, "reader-3-mode" + mode);
			Bitmap shown = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(shown));
			assertFalse(view.isAnimating());
			// Once the view has settled, it shows nextPageBitmap rather than pageBitmap, within
			// the one-pixel tolerance of shows().
			assertTrue(shows(shown, (Bitmap) get(a, "nextPageBitmap")));
			assertFalse(shows(shown, (Bitmap) get(a, "pageBitmap")));
		}
	}

	@Test
	public void readerMenuItemsStoreSettingsReadBackOnNextOpen() throws Exception {
		// System brightness 153 is 153/255 = 0.6, the value the window goes back to when the
		// reader pauses.
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 153);
		TextReadActivity a = open();
		key(a, KeyEvent.KEYCODE_MENU);
		assertTrue(a.toolbarController.menuWindow.isShowing());
		View m = a.toolbarController.readerMenu;
		StartApp.idle(1);
		StartApp.save(m, "reader-4-menu");
		m.findViewById(R.id.readermenu_readsetting).performClick();
		assertEquals(View.VISIBLE, m.findViewById(R.id.readermenumiddle).getVisibility());
		// One step up gives 27 and two steps down give 25, so each click moves the size by 1.
		m.findViewById(R.id.btnFontsizeIncrease).performClick();
		assertEquals("27", setting("SettingFontSize"));
		m.findViewById(R.id.btnFontsizeDecrease).performClick();
		m.findViewById(R.id.btnFontsizeDecrease).performClick();
		assertEquals("25", setting("SettingFontSize"));
		// Preset background 2 also stores its own font color.
		m.findViewById(R.id.stylebg2).performClick();
		assertEquals("2", setting("SettingBackImage"));
		assertEquals(String.valueOf(0xff3b494c), setting("SettingFontColor"));

		// A touch on the color wheel followed by OK stores a custom color: SettingBackImage
		// becomes -999 and the page bitmap is filled with SettingBackColor.
		m.findViewById(R.id.stylebgcolor).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(picker instanceof ColorPickerDialog);
		View wheel = get(picker, "colorWheel");
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 170, 100, 0));
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("-999", setting("SettingBackImage"));
		int back = Integer.parseInt(setting("SettingBackColor"));
		assertEquals(back, ((Bitmap) get(a, "pageBitmap")).getPixel(2, 2));
		m.findViewById(R.id.stylefontcolor).performClick();
		picker = ShadowAlertDialog.getLatestAlertDialog();
		wheel = get(picker, "colorWheel");
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 30, 0));
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The color picked in the font color dialog becomes the page's text paint color.
		assertEquals(((Paint) get(a.pageReader, "textPaint")).getColor(), Integer.parseInt(setting("SettingFontColor")));

		File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bg.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The cursor answers this media document URI with the PNG's path, so picking this URI
		// resolves to the file written above.
		Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
		shadowOf(a.getContentResolver()).setCursor(uri, new BaseCursor() {
			public int getColumnIndex(String column) { return 0; }
			public boolean moveToFirst() { return true; }
			public String getString(int column) { return picture.getPath(); }
			public void deactivate() {}
		});
		m.findViewById(R.id.stylebgimage).performClick();
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		// Picking a background image uses request code 101. A URI with no cursor shows the failure
		// toast and leaves -999 in place, while the resolvable URI stores -1 and the file path.
		assertEquals(101, pick.requestCode);
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://none/1")));
		assertEquals("选取图片失败", ShadowToast.getTextOfLatestToast());
		assertEquals("-999", setting("SettingBackImage"));
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals("-1", setting("SettingBackImage"));
		assertEquals(picture.getPath(), setting("SettingBackImagePath"));

		// Unticking system brightness stores 0 and shows the manual seek bar; 70% along it stores
		// level 7 and sets the window brightness to 0.7, one tenth per level.
		m.findViewById(R.id.cbxSystem).performClick();
		assertEquals("0", setting("SettingSystemBrightness"));
		View light = m.findViewById(R.id.seekBarLight);
		assertEquals(View.VISIBLE, light.getVisibility());
		drag(light, 0.7f);
		assertEquals("7", setting("SettingBrightness"));
		assertEquals(0.7f, a.getWindow().getAttributes().screenBrightness, 0.01f);

		// Night mode paints the page black.
		m.findViewById(R.id.readermenu_offlight).performClick();
		assertEquals("1", setting("SettingIsNight"));
		assertEquals(0xff000000, ((Bitmap) get(a, "pageBitmap")).getPixel(2, 2));
		m.findViewById(R.id.readermenu_orientation).performClick();
		// 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
		assertEquals(0, a.getRequestedOrientation());
		m.findViewById(R.id.readermenu_bookmark).performClick();
		assertEquals("加入书签成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, a.getCache().getBookmarks().size());

		// The percent seek bar moves the reader to its progress, within 0.005. Next opens the
		// following chapter at offset 0, and two Prev clicks end one chapter before the starting
		// one.
		m.findViewById(R.id.readermenu_bookjump).performClick();
		View percent = get(a.toolbarController, "percentView");
		drag(percent.findViewById(R.id.seekBar1), 0.4f);
		int p = ((android.widget.SeekBar) percent.findViewById(R.id.seekBar1)).getProgress();
		assertEquals(p / 100f, page(a).getProgress(), 0.005f);
		int chapter = page(a).chapterIndex;
		percent.findViewById(R.id.btnNext).performClick();
		assertEquals(chapter + 1, page(a).chapterIndex);
		assertEquals(0, page(a).charOffset);
		percent.findViewById(R.id.btnPrev).performClick();
		percent.findViewById(R.id.btnPrev).performClick();
		assertEquals(chapter - 1, page(a).chapterIndex);

		m.findViewById(R.id.readermenu_dir).performClick();
		IntentForResult dir = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(DirectoryActivity.class.getName(), dir.intent.getComponent().getClassName());
		// The directory and settings screens use request codes 1 and 3; coming back from settings
		// rebuilds pageView even when the result is cancelled.
		assertEquals(1, dir.requestCode);
		m.findViewById(R.id.readermenu_settingcenter).performClick();
		IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(SettingActivity.class.getName(), settings.intent.getComponent().getClassName());
		assertEquals(3, settings.requestCode);
		View before = get(a, "pageView");
		shadowOf(a).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		assertNotSame(before, get(a, "pageView"));

		// Fullscreen toggles to 0. Back from the menu finishes the reader and starts MainActivity,
		// and pausing puts the window back to the system's 0.6.
		menu(a).findViewById(R.id.btnFullscreen).performClick();
		assertEquals("0", setting("SettingFullScreen"));
		StartApp.show(a, "reader-4-night");
		touch(a, 160, 235);
		a.toolbarController.readerMenu.findViewById(R.id.readermenu_back).performClick();
		assertTrue(a.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		reader.pause();
		assertEquals(0.6f, a.getWindow().getAttributes().screenBrightness, 0.01f);
		reader.stop().destroy();

		// A new reader reads every stored setting back, including the black night-mode page.
		a = open();
		assertEquals(25, a.fontSize);
		assertEquals(1, a.isNight);
		assertEquals(0, a.fullScreen);
		assertEquals(0, a.systemBrightness);
		assertEquals(7, a.brightness);
		assertEquals(0.7f, a.getWindow().getAttributes().screenBrightness, 0.01f);
		assertEquals(-1, a.backImage);
		assertEquals(0xff000000, ((Bitmap) get(a, "pageBitmap")).getPixel(2, 2));
	}

	/**
	 * Starts auto-scroll from the reading-settings panel and picks one of its three speeds; item 0
	 * stores 20.
	 */
	private static void autoScroll(TextReadActivity a, int speedItem) {
		menu(a).findViewById(R.id.btnAutoScroll).performClick();
		AlertDialog speed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, speed.getListView().getCount());
		speed.getListView().performItemClick(null, speedItem, speedItem);
	}

	@Test
	public void autoScrollScrollsUntilTouchBackOrTheLastPage() throws Exception {
		freeBook();
		TextReadActivity a = open();
		autoScroll(a, 0);
		assertEquals("20", setting("SettingAutoScroll"));
		VerticalFoldPageView view = get(a, "pageView");
		StartApp.idle(1);
		// Auto-scroll runs in a VerticalFoldPageView whose offset grows over time. A tap stops it
		// and leaves a TranslatePageView in place.
		assertTrue(view.getOffset() > 10);
		StartApp.show(a, "reader-5-autoscroll");
		touch(a, 100, 100);
		assertFalse((Boolean) get(a, "autoScrolling"));
		assertTrue(get(a, "pageView") instanceof TranslatePageView);

		autoScroll(a, 1);
		// Back stops auto-scroll without leaving the reader.
		key(a, KeyEvent.KEYCODE_BACK);
		assertFalse((Boolean) get(a, "autoScrolling"));
		assertFalse(a.isFinishing());

		// Goes forward until the last-page toast, steps back one page and clears toasts, then lets
		// auto-scroll run; it must stop on its own at the end and show LAST.
		for (int i = 0; i < 60 && !LAST.equals(ShadowToast.getTextOfLatestToast()); i++)
			key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
		key(a, KeyEvent.KEYCODE_VOLUME_UP);
		ShadowToast.reset();
		autoScroll(a, 0);
		for (int i = 0; i < 30 && (Boolean) get(a, "autoScrolling"); i++)
			StartApp.idle(1);
		assertFalse((Boolean) get(a, "autoScrolling"));
		assertEquals(LAST, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void statusLineRefreshesEvery30SecondsAndShowsTraditionalCharacters() throws Exception {
		((BaseApplication) RuntimeEnvironment.getApplication()).getCache().putSetting("SettingBig5", "1");
		TextReadActivity a = open();
		// The title is drawn in traditional characters because SettingBig5 was stored as 1.
		assertEquals("第一章 歸鄉", texts(a).get(0));
		StartApp.show(a, "reader-6-big5");
		Bitmap page = get(a, "pageBitmap");
		// A pixel in the status line, compared before and after a full-battery broadcast.
		int empty = page.getPixel(293, 458);
		a.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 100)
				.putExtra(BatteryManager.EXTRA_SCALE, 100));
		int seconds = 0;
		// seconds counts idles until the pixel changes, capped at 40. A count strictly between 20
		// and 40 shows the line is redrawn by its periodic refresh and not at the broadcast.
		while (page.getPixel(293, 458) == empty && seconds++ < 40)
			StartApp.idle(1);
		assertTrue(seconds > 20 && seconds < 40);
	}

	@Test
	public void vipChapterStaysLockedAndTheReaderStaysUsable() throws Exception {
		// Directory row 5 is the VIP chapter; its page draws no body text, only the status line's
		// two entries.
		TextReadActivity a = closeHelp(openFromDirectory(5));
		assertEquals(5, page(a).chapterIndex);
		List<String> t = texts(a);
		assertEquals("", String.join("", t.subList(0, t.size() - 2)));
		assertEquals("第六章 未寄出的回信", t.get(t.size() - 1));
		StartApp.show(a, "reader-10-vip");
		// Forward taps change nothing and start no activity.
		touch(a, 300, 300);
		assertEquals(t, texts(a));
		assertNull(shadowOf(a).getNextStartedActivity());
		// Turning back reaches chapter 4, whose text is readable.
		touch(a, 10, 300);
		assertEquals(4, page(a).chapterIndex);
		assertTrue(String.join("", texts(a)).length() > 50);
		int offset = page(a).charOffset;
		// In chapter 4, turning forward into the locked chapter is refused, so neither the tap nor
		// volume down moves the offset.
		touch(a, 300, 300);
		key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(4, page(a).chapterIndex);
		assertEquals(offset, page(a).charOffset);
		key(a, KeyEvent.KEYCODE_VOLUME_UP);
		assertTrue(page(a).charOffset < offset);
		// No U+FFFD appears, so paging back did not split a multi-byte character.
		assertFalse(String.join("", texts(a)).contains("\uFFFD"));
		// A refused forward turn still leaves the view showing nextPageBitmap.
		touch(a, 300, 300);
		StartApp.idle(1);
		View view = get(a, "pageView");
		Bitmap shown = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		a.getWindow().getDecorView().draw(new Canvas(shown));
		key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
		view.draw(new Canvas(shown));
		assertTrue(shows(shown, (Bitmap) get(a, "nextPageBitmap")));
	}

	@Test
	public void paginationCrossesChapterEndsBothWaysWithFirstAndLastPageFlags() throws Exception {
		freeBook();
		TextPageProvider p = page(open());
		// pageBack on the first page leaves offset 0 and sets the first-page flag.
		p.pageBack();
		assertTrue(p.isAtFirstPage());
		assertEquals(0, p.charOffset);
		int last = 0;
		// last keeps the offset of chapter 0's final page before the turn into chapter 1.
		for (int i = 0; i < 20 && p.chapterIndex == 0; i++) {
			last = p.charOffset;
			p.pageForward();
		}
		assertEquals(0, p.charOffset);
		assertEquals("第二章 旧书店", p.getFirstLine());
		p.pageBack();
		assertFalse(p.isAtFirstPage());
		assertEquals(0, p.chapterIndex);
		assertTrue(p.charOffset > 0 && p.charOffset <= last);
		// Back from chapter 1's start lands on chapter 0's last page, whose end, pageOffset,
		// equals textLength.
		assertEquals((int) get(p, "textLength"), p.pageOffset);
		p.pageForward();
		assertEquals(1, p.chapterIndex);
		assertEquals(0, p.charOffset);
		// Forward at most 60 pages until the last-page flag is set, on chapter 4; one more forward
		// keeps it set.
		for (int i = 0; i < 60 && !p.isAtLastPage(); i++)
			p.pageForward();
		assertEquals(4, p.chapterIndex);
		p.pageForward();
		assertTrue(p.isAtLastPage());
	}

	@Test
	public void percentJumpLandsInTheChapterHoldingThePercent() throws Exception {
		freeBook();
		TextPageProvider p = page(open());
		int chapters = p.chapters.size();
		assertEquals(0f, p.getProgress(), 0f);
		p.openChapter(2);
		// At offset 0 of chapter 2, progress is 2 / chapters.
		assertEquals(2f / chapters, p.getProgress(), 0.0001f);
		for (int k = 1; k <= 20; k++) {
			float percent = k / 20f;
			p.setProgress(percent);
			// The target chapter is floor(percent × chapters), capped at the last chapter; with 5
			// chapters, 0.35 gives 1, and 1.0 gives 5, capped to 4.
			assertEquals(Math.min((int) (percent * chapters), chapters - 1), p.chapterIndex);
			int length = get(p, "textLength");
			byte[] text = get(p, "textBytes");
			// The page starts at the beginning of a line, either offset 0 or just after a newline
			// byte, and inside the chapter's text.
			assertTrue(p.charOffset < length && (p.charOffset == 0 || text[p.charOffset - 1] == '\n'));
			// The page contains the percent: progress at its start is at most percent, and at its
			// end (pageOffset) at least percent.
			assertTrue(p.getProgress() <= percent + 0.0001f);
			assertTrue((p.chapterIndex + (float) p.pageOffset / length) / chapters >= percent - 0.0001f);
		}
	}

	@Test
	public void fontSizeStaysWithin12And48() throws Exception {
		TextReadActivity a = open();
		View m = menu(a);
		// Forty clicks each way reach the limits 12 and 48, and the text paint follows the stored
		// size.
		for (int i = 0; i < 40; i++)
			m.findViewById(R.id.btnFontsizeDecrease).performClick();
		assertEquals("12", setting("SettingFontSize"));
		for (int i = 0; i < 40; i++)
			m.findViewById(R.id.btnFontsizeIncrease).performClick();
		assertEquals("48", setting("SettingFontSize"));
		assertEquals(48f, ((Paint) get(a.pageReader, "textPaint")).getTextSize(), 0f);
	}
}
