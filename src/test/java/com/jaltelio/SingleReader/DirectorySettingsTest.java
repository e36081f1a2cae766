/*
 * Robolectric tests that drive the directory, bookmark and settings screens through clicks,
 * dialogs and activity results against a stub server, then check the reader and the settings
 * database. Each test starts from the home activity built in setUp. The static helpers take the
 * next started activity and build it from that intent. They feed results back with receiveResult
 * and flush the main looper, where clicks queue their work.
 */
package com.jaltelio.SingleReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltelio.SingleReader.B1343635.R;
import com.jaltelio.SingleReader.db.ReaderDatabase;
import com.jaltelio.SingleReader.model.KeyValue;
import com.jaltelio.SingleReader.model.ReadRecord;
import com.jaltelio.SingleReader.ui.AboutActivity;
import com.jaltelio.SingleReader.ui.DirectoryActivity;
import com.jaltelio.SingleReader.ui.FeedBackActivity;
import com.jaltelio.SingleReader.ui.MainActivity;
import com.jaltelio.SingleReader.ui.SettingActivity;
import com.jaltelio.SingleReader.ui.TextReadActivity;
import com.jaltelio.SingleReader.ui.pageturn.HorizontalScrollPageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/** Directory, bookmarks and settings and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class DirectorySettingsTest {
	MainActivity home;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StartApp.connectWifi();
		TextReadActivity.hintShown = true;
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void directoryGroupsChaptersAndOpensTheReaderFromHomeAndReader() throws Exception {
		// Row 0 opens volume one and shows its heading, row 1 continues it with the heading
		// hidden, and row 3 opens volume two. The disabled row is the chapter being read, here row
		// 0. Of rows 4 and 5, only row 5 carries a left drawable.
		DirectoryActivity dir = start(click(home, R.id.main_showbook_dir), DirectoryActivity.class).get();
		ListView list = dir.findViewById(R.id.bookdirectorylist);
		assertEquals("第一卷 海风", group(list, 0));
		assertNull(group(list, 1));
		assertEquals("第二卷 灯火", group(list, 3));
		assertFalse(enabled(list, 0));
		assertTrue(enabled(list, 1));
		assertNull(title(list, 4).getCompoundDrawables()[0]);
		assertNotNull(title(list, 5).getCompoundDrawables()[0]);
		// Clicking row 3 sets the directory's result; handing that result to home makes home start
		// the reader at the fourth chapter.
		list.performItemClick(null, 3, 3);
		shadowOf(home).receiveResult(dir.getIntent(), shadowOf(dir).getResultCode(), shadowOf(dir).getResultIntent());
		ActivityController<TextReadActivity> rc = start(home, TextReadActivity.class);
		TextReadActivity reader = rc.get();
		StartApp.idle(3);
		assertEquals("第四章 守灯人", reader.pageReader.getHeaderTitle());

		// Opened from the reader, the directory disables row 3, the chapter now open. A click on
		// row 1 returns straight to the reader.
		dir = fromReaderMenu(rc, R.id.readermenu_dir, DirectoryActivity.class);
		list = dir.findViewById(R.id.bookdirectorylist);
		assertFalse(enabled(list, 3));
		list.performItemClick(null, 1, 1);
		returnTo(rc, dir);
		assertEquals("第二章 旧书店", reader.pageReader.getHeaderTitle());
	}

	@Test
	public void bookmarksListNewestFirstReturnToPositionAndDelete() throws Exception {
		ActivityController<TextReadActivity> rc = start(click(home, R.id.main_showbook_open), TextReadActivity.class);
		TextReadActivity reader = rc.get();
		StartApp.idle(3);
		pageDown(reader);
		int[] first = reader.pageReader.getLineOffsets();
		menu(reader, R.id.readermenu_bookmark);
		assertEquals("加入书签成功", ShadowToast.getTextOfLatestToast());
		pageDown(reader);
		pageDown(reader);
		menu(reader, R.id.readermenu_bookmark);
		int[] second = reader.pageReader.getLineOffsets();
		assertTrue(second[1] != first[1]);
		pageDown(reader);

		DirectoryActivity dir = fromReaderMenu(rc, R.id.readermenu_dir, DirectoryActivity.class);
		click(dir, R.id.btnBookMark);
		ListView list = dir.findViewById(R.id.bookdirectorylist);
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is the newer bookmark. Menu item 0 deletes only that row, and the count stays 2
		// until the dialog is confirmed.
		AlertDialog confirm = contextMenu(list, 0, 0);
		assertEquals("真的要删除当前书签吗？", shadowOf(confirm).getMessage());
		assertEquals(2, list.getAdapter().getCount());
		answer(confirm, AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, list.getAdapter().getCount());
		// The remaining row is the first bookmark, so the reader returns to the line offsets saved
		// with it.
		list.performItemClick(null, 0, 0);
		returnTo(rc, dir);
		assertEquals(first[0], reader.pageReader.getLineOffsets()[0]);
		assertEquals(first[1], reader.pageReader.getLineOffsets()[1]);
	}

	@Test
	public void settingsStoreAndTheReaderAppliesThemOnReturn() throws Exception {
		ActivityController<TextReadActivity> rc = start(click(home, R.id.main_showbook_open), TextReadActivity.class);
		TextReadActivity reader = rc.get();
		StartApp.idle(3);
		SettingActivity set = fromReaderMenu(rc, R.id.readermenu_setting, SettingActivity.class);
		pick(set, "read_pageflip", 3);
		colour(set, "read_font_color", 172, 100);
		// Colours are stored as the signed decimal of their ARGB int: 0xFFFF0000 is -65536.
		assertEquals("-65536", db(reader.getCache(), "SettingFontColor"));
		// The page-turn mode and colour reach the reader only after the settings result is
		// returned and the reader resumes.
		returnTo(rc, set);
		assertTrue(((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0) instanceof HorizontalScrollPageView);
		assertEquals(0xFFFF0000, reader.fontColor);
		set = fromReaderMenu(rc, R.id.readermenu_setting, SettingActivity.class);
		pref(set, "read_font_color");
		// Reopening the picker starts from the stored colour, read from the dialog's private
		// field.
		assertEquals(0xFFFF0000, (int) ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "initialColor"));

		pref(set, "normal_hd");
		// Toggling normal_hd asks to restart the app before the change takes effect.
		assertEquals("设置需要重启软件后生效，现在重启软件吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		pref(set, "other_about");
		AboutActivity about = start(set, AboutActivity.class).get();
		assertTrue(((TextView) about.findViewById(R.id.about_version)).getText().toString().startsWith("版本"));
		pref(set, "other_feedback");
		assertNotNull(start(set, FeedBackActivity.class).get().findViewById(R.id.etFeedBack));
	}

	@Test
	public void settingCodes() throws Exception {
		SettingActivity set = start(click(home, R.id.main_showbook_more), SettingActivity.class).get();
		ReaderDatabase db = set.getSettingsStore();
		// List positions map to stored codes: pageflip 5, line height 4 and wake lock 1 store
		// their own index, but background image item 1 stores "2".
		pick(set, "read_pageflip", 5);
		pick(set, "read_lineheight", 4);
		pick(set, "read_wakelock", 1);
		pick(set, "read_background_image", 1);
		assertEquals("5 4 1 2", db(db, "SettingPageSwitch") + " " + db(db, "SettingLineHeight") + " "
				+ db(db, "SettingWakeLock") + " " + db(db, "SettingBackImage"));
		// Item 6 opens a picture chooser instead of storing a code, so the value stays "2".
		pick(set, "read_background_image", 6);
		assertEquals("2", db(db, "SettingBackImage"));
		ShadowContentResolver.registerProviderInternal("pics", new Pictures());
		Intent chooser = shadowOf(set).getNextStartedActivity();
		for (String none : new String[] { "content://none/1", "content://pics/0" })
			shadowOf(set).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse(none)));
		assertEquals("2", db(db, "SettingBackImage"));
		shadowOf(set).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pics/1")));
		// A real path switches the background to code -1 and stores that path.
		assertEquals("-1 /sdcard/bg.jpg", db(db, "SettingBackImage") + " " + db(db, "SettingBackImagePath"));
		colour(set, "read_background_color", 100, 28);
		// Choosing a background colour replaces the image code with -999.
		assertEquals("-999", db(db, "SettingBackImage"));
		assertNotNull(db(db, "SettingBackColor"));

		pref(set, "read_fontsize");
		((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.mSeekBar)).setProgress(36);
		pref(set, "read_light");
		Dialog light = ShadowDialog.getLatestDialog();
		((SeekBar) light.findViewById(R.id.mSeekBar)).setProgress(0);
		// Font size progress 36 is stored as 48. Brightness progress 0 is stored as 1, and system
		// brightness stays 0 until the checkbox is clicked.
		assertEquals("48 1 0", db(db, "SettingFontSize") + " " + db(db, "SettingBrightness") + " " + db(db, "SettingSystemBrightness"));
		((CheckBox) light.findViewById(R.id.mCheckBox)).performClick();
		assertEquals("1", db(db, "SettingSystemBrightness"));

		pref(set, "read_popmenu");
		// Popmenu flips between "1" and "0", so two clicks restore "1". A single click on each of
		// the other switches stores "1".
		assertEquals("0", db(db, "SettingPopMenu"));
		pref(set, "read_popmenu");
		for (String key : new String[] { "read_fullscreen", "read_big5", "read_screenOrientation", "read_screenVolumeKeyPage", "normal_hd" })
			pref(set, key);
		assertEquals("1 1 1 1 1 1", db(db, "SettingPopMenu") + " " + db(db, "SettingFullScreen") + " " + db(db, "SettingBig5") + " "
				+ db(db, "SettingScreenOrientation") + " " + db(db, "SettingVolumeKeyPage") + " " + db(db, "SettingHD"));
	}

	@Test
	public void bookmarkDeletesOneOrAllOfItsBook() throws Exception {
		ReaderDatabase db = home.getCache();
		String[] names = { "a", "b", "c", "d" };
		int[] books = { 5, 5, 9, 5 };
		for (int i = 0; i < 4; i++) {
			ReadRecord r = new ReadRecord();
			r.bookId = books[i];
			r.chapterName = names[i];
			// Timestamps are 1000, 2000, 9000 and 4000, so newest first reads c d b a across both
			// books.
			r.timestamp = 1000 * (i == 2 ? 9 : i + 1);
			db.addBookmark(r);
		}
		DirectoryActivity dir = start(click(home, R.id.main_showbook_dir), DirectoryActivity.class).get();
		click(dir, R.id.btnBookMark);
		ListView list = dir.findViewById(R.id.bookdirectorylist);
		assertEquals("c d b a", titles(list));
		// Declining leaves the list untouched; confirming on row 2 removes only b.
		answer(contextMenu(list, 2, 0), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("c d b a", titles(list));
		answer(contextMenu(list, 2, 0), AlertDialog.BUTTON_POSITIVE);
		assertEquals("c d a", titles(list));
		// Item 1 on row d deletes every bookmark of book 5, leaving c, which belongs to book 9.
		AlertDialog all = contextMenu(list, 1, 1);
		assertEquals("真的要删除所有书签吗？", shadowOf(all).getMessage());
		answer(all, AlertDialog.BUTTON_POSITIVE);
		assertEquals("c", titles(list));
	}

	@Test
	public void directoryOrderAndCurrentChapterWithAndWithoutDesc() throws Exception {
		home.getCache().putSetting("SettingPosition1", "30002");
		DirectoryActivity dir = start(click(home, R.id.main_showbook_dir), DirectoryActivity.class).get();
		ListView list = dir.findViewById(R.id.bookdirectorylist);
		assertEquals("第一章 归乡", title(list, 0).getText().toString());
		// With this stored position, ascending order disables row 1.
		assertFalse(enabled(list, 1));

		home.getCache().putSetting("IsDirectoryDesc", "1");
		dir = start(click(home, R.id.main_showbook_dir), DirectoryActivity.class).get();
		list = dir.findViewById(R.id.bookdirectorylist);
		click(dir, R.id.btnBookMark);
		click(dir, R.id.btnDir);
		// The reversed list shows the last chapter first, the volume two heading at row 0 and
		// volume one at row 3. The disabled chapter moves from row 1 to row 5 - 1 = 4.
		assertEquals("第六章 未寄出的回信", title(list, 0).getText().toString());
		assertEquals("第二卷 灯火", group(list, 0));
		assertEquals("第一卷 海风", group(list, 3));
		assertFalse(enabled(list, 4));
		assertTrue(enabled(list, 1));
		// Row 5 of the reversed list is the first chapter, so the result carries GoToChapter 0,
		// which home passes on as ChapterIndex 0.
		list.performItemClick(null, 5, 5);
		assertEquals(0, shadowOf(dir).getResultIntent().getIntExtra("GoToChapter", -1));
		shadowOf(home).receiveResult(dir.getIntent(), shadowOf(dir).getResultCode(), shadowOf(dir).getResultIntent());
		assertEquals(0, shadowOf(home).getNextStartedActivity().getIntExtra("ChapterIndex", -1));
	}

	static void idle() {
		// Runs every task queued on the main looper, so work posted by clicks finishes before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Activity click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
		return a;
	}

	static <T extends Activity> ActivityController<T> start(Activity from, Class<T> cls) {
		// Consumes the next started intent, checks its class and builds the activity from that
		// very intent, so extras carry over.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	static void menu(TextReadActivity reader, int id) {
		reader.toolbarController.showReaderMenu();
		reader.toolbarController.readerMenu.findViewById(id).performClick();
		idle();
	}

	static <T extends Activity> T fromReaderMenu(ActivityController<TextReadActivity> rc, int id, Class<T> cls) {
		menu(rc.get(), id);
		// The reader is paused before the child starts, as when another screen covers it.
		rc.pause();
		return start(rc.get(), cls).get();
	}

	static void returnTo(ActivityController<TextReadActivity> rc, Activity child) throws Exception {
		// Delivers the child's result code and intent to the reader before resuming it, the order
		// a device uses.
		shadowOf(rc.get()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		rc.resume();
		StartApp.idle(1);
	}

	static void pageDown(TextReadActivity reader) throws Exception {
		// A full press of volume down, down then up, turns the reader one page forward.
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
		StartApp.idle(1);
	}

	// The row the list shows at position i.
	static View row(ListView list, int i) {
		// Builds a fresh row from the adapter instead of a laid-out child, so rows off screen can
		// be checked too.
		return list.getAdapter().getView(i, null, list);
	}

	static TextView title(ListView list, int i) {
		return row(list, i).findViewById(R.id.txtChapterName);
	}

	static boolean enabled(ListView list, int i) {
		return row(list, i).findViewById(R.id.bookdirectory_qd_item).isEnabled();
	}

	static String group(ListView list, int i) {
		TextView g = row(list, i).findViewById(R.id.bookdirectory_qd_group);
		// A hidden heading reads as null, marking a row that continues the volume above it.
		return g.getVisibility() == View.VISIBLE ? g.getText().toString() : null;
	}

	static String titles(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			s.append(i > 0 ? " " : "").append(title(list, i).getText());
		return s.toString();
	}

	// Long-presses row i, picks menu item `item` and answers the confirmation dialog it opens.
	static AlertDialog contextMenu(ListView list, int i, int item) {
		// The child index is relative to the first visible row. The returned dialog is the
		// confirmation opened by the chosen item, not the menu.
		list.showContextMenuForChild(list.getChildAt(i - list.getFirstVisiblePosition()));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void answer(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	static void pref(SettingActivity set, String key) {
		ListAdapter a = set.getListView().getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Preferences are matched by identity against the adapter items; an unknown key fails
			// the test with the key as its message.
			if (a.getItem(i) == set.findPreference(key)) {
				set.getListView().performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(key);
	}

	static void pick(SettingActivity set, String key, int item) {
		pref(set, key);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		idle();
		shadowOf(list).clickOnItem(item);
		idle();
	}

	// Opens a colour picker preference, touches its wheel at (x, y) and confirms.
	static void colour(SettingActivity set, String key, int x, int y) {
		pref(set, key);
		Dialog picker = ShadowDialog.getLatestDialog();
		// The wheel is the first child of the first child in the dialog's custom area; the touch
		// picks the colour at that point.
		View wheel = ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0);
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		answer((AlertDialog) picker, AlertDialog.BUTTON_POSITIVE);
	}

	static String db(ReaderDatabase db, String key) {
		KeyValue kv = db.getSetting(key);
		// Null means the key was never stored.
		return kv == null ? null : kv.value;
	}

	// The gallery's answer to the picture chooser.
	public static class Pictures extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Answers with the requested columns: one row holding a path for the path /1, and no rows
		 * for anything else.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(p);
			if ("/1".equals(u.getPath()))
				c.addRow(new Object[] { "/sdcard/bg.jpg" });
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
