/*
 * Preference that keeps its last bound view as the anchor for a PopupMenu. getSimpleMenu must be
 * called first: it creates the popup and returns its menu to fill. setOnMenuItemClickListener and
 * showSimpleMenu then act on that popup. Showing before any view is bound only logs an error.
 */
package com.service.common.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import app.util.Messages;

public class SimpleMenuPreference extends Preference {

	private View view;
	private PopupMenu popup;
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
		// The most recently bound view becomes the popup anchor.
		this.view = view;
	}

	public Menu getSimpleMenu() {
		// Each call replaces the previous popup, so the click listener must be set after this
		// call.
		popup = new PopupMenu(context, view, 0);
		return popup.getMenu();
	}

	public void setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener listener) {
		popup.setOnMenuItemClickListener(listener);
	}

	public void showSimpleMenu() {
		if (view != null) {
			popup.show();
		} else {
			Messages.logException(new IllegalStateException("MenuPopupHelper cannot be used without an anchor"));
		}
	}
}
