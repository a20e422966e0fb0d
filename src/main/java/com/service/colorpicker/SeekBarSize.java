/*
 * Wraps a SeekBar between increase and decrease buttons and forwards progress, max and listener
 * calls to it. The constructor reads android:max as the bar's maximum and android:progress as the
 * step size for each button tap. Long presses jump to the maximum or to 0.
 */
package com.service.colorpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

public class SeekBarSize extends RelativeLayout {
    private SeekBar seekBar;
    private int step = 1;

    public SeekBarSize(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutIds.seekBarLayout, this, true);
        Button increaseButton = (Button) findViewById(ViewIds.increaseButton);
        Button decreaseButton = (Button) findViewById(ViewIds.decreaseButton);
        seekBar = (SeekBar) findViewById(ViewIds.seekBar);

        // Attributes are read as raw strings, so they must be plain decimal literals; anything
        // else makes parseInt throw NumberFormatException.
        String max = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "max");
        if (max != null && max.length() > 0)
            seekBar.setMax(Integer.parseInt(max));



        // android:progress sets the step, not the starting progress; without it, each tap moves by
        // 1.
        String step = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "progress");
        if (step != null && step.length() > 0)
            this.step = Integer.parseInt(step);


        increaseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // SeekBar clamps progress to 0..max, so a step past either end stops there.
                seekBar.incrementProgressBy(SeekBarSize.this.step);

            }
        });
        increaseButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                seekBar.setProgress(seekBar.getMax());
                return true;
            }
        });
        decreaseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar.incrementProgressBy(-SeekBarSize.this.step);
            }
        });
        decreaseButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                seekBar.setProgress(0);
                return true;
            }
        });

    }

    public int getMax() {
        return seekBar.getMax();
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public void setMax(int max) {
        this.seekBar.setMax(max);
    }

    /**
     * Callbacks come straight from the inner SeekBar, so their SeekBar argument is that inner bar,
     * not this view.
     */
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }


    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }
}
