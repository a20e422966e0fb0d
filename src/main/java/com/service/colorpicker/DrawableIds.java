/*
 * Holds the resource id of the background drawable that each ColorCell tints.
 */
package com.service.colorpicker;

public abstract class DrawableIds {

    public static final int cellBackground = R.drawable.color_swatch_background;

}
