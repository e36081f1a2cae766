package com.jaltelio.SingleReader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start command (README): does the host's part as a device does. The stand-in server comes
 * up, the launcher activity is resolved from the manifest and started, and each screen that the
 * app opens by itself is followed; every screen is saved as a PNG in target/screens/ and its
 * visible texts are printed. Run with `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		connectWifi();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0);
		Intent intent = launch.setClassName(found.get(0).activityInfo.packageName,
				found.get(0).activityInfo.name);
		// n grows by two per screen, so at most three screens are followed (n = 0, 2, 4).
		int n = 0;
		while (intent != null && n < 5) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			show(activity, ++n + "-" + cls.getSimpleName());
			idle(3);
			show(activity, ++n + "-" + cls.getSimpleName());
			// Null when the screen started nothing, which ends the loop.
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	/** Gives the device a connected Wi-Fi network, named as a device names it. */
	public static void connectWifi() {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// The crash test expects "network=wifi" in the kept report.
		ReflectionHelpers.setField(info, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	/** Lets the main looper and the app's worker threads run for about the given seconds. */
	public static void idle(int seconds) throws InterruptedException {
		// Each 100 ms step advances the main looper's clock and also sleeps, so worker threads get
		// real time; idle(3) is 30 steps.
		for (int i = 0; i < seconds * 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
	}

	/** Saves the activity's window and the latest dialog as PNGs and prints their texts. */
	public static void show(Activity activity, String name) throws Exception {
		System.out.println("== " + name);
		save(activity.getWindow().getDecorView(), name);
		int i = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("== " + name + " dialog " + ++i);
				save(dialog.getWindow().getDecorView(), name + "-dialog" + i);
			}
		}
	}

	static void save(View root, String name) throws Exception {
		// A view not yet laid out is drawn at 480 by up to 800.
		int w = root.getWidth() > 0 ? root.getWidth() : 480;
		int h = root.getHeight() > 0 ? root.getHeight() : 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, w, root.getMeasuredHeight());
		// createBitmap rejects a height of 0, so an empty view gets one row.
		Bitmap bitmap = Bitmap.createBitmap(w, Math.max(1, root.getMeasuredHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Relative to the working directory, unlike StubServer, which resolves from the project
		// root.
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		printTexts(root);
	}

	static void printTexts(View view) {
		// Hidden or gone views are skipped with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
