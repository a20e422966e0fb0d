/*
 * A compound color chooser. A label button opens a ColorPickerDialog over a palette read from a
 * string-array resource, a ColorSquare shows the current color, and a clear button resets it. The
 * constructor inflates the layout, applies the optional label and background attributes, and
 * parses the palette once. The dialog's result comes back through setColor. Three fields carry the
 * state: color holds the chosen value, cleared tells the dialog to open in transparent mode, and
 * nullValue lets getValueColor report null separately from a cleared color.
 */
package com.service.colorpicker;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import app.util.Messages;

public class ButtonColor extends LinearLayout {
    private Context context;
    private Button labelButton;

    private ImageButton clearButton;
    private ColorSquare colorSquare;
    private int color;
    /**
     * Both flags start true, so the first dialog opens in transparent mode and getValueColor
     * returns null until setColor or clearColor runs.
     */
    private boolean cleared = true;
    private boolean nullValue = true;

    public ButtonColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutIds.buttonColorLayout, this, true);
        this.context = context;
        labelButton = (Button) findViewById(ViewIds.labelButton);
        clearButton = (ImageButton) findViewById(ViewIds.clearButton);
        colorSquare = (ColorSquare) findViewById(ViewIds.colorSquare);
        TypedArray attributeArray =
                context.obtainStyledAttributes(attrs, StyleableIds.buttonColorStyleable);
        String label = attributeArray.getString(StyleableIds.labelAttr);
        if (label != null) labelButton.setText(label);


        // A resource id of 0 means the attribute was not given, and the layout's own backgrounds
        // then stay.
        int backgroundResourceId = attributeArray.getResourceId(StyleableIds.backgroundAttr, 0);

        if (backgroundResourceId != 0) {
            labelButton.setBackgroundResource(backgroundResourceId);
            clearButton.setBackgroundResource(backgroundResourceId);
        }


        // Array of choices
        attributeArray.recycle();
        String[] _colors = context.getResources().getStringArray(ColorArrayIds.paletteColors);
        final int palette[] = new int[_colors.length];


        for (int i = 0; i < _colors.length; i++) {
            // Entries must be in a format Color.parseColor accepts, such as #RRGGBB or #AARRGGBB;
            // anything else throws IllegalArgumentException while the view is being built.
            palette[i] = Color.parseColor(_colors[i]);
        }
        labelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current color and the cleared flag seed the dialog's selection, and the
                // palette is laid out in 6 columns; the dialog reports back only when OK is
                // pressed.
                ColorPickerDialog calendar = ColorPickerDialog.newInstance(labelButton.getText(), palette, getColor(), cleared, 6);
                calendar.setOnColorSelectedListener(new ColorCell.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        setColor(color);
                        onSelectionChanged();
                    }
                });
                FragmentActivity fragmentActivity;
                Activity activity;
                // Showing the dialog needs a FragmentManager, so the context is resolved to an
                // AppCompatActivity, either directly or through Messages.findActivity; if none is
                // found the click does nothing.
                if (ButtonColor.this.context instanceof AppCompatActivity) {
                    fragmentActivity = (AppCompatActivity) ButtonColor.this.context;
                } else {
                    activity = Messages.findActivity(ButtonColor.this.context, true);
                    if (activity instanceof AppCompatActivity) {
                        fragmentActivity = (AppCompatActivity) activity;
                    } else fragmentActivity = null;
                }
                if (fragmentActivity != null)
                    calendar.show(fragmentActivity.getSupportFragmentManager(), "cal");
            }
        });
        colorSquare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setEnabled does not disable the square, so it checks the label button's state
                // before forwarding the click.
                if (labelButton.isEnabled()) labelButton.performClick();
            }
        });
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearColor();
            }
        });


    }

    private void onSelectionChanged() {


    }

    /**
     * Zero is the sentinel for no color, so fully transparent black cannot be stored; setColor(0)
     * clears instead.
     */
    public static boolean isValidColor(int color) {
        return color != 0;
    }

    /**
     * Clearing leaves nullValue false, so getValueColor then returns 0 rather than null.
     */
    public void clearColor() {
        this.color = 0;
        this.cleared = true;
        this.nullValue = false;
        colorSquare.setBackgroundColor(0);
        clearButton.setVisibility(GONE);
        onSelectionChanged();
    }

    public int getColor() {
        return color;
    }

    public Integer getValueColor() {
        if (nullValue) return null;
        else return color;
    }

    @Override
    public boolean isEnabled() {
        return labelButton.isEnabled();
    }

    /**
     * A color of 0 falls through to clearColor; in both branches nullValue ends false.
     */
    public void setColor(int color) {
        if (isValidColor(color)) {
            this.color = color;
            this.cleared = false;
            colorSquare.setBackgroundColor(color);
            clearButton.setVisibility(VISIBLE);
            onSelectionChanged();
        } else {

            clearColor();

        }
        this.nullValue = false;


    }

    /**
     * Only the child buttons change state, and isEnabled reads back the label button's state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        labelButton.setEnabled(enabled);

        clearButton.setEnabled(enabled);

    }

    /**
     * Null clears the color, then marks it as null and shows the clear button, whereas clearColor
     * hides it.
     */
    public void setColor(Integer color) {
        if (color == null) {
            clearColor();
            nullValue = true;
            clearButton.setVisibility(VISIBLE);
        } else {
            setColor(color.intValue());
        }
    }


    public interface OnColorChangeListener {
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
    }
}
