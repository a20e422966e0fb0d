/*
 * Tints its layers with a fixed color and darkens the tint while the owning view is pressed or
 * focused.
 */
package com.service.colorpicker;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class PressableColorDrawable extends LayerDrawable {
    private int color;

    public PressableColorDrawable(Drawable[] layers, int color) {
        super(layers);
        this.color = color;
    }


    /**
     * Scales the HSV value by 0.7 while keeping hue and saturation, so a value of 1.0 becomes 0.7;
     * HSVToColor returns an opaque color.
     */
    private static int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.7f; // value component
        color = Color.HSVToColor(hsv);
        return color;
    }

    /**
     * @see Drawable#onStateChange(int[])
     */
    @Override
    protected boolean onStateChange(int[] state) {
        // The first pressed or focused state found picks the darker tint; SRC_ATOP paints the
        // color over the layers' opaque pixels only.
        for (int value : state) {
            if (value == android.R.attr.state_pressed || value == android.R.attr.state_focused) {
                super.setColorFilter(darken(color), PorterDuff.Mode.SRC_ATOP);
                return super.onStateChange(state);
            }
        }
        super.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return super.onStateChange(state);
    }

    @Override
    public boolean isStateful() {
        // Views pass their state only to stateful drawables, so returning true is what lets
        // onStateChange apply the tint.
        return true;
    }
}
