/*
 * Shows a solid color as the badge's image.
 */
package com.service.colorpicker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.QuickContactBadge;

public class ColorSquare extends QuickContactBadge {

    public ColorSquare(Context context,
                       AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overridden so that a color replaces the image drawable rather than the view background,
     * which the layout keeps; 0 shows a transparent square.
     */
    @Override
    public void setBackgroundColor(int color) {
        setImageDrawable(new ColorDrawable(color));
    }

}
