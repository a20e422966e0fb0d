/*
 * Collects the layout resource ids inflated by the button, dialog, palette cell and seek bar
 * views.
 */
package com.service.colorpicker;

public abstract class LayoutIds {

    public static final int buttonColorLayout = R.layout.color_button_view;
    public static final int dialogLayout = R.layout.color_picker_dialog;
    public static final int cellLayout = R.layout.color_picker_cell;
    public static final int seekBarLayout = R.layout.seek_bar_size_view;

}
