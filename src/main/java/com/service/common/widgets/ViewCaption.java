/*
 * Caption layout holding one title text view. Its text and optional zero margins come from XML
 * attributes, and the setters change the title only when the title view exists.
 */
package com.service.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.list.IdRes;
import app.list.LayoutRes;
import app.list.StyleableAttrs;

public class ViewCaption extends RelativeLayout {
	private TextView titleView = null;
	
	/**
	 * Delegates to the three-argument constructor with a default style of 0.
	 */
	public ViewCaption(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public String getTitle() {
		// Returns null when the layout has no title view.
		return titleView != null ? titleView.getText().toString() : null;
	}

	public void setError(CharSequence error) {
		titleView.setError(error);
	}

	public void setTitle(int resourceId) {
		if (titleView != null) {
			titleView.setText(resourceId);
		}
	}

	public ViewCaption(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(LayoutRes.viewCaption, this, true);
		titleView = findViewById(IdRes.captionTitle);
		
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.ViewCaption);
			// If the title lookup came back null, the attributes are read but not applied.
			if (titleView != null) {
				titleView.setText(a.getString(StyleableAttrs.ViewCaption_android_text));
				// noMargin removes all four margins of the title inside this caption.
				boolean noMargin = a.getBoolean(StyleableAttrs.ViewCaption_noMargin, false);
				if (noMargin) {
					ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)titleView.getLayoutParams();
					p.setMargins(0, 0, 0, 0);
					titleView.setLayoutParams(p);	
				}
			}
            a.recycle();
		}
	}

	public void setTitle(String str) {
		if (titleView != null) titleView.setText(str);
	}
}
