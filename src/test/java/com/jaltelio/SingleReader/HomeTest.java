/*
 * Robolectric tests for the launcher start, the home page with its two swipeable pages, the
 * recommendation list, the ad banner, the stats requests and the cover-image cache. Each test
 * builds activities on the main looper and advances its clock with idle or idleFor so posted work
 * and timers run. StubServer is started or stopped per test, and serverDown waits until
 * connections actually fail. Results are read back through the app's settings store (db), the
 * intents an activity started, the shown dialogs and toasts, and the request log StubServer keeps
 * in stats.txt. setUp resets the static session id and clears the image cache so one test's state
 * does not carry into the next.
 */
package com.jaltelio.SingleReader;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jaltelio.SingleReader.B1343635.R;
import com.jaltelio.SingleReader.db.ReaderDatabase;
import com.jaltelio.SingleReader.net.ImageLoader;
import com.jaltelio.SingleReader.util.FileUtils;
import com.jaltelio.SingleReader.net.StatsReporter;
import com.jaltelio.SingleReader.ui.AboutActivity;
import com.jaltelio.SingleReader.ui.BaseApplication;
import com.jaltelio.SingleReader.ui.DirectoryActivity;
import com.jaltelio.SingleReader.ui.MainActivity;
import com.jaltelio.SingleReader.ui.SettingActivity;
import com.jaltelio.SingleReader.ui.SplashActivity;
import com.jaltelio.SingleReader.ui.TextReadActivity;
import com.jaltelio.SingleReader.ui.view.AdView;
import com.jaltelio.SingleReader.ui.view.DragableSpace;
import com.jaltelio.SingleReader.util.Encoder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Start, home page, recommendations, ad banner, stats, images. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private BaseApplication app;
	private ReaderDatabase db;

	@Before
	public void setUp() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		// Same settings store the app uses, so values the activities write are visible here, and
		// values put here are read by the next activity or by app.onCreate.
		db = app.getCache();
		StartApp.connectWifi();
		// sessionId is static, so it would otherwise survive from one test to the next in the same
		// JVM; the stats step chosen depends on it.
		ReflectionHelpers.setStaticField(StatsReporter.class, "sessionId", 0L);
		// Empties the image cache so the cover tests begin with nothing cached.
		new ImageLoader(app).clearCache();
	}

	@Test
	public void startAndFirstRun() throws Exception {
		StubServer.start();
		// Resolves the launcher activity from the manifest and launches it that way, instead of
		// naming SplashActivity directly.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		launch.setClassName(app, app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		String deviceId = app.deviceId;
		// The generated device id is 15 characters long and is stored under the UUID setting; the
		// channel defaults to 1001.
		assertEquals(15, deviceId.length());
		assertEquals(deviceId, setting("UUID"));
		assertEquals("1001", setting("Source"));
		assertEquals("1.0", app.versionName);
		assertEquals(1, app.versionCode);
		assertEquals(View.GONE, splash.findViewById(R.id.splash_top_360flag).getVisibility());
		assertEquals("潮声书屋", text(splash, R.id.splash_bookname));

		// One second of looper time is enough for the splash to start MainActivity and finish
		// itself.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent toMain = shadowOf(splash).getNextStartedActivity();
		assertTrue(splash.isFinishing());
		Robolectric.buildActivity(MainActivity.class, toMain).setup();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		home();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The MainActivity built from the splash intent and the one built by home() each show the
		// agreement dialog, hence the count of 2.
		assertEquals(2, agreements());
		// Shown dialogs accumulate across the test, so the last one with that title is the newest;
		// its positive button accepts and stores SettingShowCopyright as 0.
		AlertDialog agreement = (AlertDialog) ShadowDialog.getShownDialogs().stream()
				.filter(d -> "用户协议".equals(title(d))).reduce((a, b) -> b).get();
		agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("0", setting("SettingShowCopyright"));
		home();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Still 2 because the list only grows: after acceptance, the third home instance shows no
		// agreement.
		assertEquals(2, agreements());

		// Both channel values make the flag on the splash visible. app.onCreate is rerun so the
		// new Source is read, and the device id must survive the rerun.
		for (String channel : new String[] { "36", "360" }) {
			db.putSetting("Source", channel);
			app.onCreate();
			assertEquals(deviceId, app.deviceId);
			assertEquals(channel, app.sourceChannel);
			splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
			assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_top_360flag).getVisibility());
		}
		// Copies one byte to a path two directories below the cache dir; a length of 1 shows the
		// write reached that path.
		File nested = new File(app.getCacheDir(), "a/b/c.qd");
		FileUtils.copyStream(new ByteArrayInputStream(new byte[] { 7 }), nested);
		assertEquals(1, nested.length());
	}

	@Test
	public void homePageButtonsAndPages() throws Exception {
		MainActivity home = home().get();
		assertEquals("潮声书屋", text(home, R.id.main_showbook_bookname));
		assertEquals("江小禾", text(home, R.id.main_showbook_author));
		assertNotNull(((ImageView) home.findViewById(R.id.main_showbook_img)).getDrawable());
		assertEquals(DirectoryActivity.class.getName(), click(home, R.id.main_showbook_dir).getComponent().getClassName());
		assertEquals(TextReadActivity.class.getName(), click(home, R.id.main_showbook_open).getComponent().getClassName());
		assertEquals(SettingActivity.class.getName(), click(home, R.id.main_showbook_more).getComponent().getClassName());
		assertEquals("http://m.bookportal.example/book/showbook.aspx?bookid=1343635",
				click(home, R.id.main_showbook_gotoweb).getDataString());
		assertEquals("http://download.bookportal.example/apk/singlereader.apk",
				click(home, R.id.main_showbook_download).getDataString());

		// DragableSpace is the content root; page 1 is what the scroll-right button and a left
		// swipe both reach.
		DragableSpace space = (DragableSpace) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
		// A leftward swipe from x 280 to 40 moves to page 1, and the reverse swipe returns to page
		// 0.
		drag(space, 280, 40);
		assertEquals(1, space.getCurrentPage());
		drag(space, 40, 280);
		assertEquals(0, space.getCurrentPage());
		home.findViewById(R.id.main_showbook_scrollright).performClick();
		assertEquals(1, space.getCurrentPage());
		home.findViewById(R.id.recommend_item_scroleft).performClick();
		assertEquals(0, space.getCurrentPage());
		home.findViewById(R.id.main_showbook_scrollright).performClick();
		// Back on page 1 scrolls to page 0 instead of finishing the activity.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, space.getCurrentPage());
		assertFalse(home.isFinishing());
	}

	@Test
	public void recommendationsDownThenRetry() throws Exception {
		// With the server unreachable, opening the recommendation page ends in the load-failure
		// toast.
		serverDown();
		MainActivity home = home().get();
		home.findViewById(R.id.main_showbook_scrollright).performClick();
		StartApp.idle(2);
		assertEquals("加载失败，请检查网络", ShadowToast.getTextOfLatestToast());

		StubServer.start();
		// Scrolling left and then right again retries the load now that the server is up.
		home.findViewById(R.id.recommend_item_scroleft).performClick();
		home.findViewById(R.id.main_showbook_scrollright).performClick();
		StartApp.idle(3);
		ListView list = (ListView) home.findViewById(R.id.lstBooklist);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("星河旅人", rowText(row(list, 0), R.id.bookstore_booklist_item_name));
		// Rows 0 and 3 each start a section and show its header title, while row 1 hides its
		// header, so only a section's first row carries one.
		assertEquals("同好作品推荐", rowText(row(list, 0), R.id.recommend_item_title));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.recommend_item_top).getVisibility());
		assertEquals("同类作品推荐", rowText(row(list, 3), R.id.recommend_item_title));
		assertEquals("古城旧事", rowText(row(list, 3), R.id.bookstore_booklist_item_name));
		StartApp.idle(2);
		StartApp.show(home, "home-recommend");
		// Once covers load, the row shows a drawable 60 wide, compared with the 90-wide drawable a
		// row keeps when its cover cannot load.
		assertEquals(60, coverWidth(list.getChildAt(0)));
		// Clicking row 1 starts an intent whose data is that book's link.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals("http://3g.bookportal.example/ad/gobook.ashx?bookid=1200002",
				shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void adBanner() throws Exception {
		StubServer.start();
		MainActivity home = home().get();
		StartApp.idle(3);
		AdView ad = (AdView) home.findViewById(R.id.ad);
		assertEquals(View.VISIBLE, ad.getVisibility());
		ViewFlipper flipper = (ViewFlipper) ad.getChildAt(0);
		// There are two ads, one per flipper child; after 5 seconds the flipper has advanced from
		// child 0 to child 1.
		assertEquals(2, flipper.getChildCount());
		StartApp.show(home, "home-ad");
		assertEquals(0, flipper.getDisplayedChild());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, flipper.getDisplayedChild());
		// Clicking an ad starts an intent carrying its link with the ad and publisher ids.
		flipper.getChildAt(0).performClick();
		assertEquals("http://ad.example/AD/Go.ashx?AdId=101&PubId=5001",
				shadowOf(home).getNextStartedActivity().getDataString());

		// Clicking the child with id 999 hides the banner, and a new home instance keeps it
		// hidden, so the dismissal outlives the activity.
		ad.findViewById(999).performClick();
		assertEquals(View.GONE, ad.getVisibility());
		home = home().get();
		StartApp.idle(3);
		assertEquals(View.GONE, home.findViewById(R.id.ad).getVisibility());
	}

	@Test
	public void statsFromHomeStart() throws Exception {
		StubServer.start();
		// Offset into the kept request log, so only requests sent during this test are counted.
		int from = StubServer.kept("stats.txt").length();
		String[] sent = null;
		// Each home start sends one stats request. sent(from, i) waits until the i-th request has
		// arrived, so the three are read in order.
		for (int i = 1; i <= 3; i++) {
			home();
			sent = sent(from, i);
		}
		String id = setting("SettingUedasGlobalId");
		assertNotNull(id);
		assertNotNull(setting("SettingUedasLastTime"));
		// The first start registers the global user, the second adds the daily user and the third
		// logs a page view; the last two carry the stored global id followed by a tab.
		assertTrue(sent[0].contains("opName=AddGlobalUser"));
		assertTrue(sent[1].contains("opName=AddDailyUser") && sent[1].contains("globalId=" + id + "\t"));
		assertTrue(sent[2].contains("opName=LogCmfuPV") && sent[2].contains("globalId=" + id + "\t"));
	}

	// Which step runs follows the stored global id, the last daily time and the session id.
	@Test
	public void statsStepFollowsStoredIdsAndDates() throws Exception {
		StubServer.start();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		String[] expected = { "AddGlobalUser", "AddDailyUser", "AddSessionUser", "LogCmfuPV" };
		// Row by row: global id 0 gives AddGlobalUser; id 77 with a last time 25 hours back gives
		// AddDailyUser; a last time of now with the session id zeroed gives AddSessionUser; and
		// row 3 leaves both alone, keeping whatever session id row 2 left, which gives LogCmfuPV.
		String[] lastTime = { "0", "" + (System.currentTimeMillis() - 25 * 3600000L), "" + System.currentTimeMillis(), null };
		for (int i = 0; i < expected.length; i++) {
			int from = StubServer.kept("stats.txt").length();
			db.putSetting("SettingUedasGlobalId", i == 0 ? "0" : "77");
			if (lastTime[i] != null) {
				db.putSetting("SettingUedasLastTime", lastTime[i]);
				ReflectionHelpers.setStaticField(StatsReporter.class, "sessionId", 0L);
			}
			StatsReporter reporter = new StatsReporter(about);
			reporter.report("r", "t", "p", "q", "u", "top");
			// stop() followed by waiting for the executor to terminate ensures the request has
			// been sent before the log is read.
			reporter.stop();
			((ExecutorService) ReflectionHelpers.getField(reporter, "executor")).awaitTermination(10, TimeUnit.SECONDS);
			String line = sent(from, 1)[0];
			assertTrue(line, line.startsWith("opName=" + expected[i]));
			assertTrue(line, i == 0 || line.contains("globalId=77\t"));
		}
	}

	@Test
	public void serverDownStoresNothing() throws Exception {
		serverDown();
		MainActivity home = home().get();
		StartApp.idle(2);
		// When the first stats request cannot reach the server, no global id is stored and the ad
		// banner stays hidden.
		assertNull(setting("SettingUedasGlobalId"));
		assertEquals(View.GONE, home.findViewById(R.id.ad).getVisibility());
		// Even with a global id present, a request that fails must not record
		// SettingUedasLastTime.
		db.putSetting("SettingUedasGlobalId", "77");
		home();
		StartApp.idle(1);
		assertNull(setting("SettingUedasLastTime"));
	}

	@Test
	public void coversFromMemoryDiskNetwork() throws Exception {
		StubServer.start();
		MainActivity home = home().get();
		home.findViewById(R.id.main_showbook_scrollright).performClick();
		StartApp.idle(3);
		ListView list = (ListView) home.findViewById(R.id.lstBooklist);
		// The row is built before its cover arrives; the download completes during idle and
		// updates this same row's image to width 60.
		View row = row(list, 0);
		StartApp.idle(2);
		assertEquals(60, coverWidth(row));
		// The cover is stored under img/ in the cache dir, named by Encoder.encode of the URL
		// bytes (see cached).
		assertTrue(cached(1200001).exists());
		// A freshly built row gets width 60 at once, before any idle, so the bitmap comes from
		// memory.
		assertEquals(60, coverWidth(row(list, 0)));

		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
		serverDown();
		// Row 0's file stays on disk while row 1's is deleted and the server is down, so row 0
		// loads from disk and row 1 keeps the 90-wide drawable.
		cached(1200002).delete();
		View fromDisk = row(list, 0);
		View failed = row(list, 1);
		StartApp.idle(2);
		assertEquals(60, coverWidth(fromDisk));
		assertEquals(90, coverWidth(failed));

		// A one-shot server that promises a 5000-byte body but sends only a few bytes and closes.
		// downloadBitmap must return null and write no cache file for that URL.
		try (ServerSocket dropping = new ServerSocket(0)) {
			new Thread(() -> {
				try (Socket s = dropping.accept()) {
					s.getInputStream().read(new byte[4096]);
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 5000\r\n\r\nGIF89a".getBytes());
				} catch (Exception e) {
				}
			}).start();
			String url = "http://127.0.0.1:" + dropping.getLocalPort() + "/c.jpg";
			assertNull(ReflectionHelpers.callInstanceMethod(new ImageLoader(app), "downloadBitmap",
					ReflectionHelpers.ClassParameter.from(String.class, url)));
			assertFalse(cached(url).exists());
		}
	}

	@Test
	public void leavingHomeDeletesImagesOlderThanTwoDays() throws Exception {
		// Files aged 49 and 47 hours sit on either side of a 48-hour cutoff; only the older one is
		// deleted when home is destroyed.
		File dir = new File(app.getCacheDir(), "img");
		dir.mkdirs();
		File old = new File(dir, "old"), fresh = new File(dir, "fresh");
		old.createNewFile();
		fresh.createNewFile();
		old.setLastModified(System.currentTimeMillis() - 49 * 3600000L);
		fresh.setLastModified(System.currentTimeMillis() - 47 * 3600000L);
		ActivityController<MainActivity> home = home();
		// Back down and up on page 0 finishes the activity; the deletion is checked once the
		// controller has taken it through destroy.
		home.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(home.get().isFinishing());
		home.pause().stop().destroy();
		assertFalse(old.exists());
		assertTrue(fresh.exists());
	}

	/**
	 * Builds and resumes a MainActivity, then runs everything already posted to the main looper so
	 * its start-up work has begun.
	 */
	private ActivityController<MainActivity> home() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class)).setup();
		shadowOf(getMainLooper()).idle();
		return c;
	}

	/**
	 * Returns null for a key that was never stored, instead of reading value from null.
	 */
	private String setting(String key) {
		return db.getSetting(key) == null ? null : db.getSetting(key).value;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/**
	 * Intrinsic width of a row's cover drawable: 60 once a cover bitmap is shown, 90 for the
	 * fallback, as the tests assert.
	 */
	private static int coverWidth(View row) {
		return ((ImageView) row.findViewById(R.id.bookstore_booklist_item_cover)).getDrawable().getIntrinsicWidth();
	}

	/**
	 * Cover URL for a book id; for example, 1200001 gives …/books/1200001/1200001.jpg.
	 */
	private File cached(int bookId) {
		return cached("http://image.bookportal.example/books/" + bookId + "/" + bookId + ".jpg");
	}

	private File cached(String url) {
		return new File(app.getCacheDir(), "img/" + Encoder.encode(url.getBytes()));
	}

	/**
	 * Returns the intent the click started, or null if it started none.
	 */
	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Returns null for dialogs that are not AlertDialogs, so filters on the title skip them.
	 */
	private static String title(Dialog d) {
		return d instanceof AlertDialog ? String.valueOf(((ShadowAlertDialog) Shadow.extract(d)).getTitle()) : null;
	}

	private static long agreements() {
		return ShadowDialog.getShownDialogs().stream().filter(d -> "用户协议".equals(title(d))).count();
	}

	/**
	 * A touch drag at y 300: a down at fromX, four moves 20 ms apart each covering a quarter of
	 * the way, and an up at toX at 100 ms. For 280→40 the moves land at 220, 160, 100 and 40; a
	 * second of looper time then lets the page settle.
	 */
	private static void drag(View v, int fromX, int toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		for (int i = 1; i <= 4; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 4, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	// The requests the stand-in kept since offset from, waiting until there are n.
	private static String[] sent(int from, int n) throws Exception {
		// Polls every 100 ms for up to 300 tries, about 30 seconds. The trailing-newline check
		// makes sure the last line is complete: "a\nb" already splits into two lines but is only
		// accepted once it reads "a\nb\n".
		for (int i = 0; i < 300; i++) {
			String s = StubServer.kept("stats.txt").substring(from);
			if (s.split("\n").length >= n && s.endsWith("\n"))
				return s.split("\n");
			Thread.sleep(100);
		}
		throw new AssertionError("stats requests: " + StubServer.kept("stats.txt").substring(from));
	}

	private static void serverDown() throws Exception {
		StubServer.stop();
		// Keeps connecting to port 80 of this host, up to 100 tries 100 ms apart, and returns at
		// the first failed connection, so later steps run only once the server is really
		// unreachable.
		InetAddress address = InetAddress.getByName("3g.reader.example");
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket(address, 80)) {
				Thread.sleep(100);
			} catch (java.io.IOException e) {
				return;
			}
		}
		throw new AssertionError("stand-in still up");
	}
}
