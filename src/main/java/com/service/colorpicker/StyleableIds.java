/*
 * Names the styleable array for ButtonColor and the indices of two attributes within it.
 */
package com.service.colorpicker;

/**
 * Styleable attributes read by ButtonColor.
 */
public abstract class StyleableIds {
    public static final int backgroundAttr = R.styleable.ButtonColor_buttonBackground;
    /**
     * The two int ids below are positions within this array.
     */
    public static final int[] buttonColorStyleable = R.styleable.ButtonColor;
    public static final int labelAttr = R.styleable.ButtonColor_buttonLabel;
}
