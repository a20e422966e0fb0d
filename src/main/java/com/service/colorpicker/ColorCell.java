/*
 * One palette swatch. The constructor inflates the cell layout, paints the swatch with the given
 * color, shows the check mark when the cell is the selected one, and registers the cell as its own
 * click handler. A click passes the cell's stored color to the listener that ColorPickerPalette
 * supplies.
 */
package com.service.colorpicker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ColorCell extends FrameLayout implements View.OnClickListener {
    private OnColorSelectedListener listener;

    private ImageView swatch;
    private int color;
    private ImageView checkMark;

    public ColorCell(Context context, int color, boolean checked, OnColorSelectedListener listener) {
        super(context);
        this.color = color;
        this.listener = listener;
        LayoutInflater.from(context).inflate(LayoutIds.cellLayout, this);
        swatch = (ImageView) findViewById(ViewIds.swatch);
        checkMark = (ImageView) findViewById(ViewIds.checkMark);
        setColor(color);
        setChecked(checked);
        setOnClickListener(this);
    }

    private void setChecked(boolean checked) {
        if (checked) {
            checkMark.setVisibility(View.VISIBLE);
        } else {
            checkMark.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener, a click is ignored.
        if (listener != null) {
            listener.onColorSelected(color);
        }
    }

    protected void setColor(int color) {
        Drawable colorDrawable;
        Resources resources = getContext().getResources();

        // The shared swatch background becomes the single layer of a PressableColorDrawable, which
        // tints it with the color and darkens it while the cell is pressed or focused.
        colorDrawable = resources.getDrawable(DrawableIds.cellBackground);

        Drawable[] drawArr = new Drawable[1];
        drawArr[0] = colorDrawable;
        this.swatch.setImageDrawable(new PressableColorDrawable(drawArr,
                color));
    }

    /**
     * Interface definition for a callback to be invoked when a color square is
     * selected.
     */
    public interface OnColorSelectedListener {

        /**
         * Callback when a color square is selected.
         *
         * @param color The color that was selected.
         */
        public void onColorSelected(int color);

    }
}
