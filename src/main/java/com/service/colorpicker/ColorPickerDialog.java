/*
 * Presents the palette and an alpha slider in an AlertDialog and reports the combined ARGB color
 * when OK is pressed. newInstance runs initialize before the fragment is shown. The title and
 * column count go into the arguments, while applyColors splits the starting color into opaque RGB
 * (selectedColor) and alpha (selectedAlpha). onCreate reads the arguments back and, after
 * recreation, restores the colors and both color fields from saved state. onCreateDialog builds
 * the views with this dialog as the palette's listener, so a cell click only moves selectedColor
 * and its check mark; the slider's alpha is read only at OK.
 */
package com.service.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import com.service.common.AppUtils;

public class ColorPickerDialog extends DialogFragment implements ColorCell.OnColorSelectedListener {

    protected AlertDialog dialog;
    protected CharSequence titleText;
    protected int selectedColor, selectedAlpha, columns, sizeHint;
    private TextView alphaText;
    private SeekBarSize alphaSeekBar;
    private ProgressBar progressBar;
    private ColorPickerPalette palette;
    protected ColorCell.OnColorSelectedListener listener;
    protected int[] colors = null;
    private Activity activity;



    /**
     * Rounds half up to the given number of decimals; with places 0 the scale is 1, so 49.8
     * becomes 50.
     */
    private static double roundTo(double value, int places) {
        double scale = Math.pow(10, places);
        return Math.round(value * scale) / scale;
    }

    /**
     * Progress measures transparency in hundredths of an alpha step: 12700 / 255 is about 49.8,
     * shown as "50 %", and 0 (fully opaque) shows "0 %".
     */
    private String formatAlphaPercent(int progress) {
        double value = progress;
        return String.valueOf((int) roundTo(value / 255d, 0)).concat(" %");
    }

    public static ColorPickerDialog newInstance(CharSequence title,
                                                int[] colors, int selectedColor, boolean transparentMode,
                                                int columns) {
        ColorPickerDialog picker = new ColorPickerDialog();
        picker.initialize(title, colors, selectedColor, transparentMode, columns);
        return picker;
    }

    /**
     * Guarded because applyColors can run from initialize before onCreateDialog has found the
     * palette view.
     */
    private void refreshPalette() {
        if (palette != null && colors != null) {
            palette.setColors(colors, selectedColor);
        }
    }

    private void setAlphaText(int value) {
        alphaText.setText(activity.getString(StringIds.alphaLabelFormat,
                formatAlphaPercent(value)));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Title and columns survive in the arguments, so only these fields need saving; onCreate
        // reads them back.
        outState.putIntArray("colors", colors);
        outState.putSerializable("selected_color", selectedColor);
        outState.putSerializable("selected_alpha", selectedAlpha);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();
  
        View contentView = AppUtils.inflateLayout(activity, LayoutIds.dialogLayout);

        progressBar = (ProgressBar) contentView.findViewById(android.R.id.progress);
        alphaText = (TextView) contentView.findViewById(ViewIds.alphaText);
        alphaSeekBar = (SeekBarSize) contentView.findViewById(ViewIds.alphaSeekBar);
        // The slider stores inverted alpha times 100: alpha 255 gives progress 0, and alpha 128
        // gives 12700.
        alphaSeekBar.setProgress((255 - selectedAlpha) * 100);
        setAlphaText(alphaSeekBar.getProgress());


        // The label follows the slider, but the alpha itself is taken from the slider only when OK
        // is pressed.
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
                setAlphaText(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        palette = (ColorPickerPalette) contentView.findViewById(ViewIds.palette);
        // Must run before showPalette, because setColors uses the column count and the listener
        // given here.
        palette.setup(sizeHint, columns, this);
        if (colors != null) {
            showPalette();
        }
        dialog = new AlertDialog.Builder(activity).setTitle(titleText)
                .setView(contentView).setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The listener set through setOnColorSelectedListener receives the
                                // color; Cancel has no listener, so it only dismisses the dialog.
                                if (listener != null) {
                                    listener.onColorSelected(buildSelectedColor());
                                }
                            }
                        }).setNegativeButton(android.R.string.cancel, null)
                .create();

        return dialog;
    }


    @Override
    public void onColorSelected(int color) {
        // A target fragment that is itself a listener hears every cell click immediately, while
        // the OK listener does not.
        if (getTargetFragment() instanceof ColorCell.OnColorSelectedListener) {
            ((ColorCell.OnColorSelectedListener) getTargetFragment()).onColorSelected(color);
        }

        // A repeat click on the checked cell skips rebuilding the palette.
        if (color != selectedColor) {
            selectedColor = color;
            // Redraw palette to show checkmark on newly selected color.
            palette.setColors(colors, selectedColor);
        }

    }

    /**
     * Stores the alpha in selectedAlpha as a side effect and returns the color forced opaque:
     * 0x80FF0000 sets alpha 128 and returns 0xFFFF0000.
     */
    public int extractRgb(int selectedColor) {
        selectedAlpha = Color.alpha(selectedColor);
        return Color.rgb(Color.red(selectedColor), Color.green(selectedColor),
                Color.blue(selectedColor));

    }

    public int buildSelectedColor() {
        // Integer division undoes the scaling from onCreateDialog: progress 12700 gives alpha 255
        // - 127 = 128, and any progress from 12700 to 12799 gives the same alpha.
        return Color.argb(255 - alphaSeekBar.getProgress() / 100,
                Color.red(selectedColor), Color.green(selectedColor),
                Color.blue(selectedColor));
    }

    public void initialize(CharSequence title, int[] colors,
                           int selectedColor, boolean transparentMode, int columns) {

        prepareArguments(title, columns);
        applyColors(colors, selectedColor, transparentMode);

    }


    public void prepareArguments(CharSequence title, int columns) {
        Bundle args = new Bundle();
        args.putCharSequence("title_id", title);
        args.putInt("columns", columns);
        setArguments(args);
    }

    public void applyColors(int[] colors,
                            int selectedColor, boolean transparentMode) {
        // Transparent mode starts fully opaque with selectedColor 0. Otherwise only the RGB part
        // is kept, so a cell is checked only when its palette entry is opaque and has the same
        // RGB.
        if (transparentMode) {
            selectedAlpha = 255;
            selectedColor = 0;
        } else {
            selectedColor = extractRgb(selectedColor);
        }

        // The array is compared by reference, so a new array with the same contents still triggers
        // a refresh.
        if (this.colors != colors || this.selectedColor != selectedColor) {
            this.colors = colors;
            this.selectedColor = selectedColor;
            refreshPalette();
        }
    }

    public void setOnColorSelectedListener(ColorCell.OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public void showPalette() {
        // Does nothing until onCreateDialog has found both views; after that, the progress bar
        // gives way to the filled palette.
        if (progressBar != null && palette != null) {
            progressBar.setVisibility(View.GONE);
            refreshPalette();
            palette.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            titleText = getArguments().getCharSequence("title_id");
            columns = getArguments().getInt("columns");
        }

        // Saved values override whatever initialize set, because the framework recreates the
        // fragment through its no-argument constructor.
        if (savedInstanceState != null) {
            colors = savedInstanceState.getIntArray("colors");
            // The values were stored with putSerializable, so they come back as Integer and are
            // unboxed here.
            selectedColor = (Integer) savedInstanceState
                    .getSerializable("selected_color");
            selectedAlpha = (Integer) savedInstanceState
                    .getSerializable("selected_alpha");
        }
    }
}
