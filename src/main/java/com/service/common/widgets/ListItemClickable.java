/*
 * List row layout that implements Checkable by swapping its background: a checked row gets the
 * checked-row drawable, and an unchecked row has its background removed.
 */
package com.service.common.widgets;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import app.list.AppResources;

public class ListItemClickable extends RelativeLayout implements Checkable {
	protected boolean checked;
	protected Context context;

	public ListItemClickable(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		if (checked) {
            setBackgroundResource(AppResources.checked_row_background);
        } else {
            final int sdk_version = android.os.Build.VERSION.SDK_INT;
            // setBackground exists from API 16 (Jelly Bean); older versions fall back to
            // setBackgroundDrawable.
            if(sdk_version >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(null);
            } else {
                setBackgroundDrawable(null);
            }
        }
	}

	public void toggle() {
		setChecked(!checked);
	}
}
