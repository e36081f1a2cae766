/*
 * Builds the content of the percent-jump popup: a box holding a seek bar, a percent label and
 * previous and next chapter buttons, kept at the bottom of this view. The seek bar's listener
 * keeps the label in step and jumps the reader when a drag ends, while the buttons call the
 * activity directly. PopupManager passes the starting value in through setPercent.
 */
package com.jaltelio.SingleReader.ui.readermenu;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltelio.SingleReader.B1343635.R;
import com.jaltelio.SingleReader.ui.TextReadActivity;

/**
 * 进度调整 百分比控制视图 +上一张 +下一张 
 */
public final class PercentDialogView extends LinearLayout {
    TextReadActivity activity;
    SeekBar seekBar;
    Handler handler = new Handler();
    Button prevButton;
    Button nextButton;
    TextView progressText;
    Runnable pendingProgressRunnable = new SeekDelayRunnable(this);
    /**
     * Time of the last progress change in ms, which SeekDelayRunnable compares against the clock
     * before jumping.
     */
    long lastChangeTime;
    
    public PercentDialogView(Context context){
        super(context);
        // The context must be a TextReadActivity, or this cast fails.
        activity = (TextReadActivity)context;
        // Gravity BOTTOM keeps the box at the foot of the window; DismissTouchListener measures
        // this first child to find where the box starts.
        setGravity(Gravity.BOTTOM);
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.percentdialog, null);
        seekBar = (SeekBar)layout.findViewById(R.id.seekBar1);
        progressText = (TextView)layout.findViewById(R.id.textView1);  
        prevButton = (Button)layout.findViewById(R.id.btnPrev);
        nextButton = (Button)layout.findViewById(R.id.btnNext);
        prevButton.setText(activity.getResources().getString(R.string.shangyizhangjie
                ));
        nextButton.setText(activity.getResources().getString(R.string.xiayizhangjie
                ));
        seekBar.setOnSeekBarChangeListener(new PercentSeekListener(this)); 
        prevButton.setOnClickListener(new PrevClickListener(this));
        nextButton.setOnClickListener(new NextClickListener(this));
        progressText.setText(String.valueOf(seekBar.getProgress())+"%");
        LayoutParams lp  = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layout.setBackgroundResource(R.drawable.box);
        // Alpha 240 of 255 leaves the box background slightly see-through.
        layout.getBackground().setAlpha(240);
        layout.setGravity(Gravity.CENTER);
        lp.setMargins(10, 10, 10, 10);
        this.addView(layout, lp);
    }
    public final void setPercent(int percent) {
        seekBar.setProgress(percent);
        // The label shows the progress read back from the seek bar, so a value outside its range
        // appears clamped.
        progressText.setText(String.valueOf(seekBar.getProgress())+"%");
    }
}
