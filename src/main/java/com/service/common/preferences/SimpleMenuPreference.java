package com.service.common.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;

import unnamed.MenuItemClickListener;
import unnamed.SimplePopupMenu;
import unnamed.MenuPopupHelper;
import unnamed.LogUtils;

public class SimpleMenuPreference extends Preference {

	private View view;
	private SimplePopupMenu popup;
	private Context context;

	public SimpleMenuPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public SimpleMenuPreference(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);
		this.view = view;
	}

	/**
	 * Call this only after onBindView, so the anchor view exists. Each call builds a new popup,
	 * which drops any listener set before.
	 */
	public Menu getSimpleMenu() {
		popup = new SimplePopupMenu(context, view, 0);
		return popup.menu;
	}

	/**
	 * getSimpleMenu must have been called first, or popup is still null.
	 */
	public void setOnMenuItemClickListener(MenuItemClickListener listener) {
		popup.menuItemClickListener = listener;
	}

	public void showSimpleMenu() {
		MenuPopupHelper menu = popup.menuPopupHelper;
		// Calling this again while the menu is open does nothing.
		if (menu.isShowing())
			return;
		if (menu.anchorView != null) {
			menu.showPopup(0, 0, false, false);
		} else {
			LogUtils.logError("MenuPopupHelper cannot be used without an anchor");
		}
	}
}
