package com.service.colorpicker;

public abstract class DrawableIds {

    /**
     * Compiled resource id, which must match the app's generated resources.
     */
    public static final int cellBackground = 2131230808;

}
