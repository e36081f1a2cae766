/*
 * Main screen: a two-page drag space holding the book shelf view and the recommendation view, with
 * buttons and the Back key to switch between them. onCreate reports an app-open event, stores the
 * screen size on the application object, loads the book config and builds the pages, then posts
 * StartupRunnable one second later. That runnable and checkUpdate start background threads for the
 * update check and the ad data. Their results come back through handler, whose message 14 shows
 * ads on the shelf. Reader screens open through openReader, including for chapter picks returned
 * with request code 1.
 */
package com.jaltelio.SingleReader.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jaltelio.SingleReader.B1343635.R;
import com.jaltelio.SingleReader.model.BookInfo;
import com.jaltelio.SingleReader.model.BookInfoLoader;
import com.jaltelio.SingleReader.net.ImageLoader;
import com.jaltelio.SingleReader.net.StatsReporter;
import com.jaltelio.SingleReader.net.UpdateManager;
import com.jaltelio.SingleReader.ui.view.BookShowView;
import com.jaltelio.SingleReader.ui.view.DragableSpace;
import com.jaltelio.SingleReader.ui.view.RecommendView;

public class MainActivity extends BaseActivity {

	// 可翻页的页面空间
	DragableSpace pageSpace;

	// 书架页面
	BookShowView bookShelfView;
	// 推荐页面
	RecommendView recommendView;

	/**
	 * Created along with the activity, so it is bound to the thread that builds it.
	 * LoadDataRunnable and UpdateCallback post to it from other threads.
	 */
	Handler handler = new MainHandler(this);

	// 左右翻页按钮
	ImageView scrollRightButton;
	ImageView scrollLeftButton;
	
	// 检查更新
	UpdateManager updater;

	// 程序配置
	public BookInfo appConfig;

	// 当前屏幕参数
	int screenWidth;
	int screenHeight;

	// 更新检查线程
	Thread updateThread;
	// 推荐信息加载线程
	Thread dataThread;


	// 打开阅读界面
	public final void openReader(int chapterIndex) {
		Intent intent = new Intent();
		// Only an index of 0 or more is passed; a negative one leaves the extra unset, so the
		// reader opens at its saved position.
		if (chapterIndex >= 0) {
			intent.putExtra("ChapterIndex", chapterIndex);
		}
		intent.setClass(this, TextReadActivity.class);
		this.startActivity(intent);
	}

	// 检查更新
	public final void checkUpdate() {
		// 检查更新
		updater = new UpdateManager(this, appConfig.channelId);
		updater.skipReminder = true;
		updater.setListener(new UpdateCallback(this));
		// CheckUpdateRunnable reads updater from this activity, so updater must be assigned before
		// the thread starts.
		updateThread = new Thread(new CheckUpdateRunnable(this));
		updateThread.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only request code 1 is handled. A missing extra or a negative value, including the
		// default -1 read here, opens nothing.
		if (requestCode == 1) {
			// 处理选择章节问题
			if (null != intent && intent.hasExtra("GoToChapter")) {
				int chapter = intent.getIntExtra("GoToChapter", -1);
				if (chapter >= 0) {
					openReader(chapter);
				}
			}
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which comes at the end of
		// onCreate.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		String whereId = app.deviceId;

		if (statsReporter == null)
			statsReporter = new StatsReporter(this);

		statsReporter.report("OpenApp", "OpenApp", "OpenApp", whereId, "OpenApp",
				"OpenApp");

		// 取得当前屏幕参数
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		
		// The size is also stored on the application object, where code outside this activity can
		// read it.
		app.screenHeight = screenHeight;
		app.screenWidth = screenWidth;

		// 取得程序配置
		appConfig = BookInfoLoader.loadBookInfo(this);

		// 初始化书架页面
		bookShelfView = new BookShowView(this);

		// 初始化推荐页面
		recommendView = new RecommendView(this);

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		pageSpace = new DragableSpace(this);
		// The listeners and onKeyDown treat page 0 as the shelf and page 1 as recommendations,
		// which matches this order of adding.
		pageSpace.addView(bookShelfView, layoutParams);
		pageSpace.addView(recommendView, layoutParams);

		// Both buttons are looked up inside the page views rather than the content view, so this
		// works before setContentView.
		scrollRightButton = (ImageView) bookShelfView
				.findViewById(R.id.main_showbook_scrollright);
		scrollLeftButton = (ImageView) recommendView
				.findViewById(R.id.recommend_item_scroleft);

		pageSpace.setOnPositionChangedListener(new DragPageListener(this));
		scrollRightButton.setOnClickListener(new ScrollRightClickListener(this));
		scrollLeftButton.setOnClickListener(new ScrollLeftClickListener(this));

		setContentView(pageSpace);
		// 一秒中后进行启动相关操作
		handler.postDelayed(new StartupRunnable(this), 1000);
	}

	/**
	 * Returning false keeps the options menu from being shown.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * Does nothing for a null dialog or one that is not showing. UpdateCallback calls it from each
	 * of its listener methods.
	 */
	static void dismissDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
	
	@Override
	protected void onDestroy() {
		// The dialog and the cover are released before super.onDestroy, and the cache is closed
		// only after it.
		dismissDialog(progressDialog);
		if (bookShelfView != null)
			bookShelfView.releaseCover();
		ImageLoader.clearExpiredDiskCache(this);
		super.onDestroy();
		this.getCache().close();
	}

	/**
	 * Back on any page other than 0 returns to the shelf and is consumed. On the shelf, and for
	 * every other key, the superclass handles the event.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& pageSpace.getCurrentPage() != 0) {
			pageSpace.setCurrentPage(0);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
	}

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}
}
