/*
 * Turns an inflated row into a Checkable dropdown item whose look follows its state: checked rows
 * get the selection background and the primary color on their text, unchecked rows a transparent
 * background and the item text color. The text view is found once inflation ends, so setChecked
 * only works after onFinishInflate.
 */
package com.service.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.list.AppResources;

/**
 * Representa cada item do dropdown da actionBar. Quando marcado, o item usa o fundo de seleção e
 * a cor primária no texto.
 */
public class ActionbarDropDownItemClickable extends RelativeLayout implements Checkable {

    private boolean checked;
    private TextView textView;
    private Context context;

    public ActionbarDropDownItemClickable(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        textView = findViewById(android.R.id.text1);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        if(checked){
            setBackgroundResource(AppResources.dropdown_checked_background);
            textView.setTextColor(AppUtils.getPrimaryColor(context));
        }else{
            setBackgroundResource(android.R.color.transparent);
            textView.setTextColor(getResources().getColor(AppResources.item_text_color));
        }
    }

    @Override
    public void toggle() {
        // Goes through setChecked so the background and text color change together with the flag.
        setChecked(!checked);
    }
}
