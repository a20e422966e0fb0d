/*
 * Holds the resource id of the format string for the dialog's alpha label.
 */
package com.service.colorpicker;

public abstract class StringIds {

    public static final int alphaLabelFormat = R.string.color_alpha_format;

}
