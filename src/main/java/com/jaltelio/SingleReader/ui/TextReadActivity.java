/*
 * Runs a single-book text reading screen. It loads the saved reader settings, builds a page-turn
 * view that matches the page switch mode, draws pages through a page renderer into two
 * screen-sized bitmaps, and hands those bitmaps to the view to animate. Page turns, key presses,
 * chapter jumps and results from other screens follow one pattern: draw the current page into the
 * first canvas, move the renderer, draw the new page into the second canvas, then set both bitmaps
 * on the view. Settings are stored in the cache as strings under "Setting..." keys. The reading
 * position is saved as two line offsets before a rebuild, pause or destroy, and initReader reads
 * it back.
 */
package com.jaltelio.SingleReader.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.jaltelio.SingleReader.B1343635.R;
import com.jaltelio.SingleReader.db.ChapterDatabase;
import com.jaltelio.SingleReader.db.SettingUtils;
import com.jaltelio.SingleReader.model.BookInfo;
import com.jaltelio.SingleReader.model.BookInfoLoader;
import com.jaltelio.SingleReader.model.BookSummary;
import com.jaltelio.SingleReader.model.KeyValue;
import com.jaltelio.SingleReader.model.ReadRecord;
import com.jaltelio.SingleReader.render.PageRenderer;
import com.jaltelio.SingleReader.render.TextPageProvider;
import com.jaltelio.SingleReader.tts.TtsController;
import com.jaltelio.SingleReader.ui.pageturn.HorizontalScrollPageView;
import com.jaltelio.SingleReader.ui.pageturn.HorizontalSlidePageView;
import com.jaltelio.SingleReader.ui.pageturn.NoAnimationPageView;
import com.jaltelio.SingleReader.ui.pageturn.PageTurnView;
import com.jaltelio.SingleReader.ui.pageturn.TranslatePageView;
import com.jaltelio.SingleReader.ui.pageturn.VerticalFoldPageView;
import com.jaltelio.SingleReader.ui.pageturn.VerticalScrollPageView;
import com.jaltelio.SingleReader.ui.pageturn.VerticalSlidePageView;
import com.jaltelio.SingleReader.ui.dialog.ColorPickerDialog;
import com.jaltelio.SingleReader.ui.dialog.HelpView;
import com.jaltelio.SingleReader.ui.dialog.OnColorChangedListener;
import com.jaltelio.SingleReader.ui.popup.PopupManager;
import com.jaltelio.SingleReader.util.BrightnessController;
import com.jaltelio.SingleReader.util.CallbackInvoker;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

/**
 * Implements OnColorChangedListener so the ColorPickerDialog opened by showColorPicker can report
 * the chosen color back through onColorChanged.
 */
public class TextReadActivity extends BaseActivity implements OnColorChangedListener {
    /**
     * The current page-turn view. createPageView replaces it when the mode changes, and
     * enterAutoScroll replaces it with a VerticalFoldPageView, so a reference held elsewhere can
     * point to an older view.
     */
    PageTurnView pageView;

    /**
     * Set by showPopup, which returns early once this is non-null, so the popup is built at most
     * once per activity instance.
     */
    HelpView helpView;

    ProgressDialog loadingDialog;

    /**
     * setupPageViews allocates these screen-sized buffers. pageBitmap holds the page shown before
     * a turn and nextPageBitmap the page after it; each is drawn through the canvas of the same
     * name.
     */
    Bitmap pageBitmap;
    Bitmap nextPageBitmap;
    /**
     * Each canvas wraps one of the bitmaps above, so setupPageViews creates new canvases whenever
     * it replaces the bitmaps.
     */
    Canvas pageCanvas;
    Canvas nextPageCanvas;
    /**
     * The scaled background from decodeBackground, also handed to pageReader.background. It is
     * recycled before every replacement.
     */
    Bitmap backgroundBitmap;

    AlertDialog alertDialog;

    PopupWindow popupWindow;

    TtsController ttsController;


    /**
     * The daemon timer created by startReadingTimer; onDestroy cancels it if it exists.
     */
    Timer autoScrollTimer;
    /**
     * If set, onDestroy waits for this thread to finish before it saves the position.
     */
    Thread pagingThread;
    /** Auto scroll mode */
    Thread autoScrollThread;
    /** Whether the auto scrolling mode is active */
    boolean autoScrolling = false;
    
    
    /** Whether the color picker edits the font color instead of the background color */
    boolean settingFontMode = false;
    
    
    /**
     * reloadPage clears its menuWindow and readerMenu, and setupPageViews re-anchors it to
     * whichever page view is current.
     */
    public PopupManager toolbarController;

    /**
     * Holds "0" or "1". When the setting is absent, loadSettings derives it from the default
     * locale. initReader turns on conversion when it equals "1", ignoring case.
     */
    public String traditionalChinese; // 0 or 1

    /**
     * null or "0" makes loadSettings lock the orientation the device currently has.
     */
    public String screenOrientation;

    /**
     * The page size in pixels, set by updateScreenSize. The page bitmaps, the scaled background,
     * the renderer and the help popup are all sized from these two values.
     */
    int screenWidth;
    int screenHeight;

	public BookInfo bookInfo;
	/**
	 * Comes from the "BookId" intent extra, or -1 when the extra is absent, and is stored on each
	 * bookmark.
	 */
	public int bookId;

    /**
     * Copied from bookInfo.bookId by initBookInfo.
     */
    int bookIdValue;

    /**
     * initReader creates this as a TextPageProvider, and several methods here cast it back to that
     * type.
     */
    public PageRenderer pageReader;
    /**
     * Copied into the renderer each time initReader builds one.
     */
    public int batteryLevel;

    /**
     * Opened by initReader, which closes the previous store first, and closed in onDestroy.
     * onActivityResult reloads the chapter list from it.
     */
    public ChapterDatabase readingRecordStore;

    /** Reading interface properties */
    public int fontSize = 26;
    /**
     * Kept between 1 and 10; setBrightness ignores any other value.
     */
    public int brightness = 5;
    /**
     * 0 makes onResume apply the stored brightness; any other value leaves the screen brightness
     * alone.
     */
    public int systemBrightness = 1;
    /**
     * For fontColor and backColor, 0 means unset. loadSettings replaces 0 with black text and a
     * white background, so a stored color that is exactly 0 is also replaced.
     */
    public int fontColor = 0;
    public int backColor = 0;
    /**
     * Background index for decodeBackground: 1 to 6 are built-in images and -1 is the picked image
     * file. onColorChanged stores -999, which matches no case and so yields no image.
     */
    public int backImage = 1;
    public String backImagePath = "";
    /**
     * -1 means unset; loadSettings saves 1 as the default. createPageView maps 0 to 5 to view
     * classes.
     */
    public int pageSwitchMode = -1;
    /**
     * The speed dialog pre-selects its second item for 50, its third for 100, and its first for
     * any other value.
     */
    public int autoScrollSpeed = 50;
    public int wakeLock = 0;
    /**
     * 1 means night colors: a black background, #333333 text and no background image.
     */
    public int isNight = 0;
    public int fullScreen = 1;
    /**
     * 1 lets the volume and D-pad keys turn pages; any other value passes those keys on.
     */
    public int volumeKeyPage = 1;
    /**
     * Subtracted from the display height when not in full screen. It stays 0 unless code elsewhere
     * sets it.
     */
    public int statusBarHeight = 0;

    public BrightnessController brightnessController = new BrightnessController();

    /**
     * Static, so the value is shared across activity instances. showHint sets it, and exitReader
     * clears it so the next book opened shows the hint again.
     */
    public static boolean hintShown = false;



    /**
     * Skips null and already recycled bitmaps, so callers can run it twice on the same field.
     */
    private static void recycleBitmap(Bitmap bitmap) {
    	if (bitmap == null || bitmap.isRecycled()) return;
    	bitmap.recycle();
    }

    static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Receives numbered messages from this class: reloadPage sends 1, and initReader sends 5 when
     * drawing fails.
     */
    Handler handler = new ReaderMessageHandler(this);



    /**
     * Reload page view.
     */
    private void reloadPage() {
        // The position is saved before the renderer is replaced, because initReader reads it back
        // from SettingPosition1 and SettingPosition2.
        savePosition();

        recycleBitmap(pageBitmap);
        recycleBitmap(nextPageBitmap);
        recycleBitmap(backgroundBitmap);

        // Nulling the fields after recycling makes later recycleBitmap calls skip them and leaves
        // setupPageViews to allocate fresh buffers.
        pageBitmap = null;
        nextPageBitmap = null;
        backgroundBitmap = null;
        
        toolbarController.menuWindow = null;
        toolbarController.readerMenu = null;
        
        // The size is read again because orientation or full screen may have changed since the
        // last layout.
        updateScreenSize();
        // setupPageViews must run before initReader, which draws into pageCanvas and scales the
        // background to the new size.
        setupPageViews();
        initReader();
        // Passing the same bitmap on both sides makes the view show a still page with nothing to
        // turn to.
        pageView.setPages(pageBitmap, pageBitmap);
        handler.sendEmptyMessage(1);
    }

    /**
     * Initialize the page reader.
     */
    final void initReader() {
        // bookInfo is loaded on first use; a later reload keeps the instance the renderer
        // returned.
        if (bookInfo == null) {
            initBookInfo();
        }
        

        pageReader = new TextPageProvider(screenWidth, screenHeight, fontSize,
                fontColor, backColor, bookInfo, this);

        // A reload opens a new store, so the one opened before it is closed first.
        if (readingRecordStore != null) {
        	readingRecordStore.close();
        }
        readingRecordStore = new ChapterDatabase(this);
        Intent intent = getIntent();
        
        // Both offsets default to "0", so a book with no saved position opens at offsets 0 and 0.
        String position1 = SettingUtils.getSettingOrDefault(getCache(), "SettingPosition1", "0");
        String position2 = SettingUtils.getSettingOrDefault(getCache(), "SettingPosition2", "0");
        int value1 = Integer.valueOf(position1).intValue();
        int value2 = Integer.valueOf(position2).intValue();

        pageReader.setPosition(value1, value2);


        if (intent.hasExtra("ChapterIndex")) {
            int chapterIndex = intent.getIntExtra("ChapterIndex", -1);
            // Setting the chapter with both offsets at zero opens the chapter at its start instead
            // of at the saved position.
            TextPageProvider provider = (TextPageProvider)pageReader;
            provider.chapterIndex = chapterIndex;
            provider.charOffset = 0;
            provider.pageOffset = 0;
            // The launch chapter applies once; a later reload keeps the saved reading position.
            intent.removeExtra("ChapterIndex");
        }

        pageReader.batteryLevel = batteryLevel;
        pageReader.setConvertToTraditional(traditionalChinese.equalsIgnoreCase("1"));

        // decodeBackground runs with changeColor false, so the saved font color is kept. For
        // indexes 1 to 6 and -1 it still overwrites backColor with that background's own color.
        recycleBitmap(backgroundBitmap);

        backgroundBitmap = decodeBackground(backImage, false);
        
        pageReader.background = backgroundBitmap;
        pageView.setPageBackgroundColor(backColor);

        // Night mode is applied after decoding, replacing both colors and dropping the image from
        // the renderer, while backColor keeps its day value.
        if (isNight == 1) {
            pageReader.setTextColor(Color.parseColor("#333333"));
            pageReader.setBackgroundColor(Color.parseColor("#000000"));
            pageView.setPageBackgroundColor(Color.parseColor("#000000"));
            pageReader.background = null;
        }

        // refresh and drawPage may throw. The error is logged and message 5 goes to the handler
        // instead of ending the activity. bookInfo is re-read because the renderer may have
        // replaced it.
        try {
        	pageReader.refresh();
        	bookInfo = pageReader.bookInfo;
            pageReader.drawPage(pageCanvas);
        } catch (Exception ex) {
            ex.printStackTrace();
            handler.sendEmptyMessage(5);
        }
    }

    /**
     * Keys are matched ignoring case, and numeric values go through Integer.parseInt. Keys this
     * method does not know are ignored. Defaults are filled in only after the whole list has been
     * read.
     */
    private void loadSettings() {
        ArrayList<KeyValue> settings = getCache().getSettings();
        for (int i = 0; i < settings.size(); i++) {
            KeyValue setting = settings.get(i);
            if (setting.key.equalsIgnoreCase("SettingBackColor")) {
                backColor = Integer.parseInt(setting.value);
                
            } else if (setting.key.equalsIgnoreCase("SettingBrightness")) {
                brightness = Integer.parseInt(setting.value);
                
            } else if (setting.key.equalsIgnoreCase("SettingFontColor")) {
                fontColor = Integer.parseInt(setting.value);
                
            } else if (setting.key.equalsIgnoreCase("SettingBackImage")) {
                backImage = Integer.parseInt(setting.value);
                
            } else if (setting.key.equalsIgnoreCase("SettingFontSize")) {
                fontSize = Integer.parseInt(setting.value);
                
            } else if (setting.key.equalsIgnoreCase("SettingPageSwitch")) {
                pageSwitchMode = Integer.parseInt(setting.value);
                
            } else if (setting.key.equalsIgnoreCase("SettingAutoScroll")) {
                autoScrollSpeed = Integer.parseInt(setting.value);
                
            } else if (setting.key.equalsIgnoreCase("SettingBig5")) {
                traditionalChinese = setting.value;
                
            } else if (setting.key.equalsIgnoreCase("SettingScreenOrientation")) {
                screenOrientation = setting.value;
                
            } else if (setting.key.equalsIgnoreCase("SettingWakeLock")) {
                wakeLock = Integer.parseInt(setting.value);
                
            } else if (setting.key.equalsIgnoreCase("SettingIsNight")) {
                isNight = Integer.parseInt(setting.value);
                
            } else if (setting.key.equalsIgnoreCase("SettingSystemBrightness")) {
                systemBrightness = Integer.parseInt(setting.value);
                
            } else if (setting.key.equalsIgnoreCase("SettingFullScreen")) {
                fullScreen = Integer.parseInt(setting.value);
                
            } else if (setting.key.equalsIgnoreCase("SettingBackImagePath")) {
                backImagePath = setting.value;
                
            } else if (setting.key.equalsIgnoreCase("SettingVolumeKeyPage")) {
                volumeKeyPage = Integer.parseInt(setting.value);
            }
        }

        if (fontColor == 0) {
            fontColor = Color.parseColor("#000000");
        }

        if (backColor == 0) {
            backColor = Color.parseColor("#FFFFFF");
        }

        if (traditionalChinese == null) {
            Locale locale = Locale.getDefault();
            // A default locale with country "TW" (any case) turns conversion on; every other
            // country turns it off.
            String country = locale.getCountry();
            if (country.equalsIgnoreCase("tw")) {
                traditionalChinese = "1";
            } else {
                traditionalChinese = "0";
            }
        }

        // The default mode is written back so later loads find a stored value.
        if (pageSwitchMode == -1) {
            pageSwitchMode = 1;
            getCache().putSetting("SettingPageSwitch", String.valueOf(pageSwitchMode));
        }

        if (screenOrientation == null
                || screenOrientation.equalsIgnoreCase("0")) {
            // Keeps the current orientation: landscape asks for landscape, else portrait.
            setRequestedOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // volumeKeyPage is written back even when it was only the default 1, so the setting always
        // exists after a load.
        getCache().putSetting("SettingVolumeKeyPage", String.valueOf(volumeKeyPage));
    }

    /** Create the PageView for the page switch mode */
    private void createPageView() {
        // A value outside 0 to 5 leaves pageView as it was. On the first call that means null, and
        // no content view is set.
        if (pageSwitchMode == 0) {
            pageView = new NoAnimationPageView(this);
            
        } else if (pageSwitchMode == 1) {
            pageView = new TranslatePageView(this);

        } else if (pageSwitchMode == 2) {
            pageView = new HorizontalSlidePageView(this);

        } else if (pageSwitchMode == 3) {
            pageView = new HorizontalScrollPageView(this);

        } else if (pageSwitchMode == 4) {
            pageView = new VerticalSlidePageView(this);

        } else if (pageSwitchMode == 5) {
            pageView = new VerticalScrollPageView(this);
        }

        if (pageView != null) {
        	setContentView(pageView);
        }
    }

    /**
     * Decode background bitmap by background index
     * @param index index of the background
     * @param changeColor true to also apply the font color matching the background
     * @return the scaled background, or null
     */
    private Bitmap decodeBackground(int index, boolean changeColor) {
        Bitmap result = null;
        Bitmap bitmap = null;
        switch (index) {
        case 1:
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.readbg1);
            backColor = -598871;
            if (changeColor) {
                fontColor = Color.parseColor("#000000");
            }
            break;

        case 2:
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.readbg2);
            backColor = -2628114;
            if (changeColor) {
                fontColor = Color.parseColor("#3b494c");
            }
            break;

        case 3:
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.readbg3);
            backColor = -11250604;
            if (changeColor) {
                fontColor = Color.parseColor("#d8d8d8");
            }
            break;

        case 4:
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.readbg4);
            backColor = -2631721;
            if (changeColor) {
                fontColor = Color.parseColor("#333333");
            }
            break;

        case 5:
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.readbg5);
            backColor = -996701;
            if (changeColor) {
                fontColor = Color.parseColor("#4f2903");
            }
            break;

        case 6:
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.readbg6);
            backColor = -5465217;
            if (changeColor) {
                fontColor = Color.parseColor("#000000");
            }
            break;

        case -1:
            // BitmapFactory.decodeFile returns null when the file cannot be decoded, and then the
            // method returns null.
            bitmap = BitmapFactory.decodeFile(backImagePath);
            backColor = -1;
            break;
        }

        if (bitmap != null) {
            // The unscaled source is recycled right after scaling, so only the screen-sized copy
            // stays in memory.
            result = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, true);
            bitmap.recycle();
            System.gc();
        }

        return result;
    }

    /** Advance the auto scroll view by one pixel, loading the next page when the end is reached */
    void scrollAutoStep() {
        if (pageView instanceof VerticalFoldPageView) {
            VerticalFoldPageView scrollView = (VerticalFoldPageView) pageView;
            float offset = scrollView.getOffset();
            if (offset + 1.0F >= screenHeight) {
                offset = 0.0F;
                pageReader.drawPage(pageCanvas);
                try {
                    pageReader.pageForward();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Reaching the last page stops auto scroll and returns before the offset is set.
                if (pageReader.isAtLastPage()) {
                    toaster.showToast(this, "\u5f53\u524d\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u9875", Toast.LENGTH_SHORT);
                    exitAutoScrollMode();
                    return;
                }
                pageReader.drawPage(nextPageCanvas);
            }
            scrollView.setOffset(offset + 1.0F);
            pageView.setPages(pageBitmap, nextPageBitmap);
            // postInvalidate can be called from any thread, unlike invalidate.
            pageView.postInvalidate();
        }
    }

    /** Start a timer that fires every 30 seconds */
    void startReadingTimer() {
        // The timer is a daemon, so it does not keep the process alive. The task first runs 30000
        // ms after scheduling and then every 30000 ms.
        AutoScrollTask task = new AutoScrollTask(this);
        autoScrollTimer = new Timer(true);
        autoScrollTimer.schedule(task, 30000L, 30000L);
    }

    /** Set font size */
    private void setFontSize(int newFontSize) {
        // The range is 12 to 48 inclusive; any other size is ignored without saving anything.
        if (newFontSize <= 48 && newFontSize >= 12) {
        	this.fontSize = newFontSize;
            savePosition();
            // The line offsets are captured before the text size changes and restored afterwards,
            // so the same text stays where the reader was. pageForward then runs, and any
            // exception from it is only logged.
            int[] position = pageReader.getLineOffsets();
            this.getCache().putSetting("SettingFontSize", Integer.toString(fontSize));
            this.pageReader.setTextSize(this.fontSize);
            this.pageReader.setPosition(position[0], position[1]);
            try {
                pageReader.pageForward();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            refreshView();
        }
    }

    void openLastPage() {
        startActivity(new Intent(this, LastPageActivity.class));
    }

    /**
     * Does nothing while a turn animation runs, so a redraw cannot overwrite the frames being
     * animated. Otherwise it shows the current page as a still page.
     */
    final void refreshView() {
        if (pageView != null && pageReader != null && !pageView.isAnimating()) {
            pageReader.drawPage(pageCanvas);
            pageView.setPages(pageBitmap, pageBitmap);
            pageView.postInvalidate();
        }
    }

    /** Save the current reading position */
    private void savePosition() {
        // Does nothing before the renderer exists. The two line offsets are stored as decimal
        // strings.
        if (pageReader != null) {
            int[] position = pageReader.getLineOffsets();
            pageReader.getProgress();
            getCache().putSetting("SettingPosition1", String.valueOf(position[0]));
            getCache().putSetting("SettingPosition2", String.valueOf(position[1]));
        }
    }

    /**
     * Color picker callback
     */
    @Override
    public final void onColorChanged(int color) {
        // Font mode changes only the text color. Background mode stores backImage -999, which
        // matches no case in decodeBackground, so later loads draw a plain color. Either kind of
        // change turns night mode off.
        if (settingFontMode) {
        	fontColor = color;
            getCache().putSetting("SettingFontColor", Integer.toString(fontColor));
            pageReader.setTextColor(fontColor);
        } else {
        	backColor = color;
        	backImage = -999;
        	pageReader.background = null;
            getCache().putSetting("SettingBackImage", Integer.toString(backImage));
            getCache().putSetting("SettingBackColor", Integer.toString(backColor));
            pageReader.setBackgroundColor(backColor);
            pageView.setPageBackgroundColor(backColor);
        }

        if (isNight == 1) {
        	isNight = 0;
            getCache().putSetting("SettingIsNight", String.valueOf(isNight));
        }

        refreshView();
    }

    /** Adjust font size */
    public final void changeFontSize(boolean increase) {
        // Steps by one within 12 to 48; setFontSize checks the same bounds.
        if (increase) {
            if (fontSize < 48) {
                setFontSize(fontSize + 1);
            }
        } else {
            if (fontSize > 12) {
                setFontSize(fontSize - 1);
            }
        }
    }

    /** Set page switch mode */
    public final void setPageSwitchMode(int pageSwitchMode) {
    	this.pageSwitchMode = pageSwitchMode;
        getCache().putSetting("SettingPageSwitch", Integer.toString(this.pageSwitchMode));
        // The new view must exist before reloadPage, whose setupPageViews sizes pageView and
        // attaches its touch listener.
        createPageView();
        
        reloadPage();
    }

    /** Display color picker dialog */
    public final void showColorPicker(boolean isFontColor) {
        this.settingFontMode = isFontColor;
        
        // Opens the dialog on the color being edited, so cancelling leaves it as it was.
        int color = settingFontMode ? fontColor : backColor;
        if (isFinishing()) {
            return;
        }
        
        
        new ColorPickerDialog(this, this, color).show();
    }

    /**
     * Set reading progress in percent.
     */
    public final void jumpToPercent(int progress) {
        // Example: 50 becomes 0.5f. Integer percent values map linearly onto the renderer's 0 to 1
        // progress.
        pageReader.setProgress(progress / 100.0f);
        refreshView();
    }

    /**
     * Show popup hint once.
     */
    public final void showHint() {
        // The toolbar is dismissed on every call, but the hint runnable is scheduled 1000 ms later
        // only on the first call while hintShown is false.
        toolbarController.dismissAll();
        if (!hintShown) {
            pageView.postDelayed(new PopupShowRunnable(this), 1000);
            hintShown = true;
        }
    }

    /** Set screen brightness */
    public final void setBrightness(int value) {
        // Values outside 1 to 10 return before anything is saved or applied.
        if (value <= 0 || value > 10) {
            return;
        }
        this.brightness = value;
        getCache().putSetting("SettingBrightness", Integer.toString(brightness));
        brightnessController.applyBrightness(this, brightness);
        BrightnessController.resetButtonBrightness(getWindow());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // true consumes the event. Key-up events for the paging keys break out with true, so they
        // are consumed without action. While text-to-speech is playing, or when volumeKeyPage is
        // not 1, the method returns false so the system keeps its own handling, such as volume.
        boolean result = true;

        final int keyCode = event.getKeyCode();

        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        case KeyEvent.KEYCODE_DPAD_DOWN:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            if (event.getAction() == KeyEvent.ACTION_UP) {
                break;
            }
            	if (this.ttsController != null && this.ttsController.playing) {
                result = false;
            } else {
                if (volumeKeyPage == 1) {
                    nextPage();
                } else {
                    result = false;
                }
            }
            break;

        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_LEFT:
            if (event.getAction() == KeyEvent.ACTION_UP) {
                break;
            }
            	if (this.ttsController != null && this.ttsController.playing) {
                result = false;
            } else {
                if (volumeKeyPage == 1) {
                	previousPage();
                } else {
                    result = false;
                }
            }
            break;

        default:
            result = super.dispatchKeyEvent(event);
            break;
        }

        return result;
    }

    /** Turn to the next page */
    private boolean nextPage() {
        // The touch point goes just inside the bottom-right corner before the turn; previousPage
        // mirrors it at the left edge. The old page is drawn before pageForward and the new page
        // after it. Returns true only when the renderer moved and is not at the last page.
        boolean result = false;
        pageView.stopAnimation();
        this.pageView.setTouchDown(this.screenWidth - 0.9F, this.screenHeight - 0.9F);
        this.pageReader.drawPage(this.pageCanvas);
        boolean turned = false;
        try {
            turned = this.pageReader.pageForward();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // At the last page no animation starts; the toast is shown instead and false is returned.
        if (this.pageReader.isAtLastPage()) {
            toaster.showToast(this, "\u5f53\u524d\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u9875", Toast.LENGTH_SHORT);
        } else {
            if (turned) {
                this.pageReader.drawPage(this.nextPageCanvas);
                this.pageView.setPages(this.pageBitmap, this.nextPageBitmap);
                this.pageView.animateToEnd();
            }
            result = turned;
        }
        return result;
    }

    /** Return to the previous page */
    private void previousPage() {
    	// Works like nextPage in the other direction. Exceptions from pageBack are logged, and
    	// reaching the first page shows a toast instead of animating.
    	pageView.stopAnimation();
    	pageView.setTouchDown(0.9F, this.screenHeight - 0.9F);
    	pageReader.drawPage(pageCanvas);
        try {
            pageReader.pageBack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (pageReader.isAtFirstPage()) {
            toaster.showToast(this, "\u5f53\u524d\u5df2\u7ecf\u662f\u7b2c\u4e00\u9875", Toast.LENGTH_SHORT);
        } else {
            pageReader.drawPage(nextPageCanvas);
            pageView.setPages(pageBitmap, nextPageBitmap);
            pageView.animateToStart();
        }
    }

	public final void initBookInfo() {
		bookInfo = BookInfoLoader.loadBookInfo(this);
        bookIdValue = bookInfo.bookId;
	}

	/** Set background image */
	public final void setBackImage(int imgIndex) {
		backImage = imgIndex;
		
		recycleBitmap(backgroundBitmap);
		backgroundBitmap = decodeBackground(backImage, true);
        
        pageReader.background = backgroundBitmap;
        pageView.setPageBackgroundColor(backColor);
        pageReader.setTextColor(fontColor);
        refreshView();
        getCache().putSetting("SettingBackImage", Integer.toString(backImage));
        getCache().putSetting("SettingFontColor", Integer.toString(fontColor));

        if (isNight == 1) {
        	isNight = 0;
            getCache().putSetting("SettingIsNight", String.valueOf(isNight));
        }
	}

	/** Create the menu popup once */
	public final void showPopup() {
		// Builds the popup without showing it, covering the whole page. A PopupWindow needs a
		// background drawable to react to outside touches and the back key on older platform
		// versions.
		if (isFinishing() || helpView != null) {
			return;
		}

        helpView = new HelpView(this);
        popupWindow = new PopupWindow(helpView, screenWidth, screenHeight);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchInterceptor(new PopupDismissListener(this));
	}
	
	/** Dismiss popup event */
	public final void hidePopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
	}

	/** Show auto scroll mode's speed select dialog */
	public final void showAutoScrollSpeedDialog() {
        // Example: a speed of 100 selects item 2, 50 selects item 1, and any other value such as
        // 30 selects item 0.
        int checkedItem = autoScrollSpeed == 50 ? 1 : 0;
        if (autoScrollSpeed == 100) {
            checkedItem = 2;
        }

        if (isFinishing()) {
            return;
        }

		new AlertDialog.Builder(this).setTitle("\u81ea\u52a8\u6eda\u5c4f\u901f\u5ea6").setIcon(
		        android.R.drawable.ic_dialog_info).setSingleChoiceItems(new String[] { "\u5feb\u901f", "\u4e2d\u7b49",
		        "\u6162\u901f" }, checkedItem, new AutoScrollDialogListener(this)).setNegativeButton("\u53d6\u6d88", null).show();
	}

	/** Add a bookmark */
	public final void addBookmark() {
		// The bookmark records the renderer's first line as its name, the two line offsets, the
		// progress fraction and the time in milliseconds.
		toolbarController.dismissAll();
		
        ReadRecord record = new ReadRecord();
        record.bookId = bookId;
        record.timestamp = System.currentTimeMillis();
        record.chapterName = pageReader.getFirstLine();

        int[] position = pageReader.getLineOffsets();
        float progress = pageReader.getProgress();

        record.startOffset = position[0];
        record.endOffset = position[1];
        record.progress = progress;

        getCache().addBookmark(record);

        toaster.showToast(this, "\u52a0\u5165\u4e66\u7b7e\u6210\u529f", Toast.LENGTH_SHORT);
	}

	/** Return to the main screen to download all chapters */
	public final void returnToMain() {
		// Runs only for a TextPageProvider. It sets a result carrying IsDownloadAll and the book
		// id, finishes this screen and also starts MainActivity with the same intent.
		if (pageReader instanceof TextPageProvider) {
			toolbarController.dismissAll();
			Intent intent = new Intent();
			intent.putExtra("IsDownloadAll", true);
			intent.putExtra("QDBookId", bookInfo.bookId);
			intent.setClass(this, MainActivity.class);
			this.setResult(RESULT_OK, intent);
			finish();
			startActivity(intent);
		}
	}

	/** Go to the next chapter */
	public final void nextChapter() {
        // Does nothing on the last chapter, because next must stay below the number of chapter
        // titles.
        final int current = pageReader.getChapterIndex();
        final int chapterCount = pageReader.getChapterTitles().length;
        
        int next = current + 1;
        if (next < chapterCount) {
            pageReader.openChapter(next);
            refreshView();
        }
	}

	/** Go to the previous chapter */
	public final void previousChapter() {
        final int current = pageReader.getChapterIndex();
        
        int previous = current - 1;
        if (previous >= 0) {
            pageReader.openChapter(previous);
            refreshView();
        }
	}

	/** Start reading with auto scrolling mode */
	public final void enterAutoScroll() {
		// Replaces the page view with a VerticalFoldPageView that reuses the existing page
		// bitmaps. The current page and the next page are drawn before the scroll thread starts.
		// If moving forward reaches the last page, auto scroll ends at once and no thread is
		// started.
		toolbarController.dismissAll();
        autoScrolling = true;
        
        toaster.showToast(this, "\u60a8\u5df2\u8fdb\u5165\u81ea\u52a8\u6eda\u52a8\u6a21\u5f0f\uff0c\u70b9\u51fb\u5c4f\u5e55\u9000\u51fa", Toast.LENGTH_LONG);

        pageView = new VerticalFoldPageView(this);
        pageView.setPageSize(screenWidth, screenHeight);
        pageReader.drawPage(pageCanvas);

        try {
            pageReader.pageForward();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (pageReader.isAtLastPage()) {
            toaster.showToast(this, "\u5f53\u524d\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u9875", Toast.LENGTH_SHORT);
            exitAutoScrollMode();
        } else {
            pageReader.drawPage(nextPageCanvas);
            pageView.setOnTouchListener(new ReaderTouchListener(this));
            pageView.setPages(pageBitmap, nextPageBitmap);
            setContentView(pageView);
            autoScrollThread = new Thread(new AutoScrollRunnable(this));
            autoScrollThread.start();
        }
	}

	/** Open the table of contents */
	public final void openDirectory() {
		// Request code 1 sends the result to onActivityResult, which reloads the chapter list and
		// applies the chosen position or chapter.
		toolbarController.dismissAll();
		Intent intent = new Intent();
        intent.putExtra("chapterIndex", pageReader.getChapterIndex());
        intent.setClass(this, DirectoryActivity.class);
        // CallbackInvoker runs only on ECLAIR or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            CallbackInvoker.invokeCallback(new PageTransitionListener(this));
        }
        startActivityForResult(intent, 1);
	}
	
	/** Exit the reader activity */
	public final void exitReader() {
		// hintShown is cleared before finishing, so reopening a book shows the hint again.
		hintShown = false;
		this.finish();
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		this.startActivity(intent);
	}
	
	/**
	 * Suppresses the deprecation warning for managedQuery, used for the image pick result.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 is the table of contents, 2 is a chapter download, 3 is settings and
        // 101 is the image picker.
        if (requestCode == 1) {
            if (pageReader instanceof TextPageProvider) {
                TextPageProvider provider = (TextPageProvider) this.pageReader;
                // The chapter list is reloaded from the store whatever the result code, so it is
                // current even after a cancel.
                provider.chapters = readingRecordStore.getChapters();
            }

            if (resultCode == RESULT_OK) {
                if (data.hasExtra("IsDownloadAll")) {
                    returnToMain();
                } else {
                    if (data.hasExtra("GoToToPosition")) {
                    	int[] gotoPosition = data.getIntArrayExtra("GoToToPosition");

                        // A null position array is skipped. The "GoToToPosition" key is read
                        // exactly as the sender wrote it.
                        if (gotoPosition != null) {
                            int offset0 = gotoPosition[0];
                            int offset1 = gotoPosition[1];
                            toolbarController.dismissAll();
                            pageReader.goToPosition(offset0, offset1);
                            refreshView();
                        }
                    }

                    if (data.hasExtra("GoToChapter")) {
                    	int chapterIndex = data.getIntExtra("GoToChapter", -1);

                        // The -1 default makes a missing or invalid chapter a no-op.
                        if (chapterIndex >= 0) {
                            if (toolbarController != null) {
                            	toolbarController.dismissAll();
                            }

                            pageReader.openChapter(chapterIndex);
                            refreshView();
                        }
                    }
                }
            }
        }
        
        else if (requestCode == 2) {
            if (resultCode == RESULT_CANCELED) {
                toaster.showToast(this, "\u4e0b\u8f7d\u7ae0\u8282\u5931\u8d25", Toast.LENGTH_LONG);
                
            } else if (resultCode == RESULT_OK) {
            	// This cast assumes the renderer is a TextPageProvider.
            	TextPageProvider textPageReader = (TextPageProvider) this.pageReader;

                if (data.hasExtra("IsDownloadAll")) {
                    returnToMain();

                } else {
                	int index = data.getIntExtra("ChapterIndex", -1);

                    // The downloaded chapter is marked with status 1 before it is opened, and it
                    // is then shown as a still page.
                    if (index >= 0 && textPageReader.chapters != null) {
                    	BookSummary formatSummary = (BookSummary) textPageReader.chapters.get(index);
                    	formatSummary.status = 1;

                    	textPageReader.openChapter(index);
                        pageReader.drawPage(pageCanvas);
                        pageView.setPages(pageBitmap, pageBitmap);
                        pageView.postInvalidate();

                        toaster.showToast(this, "\u4e0b\u8f7d\u7ae0\u8282\u6210\u529f", Toast.LENGTH_LONG);
                    }
                }
            }
            
        } else if (requestCode == 3) {
            // Settings may have changed every value, so they are reloaded, the view is rebuilt for
            // the page switch mode, the full-screen flag is applied before sizing, and the page is
            // reloaded.
            loadSettings();
            createPageView();
            if (fullScreen == 1) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            reloadPage();

        } else if (requestCode == 101) {
            if (resultCode == RESULT_CANCELED) {
                toaster.showToast(this, "\u9009\u53d6\u56fe\u7247\u5931\u8d25", Toast.LENGTH_LONG);

            } else if (resultCode == RESULT_OK) {
            	Uri uri = data.getData();
                String[] proj = { MediaStore.Images.Media.DATA };
                Cursor actualImageCursor = managedQuery(uri, proj, null, null, null);
                // A source with no cursor, no file path column or no row fails like a cancelled pick.
                int actual_image_column_index = actualImageCursor == null ? -1 : actualImageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // A pick that fails here returns before any setting changes.
                if (actual_image_column_index < 0 || !actualImageCursor.moveToFirst()) {
                    toaster.showToast(this, "\u9009\u53d6\u56fe\u7247\u5931\u8d25", Toast.LENGTH_LONG);
                    return;
                }
                
                String imgPath = actualImageCursor.getString(actual_image_column_index);
                getCache().putSetting("SettingBackImagePath", imgPath);
                backImagePath = imgPath;
                
                // Index -1 makes decodeBackground read the path just saved.
                setBackImage(-1);
            }
        }
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Dismisses the toolbar and reloads the page so the bitmaps and renderer match the new
		// screen size.
		super.onConfigurationChanged(newConfig);
        toolbarController.dismissAll();
        reloadPage();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestFeature must run before any content view is set; createPageView below sets one.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		// pageView is still null here. setupPageViews later re-anchors the controller to the real
		// view.
		toolbarController = new PopupManager(this, pageView);

        bookId = getIntent().getIntExtra("BookId", -1);

        // An indeterminate, cancelable dialog. onDestroy dismisses it if it is still showing.
        loadingDialog = ProgressDialog.show(this, null, "\u6b63\u5728\u6253\u5f00\u4e66\u7c4d,\u8bf7\u7a0d\u5019...\n"
                + this.randomQuote(), true, true);

        loadSettings();
        createPageView();

        // Posted to pageView so it runs on the UI thread after onCreate returns.
        pageView.post(new LayoutRunnable(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		toolbarController.showReaderMenu();
		
		// Returning false stops the system options menu from showing; the reader menu is shown
		// instead.
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// The position is saved before teardown while the renderer still exists. Bitmaps are
		// recycled and the store is closed last.
		if (ttsController != null) {
			ttsController.disconnect();
        }

        if (pagingThread != null) {
            try {
            	pagingThread.join();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }

        savePosition();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        dismissDialog(loadingDialog);

        autoScrolling = false;
        super.onDestroy();

        if (autoScrollTimer != null) {
        	autoScrollTimer.cancel();
        }

        recycleBitmap(pageBitmap);
        recycleBitmap(nextPageBitmap);
        recycleBitmap(backgroundBitmap);

        pageBitmap = null;
        nextPageBitmap = null;
        backgroundBitmap = null;
        
        if (readingRecordStore != null) {
        	readingRecordStore.close();
        }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves auto scroll mode; a back press outside it exits the reader. Other keys
        // return false and are not handled here.
        boolean result = true;

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (autoScrolling) {
            	exitAutoScrollMode();
            } else {
            	exitReader();
            }
            break;

        default:
            result = false;
            break;
        }

        return result;
	}
	
	@Override
	public void onPause() {
		super.onPause();

        // Brightness is restored before the activity leaves the foreground. The receiver
        // unregistered here is registered in onResume, so the two calls pair up.
        brightnessController.restoreBrightness(this);
        BrightnessController.resetButtonBrightness(getWindow());

        this.unregisterReceiver(batteryReceiver);

        this.savePosition();
	}
	
	@Override
	public void onResume() {
		super.onResume();

        // The stored brightness is applied only when systemBrightness is 0.
        if (systemBrightness == 0) {
            brightnessController.applyBrightness(this, brightness);
        }
        BrightnessController.resetButtonBrightness(getWindow());

        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}
	
	/**
	 * Registered in onResume for battery change broadcasts and unregistered in onPause.
	 */
	BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

	/** Toggle night mode */
	public final void toggleNightMode() {
        // Turning night mode off decodes the background again with changeColor false. For image
        // indexes this also resets backColor to that image's color before it is applied.
        if (isNight == 0) {
            pageReader.setTextColor(Color.parseColor("#333333"));
            pageReader.setBackgroundColor(Color.parseColor("#000000"));
            pageView.setPageBackgroundColor(Color.parseColor("#000000"));
            pageReader.background = null;
            isNight = 1;
            getCache().putSetting("SettingIsNight", String.valueOf(isNight));

        } else {
            recycleBitmap(backgroundBitmap);
        	backgroundBitmap = decodeBackground(backImage, false);
            pageReader.background = backgroundBitmap;
            pageView.setPageBackgroundColor(backColor);
            pageReader.setBackgroundColor(backColor);
            pageReader.setTextColor(fontColor);
            isNight = 0;
            getCache().putSetting("SettingIsNight", String.valueOf(isNight));
        }

        refreshView();
	}

	/** Pick a photo from media gallery */
	public final void pickBackgroundImage() {
        // Request code 101 sends the picked image to onActivityResult, which saves its file path.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(
                Intent.createChooser(intent, "\u9009\u62e9\u56fe\u7247"), 101);
	}

	/** Open settings */
	public final void openSettings() {
		// Request code 3 makes onActivityResult reload every setting and rebuild the page.
		toolbarController.dismissAll();
		Intent intent = new Intent();
        intent.setClass(this, SettingActivity.class);
        startActivityForResult(intent, 3);
	}

	/** Toggle screen orientation */
	public final void toggleOrientation() {
		toolbarController.dismissAll();
		// Switches between portrait and landscape based on the current configuration, not on the
		// saved orientation setting.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
	}

	/** Toggle full screen */
	public final void toggleFullScreen() {
		// The flag and the setting change together. reloadPage then resizes the page, because
		// updateScreenSize depends on fullScreen.
		if (fullScreen == 1) {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.getCache().putSetting("SettingFullScreen", "0");
			fullScreen = 0;
        } else {
        	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	this.getCache().putSetting("SettingFullScreen", "1");
        	fullScreen = 1;
        }

        reloadPage();
	}
	
	public final void exitAutoScrollMode() {
		// The view is rebuilt from pageSwitchMode and new page buffers are allocated before
		// redrawing. The method ends by setting the rebuilt view as the content.
		autoScrolling = false;
        createPageView();
        setupPageViews();
        refreshView();
        this.setContentView(pageView);
	}

	void updateScreenSize() {
        // Example: on an 800-pixel-high display with statusBarHeight 38 outside full screen, the
        // page height becomes 762. In full screen it stays 800.
        if (fullScreen == 1) {
            screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        } else {
            screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            screenHeight = getWindowManager().getDefaultDisplay().getHeight();
            screenHeight -= statusBarHeight;
        }
	}

	final void setupPageViews() {
		// Each ARGB_8888 buffer takes width × height × 4 bytes; at 480×800 that is 1,536,000
		// bytes, so the old pair is recycled before the new pair is allocated.
		pageView.setPageSize(this.screenWidth, this.screenHeight);

		recycleBitmap(pageBitmap);
        recycleBitmap(nextPageBitmap);
        
        pageBitmap = Bitmap.createBitmap(this.screenWidth, this.screenHeight,
                Bitmap.Config.ARGB_8888);
        nextPageBitmap = Bitmap.createBitmap(this.screenWidth, this.screenHeight,
                Bitmap.Config.ARGB_8888);
        pageCanvas = new Canvas(pageBitmap);
        nextPageCanvas = new Canvas(nextPageBitmap);

        // A new touch listener is attached each time, because pageView may be a different view
        // than on the last call.
        pageView.setOnTouchListener(new PageTurnTouchListener(this));

        toolbarController.setAnchor(pageView);
	}
}
