/*
 * Robolectric tests drive the app's screens against a StubServer child process and check dialogs,
 * toasts, started intents and the text the server keeps in its files. setUp must run first: the
 * server has to accept connections and a Wi-Fi network must be active before the app makes any
 * request. Each screen is reached the way a user reaches it. home() follows the splash screen's
 * started intent into MainActivity, and settings() and feedback() follow button and preference
 * clicks. StartApp.idle gives worker threads real time to finish. press() and opened() then read
 * the result from the looper and the shadow activity.
 */
package com.jaltelio.SingleReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.SingleReader.B1343635.R;
import com.jaltelio.SingleReader.ui.BaseApplication;
import com.jaltelio.SingleReader.ui.CrashActivity;
import com.jaltelio.SingleReader.ui.FeedBackActivity;
import com.jaltelio.SingleReader.ui.LastPageActivity;
import com.jaltelio.SingleReader.ui.MainActivity;
import com.jaltelio.SingleReader.ui.SettingActivity;
import com.jaltelio.SingleReader.ui.SplashActivity;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Updates, device reports, feedback, crash reports, the end-of-book page and the TTS engine. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	@Before
	public void setUp() throws Exception {
		// start returns early while a server already accepts connections. Its kept files are
		// cleared only when a new process is launched, so earlier tests' records can still be
		// there, and the checks below look for contained text.
		StubServer.start();
		// The crash record's "network=wifi" depends on this active network being typed WIFI.
		StartApp.connectWifi();
		// The downloaded update is written under external storage, which must report as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app().getCache().putSetting("SettingShowCopyright", "0");
	}

	@Test
	public void updateOfferedAtStartUpDeclinedThenInstalledFromSettings() throws Exception {
		MainActivity main = home();
		// The start-up update check runs off the main thread, so three seconds of real and looper
		// time let it reach the server and show its dialog.
		StartApp.idle(3);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		assertEquals("发现新版本", shadowOf(offer).getTitle());
		StartApp.show(main, "update-dialog");
		press(offer, DialogInterface.BUTTON_NEGATIVE);
		// The negative button stores "2", the version being offered, as the one to ignore.
		assertEquals("2", main.getCache().getSetting("SettingIgnoreVersion").value);
		assertTrue(StubServer.kept("device.txt").contains("type=device"));

		// On the second start the check finds the ignored version, so no new dialog or toast
		// appears and the latest dialog is still the first offer.
		MainActivity again = home();
		StartApp.idle(3);
		assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(null, ShadowToast.getLatestToast());

		// The manual check in settings offers the update again despite the ignored version.
		// Accepting it downloads the apk and starts an ACTION_VIEW install intent for it.
		SettingActivity settings = settings(again);
		click(settings, "other_updateversion");
		StartApp.idle(2);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		StartApp.idle(2);
		Intent install = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "QDReader/temp/SingleReader-1.1.apk"), apk);
		assertTrue(apk.length() > 0);
	}

	@Test
	public void updateAnswers() throws Exception {
		// Raising the installed version code to 2, the same value stored as the offered version
		// above, leaves the start-up check silent and makes the manual check report that this is
		// the latest version.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).setLongVersionCode(2);
		MainActivity main = home();
		StartApp.idle(3);
		assertFalse(anyDialogShowing());
		assertEquals(null, ShadowToast.getLatestToast());
		SettingActivity settings = settings(main);
		click(settings, "other_updateversion");
		StartApp.idle(2);
		assertEquals("您已经是最新版本", ShadowToast.getTextOfLatestToast());
		assertFalse(anyDialogShowing());

		// With the server gone, the same manual check fails to connect and shows the network toast
		// instead.
		serverDown();
		click(settings, "other_updateversion");
		StartApp.idle(2);
		assertEquals("无法连接到服务器，请检查网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackSent() throws Exception {
		FeedBackActivity feedback = feedback();
		// An empty text is rejected at once with a toast, before any request is made.
		feedback.findViewById(R.id.btnSubmitFeedBack).performClick();
		StartApp.idle(1);
		assertEquals("请输入您的意见和建议", ShadowToast.getTextOfLatestToast());

		EditText text = feedback.findViewById(R.id.etFeedBack);
		EditText contact = feedback.findViewById(R.id.etContact);
		text.setText("翻页很流畅，希望增加夜间模式");
		contact.setText("reader@example.com");
		StartApp.show(feedback, "feedback");
		feedback.findViewById(R.id.btnSubmitFeedBack).performClick();
		StartApp.idle(2);
		assertEquals("提交成功，感谢您的支持", ShadowToast.getTextOfLatestToast());
		// After a successful send both fields are cleared. In the failure test the text is kept.
		assertEquals("", text.getText().toString());
		assertEquals("", contact.getText().toString());
		assertTrue(StubServer.kept("feedback.txt").contains("content=翻页很流畅，希望增加夜间模式["));
	}

	@Test
	public void crashReportSentOrClosed() throws Exception {
		// crash() returns the notification's intent, which opens CrashActivity with the device id
		// in the "imei" extra.
		Intent intent = crash();
		assertEquals(CrashActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(app().deviceId, intent.getStringExtra("imei"));
		CrashActivity screen = Robolectric.buildActivity(CrashActivity.class, intent).setup().get();
		StartApp.show(screen, "crash");
		// The positive button sends the report, shows the success toast and finishes the screen.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("发送错误报告成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		String kept = StubServer.kept("crash.txt");
		assertTrue(kept.contains("java.lang.IllegalStateException: 测试崩溃"));
		assertTrue(kept.contains("imei=" + app().deviceId));
		assertTrue(kept.contains("network=wifi"));

		// A second screen built from the same intent is closed with the negative button. The kept
		// crash file stays exactly as before, so nothing was sent.
		CrashActivity closed = Robolectric.buildActivity(CrashActivity.class, intent).setup().get();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(closed.isFinishing());
		assertEquals(kept, StubServer.kept("crash.txt"));
	}

	@Test
	public void feedbackAndCrashFailures() throws Exception {
		FeedBackActivity feedback = feedback();
		EditText text = feedback.findViewById(R.id.etFeedBack);
		text.setText("意见");
		CrashActivity screen = Robolectric.buildActivity(CrashActivity.class, crash()).setup().get();
		// The crash screen's question dialog is captured now, while it is still the latest dialog,
		// and answered after the network is removed.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();

		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network both sends fail at once with their own toasts, so no idle is
		// needed.
		shadowOf(cm).setActiveNetworkInfo(null);
		feedback.findViewById(R.id.btnSubmitFeedBack).performClick();
		assertEquals("提交失败，请检查网络", ShadowToast.getTextOfLatestToast());
		press(ask, DialogInterface.BUTTON_POSITIVE);
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());

		StartApp.connectWifi();
		// With a network but no server, the feedback request itself fails. The entered text is
		// kept so it can be resent.
		serverDown();
		feedback.findViewById(R.id.btnSubmitFeedBack).performClick();
		StartApp.idle(2);
		assertEquals("提交失败，请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals("意见", text.getText().toString());
		// A fresh CrashActivity from the same intent shows a new dialog, because the earlier one
		// was already answered.
		screen = Robolectric.buildActivity(CrashActivity.class, screen.getIntent()).setup().get();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("发送错误报告失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lastPageGalleriesAndButtons() throws Exception {
		LastPageActivity page = Robolectric.buildActivity(LastPageActivity.class,
				new Intent(app(), LastPageActivity.class)).setup().get();
		StartApp.idle(3);
		StartApp.show(page, "last-page");
		Gallery same = page.findViewById(R.id.last_same);
		Gallery recommend = page.findViewById(R.id.last_tuijian);
		// Each gallery holds three books. Every visible item must show a 60-pixel-wide cover, a
		// name at least one line tall, and lie within the gallery's height.
		assertEquals(3, same.getCount());
		assertEquals(3, recommend.getCount());
		for (Gallery g : new Gallery[] { same, recommend })
			for (int i = 0; i < g.getChildCount(); i++) {
				View item = g.getChildAt(i);
				ImageView cover = item.findViewById(R.id.book_image);
				assertEquals(60, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
				TextView name = item.findViewById(R.id.bookstore_coverimage_name);
				assertTrue(name.length() > 0 && name.getHeight() >= name.getLineHeight());
				assertTrue(item.getTop() >= 0 && item.getBottom() <= g.getHeight());
			}
		same.performItemClick(same.getChildAt(0), 0, 0);
		assertEquals("http://3g.if.reader-books.example/ad/gobook.ashx?bookid=1200001", opened(page));
		// The view passed is child 0 but the position is 2. The opened book id (1200004 against
		// 1200001 above) follows the position argument.
		recommend.performItemClick(recommend.getChildAt(0), 2, 0);
		assertEquals("http://3g.if.reader-books.example/ad/gobook.ashx?bookid=1200004", opened(page));
		page.findViewById(R.id.last_web).performClick();
		assertEquals("http://m.reader-books.example/book/showbook.aspx?bookid=1343635", opened(page));
		page.findViewById(R.id.last_app).performClick();
		assertEquals("http://download.reader-books.example/apk/reader.apk", opened(page));
	}

	@Test
	public void ttsDownloadOfferedThenEngineSettings() throws Exception {
		// With no engine package installed, the read-aloud item offers a download. Accepting opens
		// the download URL, and a device record of type=system is kept shortly after.
		SettingActivity settings = settings(home());
		click(settings, "read_tts");
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.yuyinlangdu), shadowOf(offer).getTitle());
		press(offer, DialogInterface.BUTTON_POSITIVE);
		assertEquals("https://download.reader.example/apk/tingtingcenter.apk", opened(settings));
		StartApp.idle(2);
		assertTrue(StubServer.kept("device.txt").contains("type=system"));

		// Once a package named com.snda.tts.service is installed, the same item starts the
		// engine's configuration activity instead.
		PackageInfo engine = new PackageInfo();
		engine.packageName = "com.snda.tts.service";
		shadowOf(app().getPackageManager()).installPackage(engine);
		click(settings, "read_tts");
		assertEquals(new ComponentName("com.snda.tts.service", "com.snda.tts.config.TtsConfig"),
				shadowOf(settings).getNextStartedActivity().getComponent());
	}

	private static BaseApplication app() {
		return (BaseApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * The launcher intent goes to SplashActivity. One second of looper time lets its timer start
	 * MainActivity, which is then built from that started intent so its extras carry over.
	 */
	private static MainActivity home() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app(), SplashActivity.class);
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
	}

	/**
	 * The "more" button on the main screen starts SettingActivity, which is then built from the
	 * recorded intent.
	 */
	private static SettingActivity settings(MainActivity main) {
		main.findViewById(R.id.main_showbook_more).performClick();
		return Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static FeedBackActivity feedback() {
		SettingActivity settings = settings(home());
		click(settings, "other_feedback");
		return Robolectric.buildActivity(FeedBackActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
	}

	/**
	 * Preferences are matched by identity against the adapter rows and clicked with a null view.
	 * An unknown key clicks nothing and does not fail.
	 */
	private static void click(SettingActivity settings, String key) {
		ListView list = settings.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) == settings.findPreference(key))
				list.performItemClick(null, i, 0);
	}

	// The notification's intent after an uncaught exception reaches the installed handler.
	// The runtime's handler, which would end the process, is a no-op here.
	private static Intent crash() {
		// The handler is the one the app installed. Its defaultHandler field is replaced, so an
		// exception passed on is captured rather than ending the test process, and the assertion
		// proves it was passed on. The report notification is looked up by id 999.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] passedOn = new Throwable[1];
		ReflectionHelpers.setField(handler, "defaultHandler", (Thread.UncaughtExceptionHandler) (t, e) -> passedOn[0] = e);
		handler.uncaughtException(Thread.currentThread(), new IllegalStateException("测试崩溃"));
		assertEquals("测试崩溃", passedOn[0].getMessage());
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(shadowOf(nm).getNotification(999).contentIntent).getSavedIntent();
	}

	/**
	 * Idling the main looper runs the work the click posts, such as toasts and finishing the
	 * activity.
	 */
	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each call takes the next started intent, so successive calls see launches in the order they
	 * happened.
	 */
	private static String opened(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	/**
	 * getShownDialogs also returns dialogs that were later dismissed, so each one is checked with
	 * isShowing.
	 */
	private static boolean anyDialogShowing() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing())
				return true;
		return false;
	}

	/**
	 * Destroying the process does not close its port at once. The loop polls every 100 ms and
	 * returns only when a connection is refused, so it keeps waiting while anything still accepts
	 * on that host and port.
	 */
	private static void serverDown() throws Exception {
		StubServer.stop();
		while (true) {
			try (Socket s = new Socket("3g.reader.example", 80)) {
				Thread.sleep(100);
			} catch (IOException e) {
				return;
			}
		}
	}
}
