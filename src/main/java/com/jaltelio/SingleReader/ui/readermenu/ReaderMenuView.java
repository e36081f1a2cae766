/*
 * Builds the reader menu from one layout of four bars, top, middle, bottom and left, and runs its
 * show and hide animations. showMenu reveals the bottom bar; when its enter animation ends,
 * MenuEnterListener brings in the top and left bars. hideMenu plays the exit animations, and
 * MenuExitListener hides the bars and closes the window through callback once the top bar's
 * animation ends. The buttons and three of the bars share one MenuItemClickListener, while the
 * middle settings panel and the top and left bars take turns through showSettingsPanel and
 * showTopLeftBars.
 */
package com.jaltelio.SingleReader.ui.readermenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltelio.SingleReader.B1343635.R;
import com.jaltelio.SingleReader.ui.TextReadActivity;

/**
 *  菜单视图
 */
public final class ReaderMenuView extends LinearLayout{
    /**
     * Owning reader activity; the constructor casts the context to it, so any other Context type
     * fails.
     */
    TextReadActivity activity;
    RelativeLayout root;
    LinearLayout topBar;
    LinearLayout middleBar;
    LinearLayout bottomBar;
    LinearLayout leftBar;
    TextView offLightText;
    TextView orientationText;
    TextView readSettingText;
    TextView bookmarkText;
    TextView settingText;
    TextView updateBookText;
    TextView bookJumpText;
    TextView settingCenterText;
    TextView backText; 
    TextView bgColorText;
    TextView fontColorText;
    TextView bg1Text;
    TextView bg2Text;
    TextView bg3Text;
    TextView bg4Text;
    TextView bg5Text;
    TextView bg6Text;
    TextView bgImageText;
    Button fontDecreaseButton;
    Button fontIncreaseButton; 
    SeekBar lightSeekBar;
    CheckBox systemBrightnessCheck;
    Button autoScrollButton;
    Button fullscreenButton;
    TextView dirText;
    TextView pageFlipText;
    TextView pageFlip1Text;
    TextView pageFlip2Text;
    TextView pageFlip3Text;
    TextView pageFlip4Text;
    TextView pageFlip5Text;
    /**
     * Of the animations, only bottomEnterAnim and topExitAnim carry listeners; they drive the
     * enter and exit chains.
     */
    Animation topEnterAnim;
    Animation bottomEnterAnim;
    Animation topExitAnim;
    Animation bottomExitAnim;
    /**
     * Window that holds this view, set by setCallback; MenuExitListener calls it to close the
     * window.
     */
    ReaderPopupWindow callback;
    Animation middleEnterAnim;
    Animation middleExitAnim;
    Animation leftExitAnim;
    Animation leftEnterAnim;
    
    public ReaderMenuView(Context context){
        super(context);
        activity = (TextReadActivity)context;
        // Focus in touch mode lets this view receive the back and menu keys handled by
        // MenuKeyListener.
        this.setFocusableInTouchMode(true);
        // Inflated without a parent, so the layout root's own layout params are not applied;
        // addView gives it default ones.
        root = (RelativeLayout)LayoutInflater.from(activity).inflate(R.layout.readermenu, null);
        this.addView(root);
        topBar = (LinearLayout)root.findViewById(R.id.readermenutop);
        middleBar = (LinearLayout)root.findViewById(R.id.readermenumiddle);
        bottomBar = (LinearLayout)root.findViewById(R.id.readermenubottom);
        leftBar = (LinearLayout)root.findViewById(R.id.readermenuleft);
        offLightText = (TextView)root.findViewById(R.id.readermenu_offlight );
        orientationText = (TextView)root.findViewById(R.id.readermenu_orientation );
        readSettingText = (TextView)root.findViewById(R.id.readermenu_readsetting );
        bookmarkText = (TextView)root.findViewById(R.id.readermenu_bookmark );
        settingText = (TextView)root.findViewById(R.id.readermenu_setting );
        updateBookText = (TextView)root.findViewById(R.id.readermenu_updatebook  );
        bookJumpText = (TextView)root.findViewById(R.id.readermenu_bookjump  );
        settingCenterText = (TextView)root.findViewById(R.id.readermenu_settingcenter );
        backText = (TextView)root.findViewById(R.id.readermenu_back  ); 
        bgColorText = (TextView)root.findViewById(R.id.stylebgcolor );
        fontColorText = (TextView)root.findViewById(R.id.stylefontcolor );
        bg1Text = (TextView)root.findViewById(R.id.stylebg1 );
        bg2Text = (TextView)root.findViewById(R.id.stylebg2 );
        bg3Text = (TextView)root.findViewById(R.id.stylebg3 );
        bg4Text = (TextView)root.findViewById(R.id.stylebg4 );
        bg5Text = (TextView)root.findViewById(R.id.stylebg5 );
        bg6Text = (TextView)root.findViewById(R.id.stylebg6 );
        bgImageText = (TextView)root.findViewById(R.id.stylebgimage );
        dirText = (TextView)root.findViewById(R.id.readermenu_dir  );
        fontDecreaseButton = (Button)root.findViewById(R.id.btnFontsizeDecrease); 
        fontIncreaseButton = (Button)root.findViewById(R.id.btnFontsizeIncrease); 
        lightSeekBar = (SeekBar)root.findViewById(R.id.seekBarLight); 
        systemBrightnessCheck = (CheckBox)root.findViewById(R.id.cbxSystem); 
        autoScrollButton = (Button)root.findViewById(R.id.btnAutoScroll);
        fullscreenButton = (Button)root.findViewById(R.id.btnFullscreen); 
        pageFlipText = (TextView)root.findViewById(R.id.readermenu_pageflip );
        pageFlip1Text = (TextView)root.findViewById(R.id.readermenu_pageflip1);
        pageFlip2Text = (TextView)root.findViewById(R.id.readermenu_pageflip2 );
        pageFlip3Text = (TextView)root.findViewById(R.id.readermenu_pageflip3 );
        pageFlip4Text = (TextView)root.findViewById(R.id.readermenu_pageflip4 );
        pageFlip5Text = (TextView)root.findViewById(R.id.readermenu_pageflip5 );
        topEnterAnim = AnimationUtils.loadAnimation(activity, R.anim.reader_menu_top_enter);
        bottomEnterAnim = AnimationUtils.loadAnimation(activity, R.anim.reader_menu_bottom_enter);
        bottomEnterAnim.setAnimationListener(new MenuEnterListener(this));
        topExitAnim = AnimationUtils.loadAnimation(activity, R.anim.reader_menu_top_exit);
        bottomExitAnim = AnimationUtils.loadAnimation(activity, R.anim.reader_menu_bottom_exit);
        topExitAnim.setAnimationListener(new MenuExitListener(this));
        middleEnterAnim = AnimationUtils.loadAnimation(activity, R.anim.reader_menu_middle_enter);
        middleExitAnim = AnimationUtils.loadAnimation(activity, R.anim.reader_menu_middle_exit);
        leftExitAnim = AnimationUtils.loadAnimation(activity, R.anim.reader_menu_left_exit);
        leftEnterAnim = AnimationUtils.loadAnimation(activity, R.anim.reader_menu_left_enter);
    
        this.setOnKeyListener(new MenuKeyListener(this));
        // Taps on this view's own area hide the menu; the buttons and the bars registered below
        // take their clicks first.
        this.setOnClickListener(new MenuBackgroundClickListener(this));
        // One listener serves each button and bar below, choosing the action by view id.
        MenuItemClickListener clickListener = new MenuItemClickListener(this);
        topBar.setOnClickListener(clickListener);
        middleBar.setOnClickListener(clickListener);
        bottomBar.setOnClickListener(clickListener);
        offLightText.setOnClickListener(clickListener);
        orientationText.setOnClickListener(clickListener);
        readSettingText.setOnClickListener(clickListener);
        bookmarkText.setOnClickListener(clickListener);
        settingText.setOnClickListener(clickListener);
        updateBookText.setOnClickListener(clickListener);
        bookJumpText.setOnClickListener(clickListener);
        settingCenterText.setOnClickListener(clickListener);
        backText.setOnClickListener(clickListener);
        bgColorText.setOnClickListener(clickListener);
        fontColorText.setOnClickListener(clickListener);
        bg1Text .setOnClickListener(clickListener);
        bg2Text.setOnClickListener(clickListener);
        bg3Text.setOnClickListener(clickListener);
        bg4Text.setOnClickListener(clickListener);
        bg5Text.setOnClickListener(clickListener);
        bg6Text.setOnClickListener(clickListener);
        bgImageText.setOnClickListener(clickListener);
        fontIncreaseButton.setOnClickListener(clickListener);
        fontDecreaseButton.setOnClickListener(clickListener);
        autoScrollButton.setOnClickListener(clickListener);
        fullscreenButton.setOnClickListener(clickListener);
        dirText.setOnClickListener(clickListener);
        pageFlipText.setOnClickListener(clickListener);
        pageFlip1Text.setOnClickListener(clickListener);
        pageFlip2Text.setOnClickListener(clickListener);
        pageFlip3Text.setOnClickListener(clickListener);
        pageFlip4Text.setOnClickListener(clickListener);
        pageFlip5Text.setOnClickListener(clickListener);
        
        
        // All bars start hidden, so nothing shows until showMenu starts the bottom bar's
        // animation.
        topBar.setVisibility(View.GONE);
        middleBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        leftBar.setVisibility(View.GONE);
        // Brightness levels run from 0 to 10; showMenu sets the bar from the activity's
        // brightness, clamped to this range.
        lightSeekBar.setMax(10);
        updatePageFlipState(activity.pageSwitchMode);
        
        // These listeners are attached only after the setup above, so setMax and
        // updatePageFlipState reach neither of them.
        systemBrightnessCheck .setOnCheckedChangeListener(new SystemBrightnessListener(this));
        lightSeekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        // The full-screen button label is chosen only here, from fullScreen when the menu is
        // built; value 1 gives the label for leaving full screen.
        if(activity.fullScreen == 1){
            fullscreenButton.setText("取消全屏");
        }else{
            fullscreenButton.setText("全屏阅读");
        }
    }

    /**
     * Marks the active page-flip mode by disabling its button and enabling the other five; a mode
     * outside 0 to 5 disables the mode 1 button, so mode 9 looks like mode 1.
     */
    void updatePageFlipState(int mode) {
        pageFlipText.setEnabled(true);
        pageFlip1Text.setEnabled(true);
        pageFlip2Text.setEnabled(true);
        pageFlip3Text.setEnabled(true);
        pageFlip4Text.setEnabled(true);
        pageFlip5Text.setEnabled(true);
        switch(mode){
        case 0:
            pageFlipText.setEnabled(false);
            break;
        case 1:
            pageFlip1Text.setEnabled(false);
            break;
        case 2:
            pageFlip2Text.setEnabled(false);
            break;
        case 3:
            pageFlip3Text.setEnabled(false);
                break;
        case 4:
            pageFlip4Text.setEnabled(false);
            break;
        case 5:
            pageFlip5Text.setEnabled(false);
            break;
        default:
            pageFlip1Text.setEnabled(false);
        }
        
    }

    /**
     * Value 1 checks the system brightness box and hides the manual seek bar; any other value
     * unchecks it and shows the bar. setChecked fires SystemBrightnessListener only when the box
     * state actually changes.
     */
    final void syncBrightnessUi(){
        if(activity.systemBrightness == 1){
            systemBrightnessCheck .setChecked(true);
            lightSeekBar.setVisibility(View.GONE);
        }else{
            systemBrightnessCheck .setChecked(false);
            lightSeekBar.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Sets FLAG_FORCE_NOT_FULLSCREEN, which hideMenu clears again, then starts the bottom bar's
     * animation and refreshes the brightness controls; the progress is applied after syncing, so
     * it is set whether or not the bar ends up visible.
     */
    public final void showMenu(){
        activity.getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        bottomBar.setVisibility(View.VISIBLE);
        bottomBar.startAnimation(bottomEnterAnim);
        syncBrightnessUi();
        lightSeekBar.setProgress(activity.brightness);
    }
    /**
     * Must be set before an exit animation ends, or MenuExitListener hides the bars but cannot
     * close the window.
     */
    public final void setCallback(ReaderPopupWindow callback) {
        this.callback = callback;
    }
    /**
     * The bottom and top bars are made visible so their exit animations can play. The window
     * itself closes through MenuExitListener, when the top bar's animation ends.
     */
    public final void hideMenu(){
        // 重置全屏
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // The middle panel is hidden at once, with no exit animation of its own.
        middleBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE); 
        leftBar.setVisibility(View.GONE); 
        topBar.setVisibility(View.VISIBLE);
        bottomBar.startAnimation(bottomExitAnim); 
        topBar.startAnimation(topExitAnim); 
        leftBar.startAnimation(leftExitAnim);   
    }
    /**
     * Shows the middle settings panel in place of the top and left bars and leaves the bottom bar
     * as it is; MenuItemClickListener checks the middle bar's visibility to switch back through
     * showTopLeftBars.
     */
    public final void showSettingsPanel() {
        middleBar.setVisibility(View.VISIBLE); 
        leftBar.setVisibility(View.GONE); 
        topBar.setVisibility(View.GONE); 
    }
    public final void showTopLeftBars() {
        middleBar.setVisibility(View.GONE); 
        leftBar.setVisibility(View.VISIBLE); 
        topBar.setVisibility(View.VISIBLE); 
    }
}
