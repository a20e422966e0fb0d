/*
 * Copies view ids from R.id into constants with camel-case names; each field holds the same int as
 * the R.id field it names.
 */
package com.service.colorpicker;

/**
 * View ids of the colour picker layouts.
 */
public abstract class ViewIds {
    /**
     * Each name follows its resource id, so renaming an id in a layout means changing the matching
     * line here.
     */
    public static final int alphaSeekBar = R.id.alpha_seek_bar;
    public static final int alphaText = R.id.alpha_text;
    public static final int checkMark = R.id.check_mark;
    public static final int clearButton = R.id.clear_button;
    public static final int colorSquare = R.id.color_square;
    public static final int decreaseButton = R.id.decrease_button;
    public static final int increaseButton = R.id.increase_button;
    public static final int labelButton = R.id.label_button;
    public static final int palette = R.id.palette;
    public static final int seekBar = R.id.seek_bar;
    public static final int swatch = R.id.swatch;
}
