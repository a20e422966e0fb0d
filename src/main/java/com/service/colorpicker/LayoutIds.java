package com.service.colorpicker;

public abstract class LayoutIds {

    /**
     * Compiled resource ids, which must match the app's generated layouts.
     */
    public static final int buttonColorLayout = 2131492905;
    public static final int dialogLayout = 2131492907;
    public static final int cellLayout = 2131492908;
    public static final int seekBarLayout = 2131493003;

}
