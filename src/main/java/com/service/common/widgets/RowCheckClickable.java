/*
 * Checkable row that shows a check-mark child view when checked, on top of the background change
 * from ListItemClickable.
 */
package com.service.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.list.IdRes;

public class RowCheckClickable extends ListItemClickable {
	private ImageView checkView;

	public RowCheckClickable(Context context, AttributeSet attrs) {
		super(context, attrs);
		checkView = null;
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// The check mark is looked up on the first setChecked, once children exist; if it is not
		// found, the lookup repeats on the next call.
		if (checkView == null) {
			checkView = findViewById(IdRes.rowCheckMark);
			if (checkView != null) checkView.setVisibility(checked ? VISIBLE : GONE);
		} else {
			checkView.setVisibility(checked ? VISIBLE : GONE);
		}
	}
}
