/*
 * Holds the resource id of the palette string array that ButtonColor parses into colors.
 */
package com.service.colorpicker;

public abstract class ColorArrayIds {

    public static final int paletteColors = R.array.color_picker_palette;

}
